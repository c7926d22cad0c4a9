/*
 * Fills the invoice confirmation dialog with the values the user entered, once the dialog is
 * shown. InvoiceFragment.confirmInvoice builds it from the form fields after they pass its checks
 * and registers it on the dialog, so each field holds the values read at that moment.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.TextView;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.ButtonDialog.DialogShowListener;

class InvoiceDialogBinder implements DialogShowListener  {
	final InvoiceFragment owner;
	final String title;
	final String content;
	final String type;
	final String name;
	final String cell;
	final String address;
	InvoiceDialogBinder(InvoiceFragment owner, String title, String content, String type, String name, String cell, String addr) {
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.type = type;
		this.name = name;
		this.cell = cell;
		address = addr;
	}
	@Override
	public void onDialogShow(ButtonDialog dlg, View root) {
		TextView tv;
		String label;
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_title);
		// A null or empty title becomes an empty label; every other field is set exactly as it was
		// captured.
		label = (title != null && title.length()>0) ? title : "";
		tv.setText(label);
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_content);
		tv.setText(content);
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_type);
		tv.setText(type);
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_name);
		tv.setText(name);
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_cell);
		tv.setText(cell);
		tv = (TextView) dlg.findViewById(R.id.tv_ivc_addr);
		tv.setText(address);
	}
}
