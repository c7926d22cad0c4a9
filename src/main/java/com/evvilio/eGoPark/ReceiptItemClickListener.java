/*
 * Handles taps on the invoice list by logging the row position and id only; tapping a row does not
 * open or change anything.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import com.evvilio.libeskygo.Logger;

class ReceiptItemClickListener implements OnItemClickListener {
	final InvoiceListFragment fragment;
	ReceiptItemClickListener(InvoiceListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		Logger.info("InvoiceListFragment", "pos=%d, id=%d", pos, id);
	}
}
