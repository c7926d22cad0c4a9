/*
 * Builds one row of the invoice list from the Voucher at the given adapter position. The type
 * label comes from the ivc_type_names array that InvoiceListFragment passes in, and the amount is
 * shown in yuan.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.evvilio.eGoPark.ParkData.Voucher;
import com.evvilio.libeskygo.CustomArrayAdapter.ViewProvider;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

class InvoiceRowFactory implements ViewProvider {
	final InvoiceListFragment fragment;
	final String[] typeLabels;

	InvoiceRowFactory(InvoiceListFragment fragment, String[] typeLabels) {
		this.fragment = fragment;
		this.typeLabels = typeLabels;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View provideView(ArrayAdapter adapter, int position, View view,
			ViewGroup parent) {
		// A new row is inflated on every call, and the view argument is not reused.
		View root = LayoutInflater.from(fragment.activity).inflate(R.layout.invoice_row, null);
		// The cast expects the adapter to hold Voucher items, as the adapter built in
		// InvoiceListFragment does.
		Voucher receipt = (Voucher)adapter.getItem(position);

		TextView item = (TextView) root
				.findViewById(R.id.tv_ivc_title);
		item.setText(receipt.name);

		item = (TextView) root
				.findViewById(R.id.tv_ivc_type);
		// receipt.kind indexes typeLabels directly, so it must lie in 0..length-1;
		// ReceiptListCallback stores receipt_type minus 1, clamped below at 0.
		item.setText(typeLabels[receipt.kind]);

		item = (TextView) root
				.findViewById(R.id.tv_ivc_content);
		item.setText(receipt.tag);

		item = (TextView) root
				.findViewById(R.id.tv_ivc_amount);
		// The amount is in cents, so 1250 shows as "¥12.50".
		String price = FormatUtil.format("%s%.2f", "¥", (receipt.amount / 100f));
		item.setText(price);

		item = (TextView) root
				.findViewById(R.id.tv_ivc_date);
		// Only the date part of expireTime is shown.
		item.setText(TimeUtil.formatMillis("yyyy/MM/dd", receipt.expireTime));

		return root;
	}
}
