/*
 * Lists the user's invoice requests. onCreateView connects a ListView to receiptAdapter over the
 * receipts list, with InvoiceRowFactory drawing each row, and calls loadReceipts for a logged-in
 * user. loadReceipts clears the list and asks the server. ReceiptListCallback appends the entries
 * and calls refreshList, which points the adapter at ParkData.getVouchers() and redraws it.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.evvilio.eGoPark.ParkData.Voucher;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.util.ArrayList;

public class InvoiceListFragment extends Fragment implements OnClickListener {
	MainActivity activity;
	WeakHandler handler;
	View rootView;
	/**
	 * The list behind the adapter; refreshList can replace it with the list from ParkData.
	 */
	ArrayList<Voucher> receipts;
	CustomArrayAdapter receiptAdapter;
	/**
	 * The last value given to setPosition; ReceiptListCallback passes it back to refreshList.
	 */
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = MainActivity.instance;
		Logger.info("InvoiceListFragment", "+: atx=%s, time=%s", getActivity().toString(),
				TimeUtil.formatMillis(TimeUtil.markStart()));

		if (getArguments() != null) {
			Logger.info("InvoiceListFragment", "+");
		}

		handler = new InvoiceListHandler(this, activity);
		rootView = inflater.inflate(R.layout.invoicelist_fragment, container,
				false);
		ViewGroup root = (ViewGroup) rootView.findViewById(R.id.ll_layout);

		// Install click handler for buttons.
		AppUtil.setClickListenersByNames(root, new String[] { "ViewGroup",
				"Button", "ImageView", "ImageButton" }, this);

		// The back button is set up by the activity; both back and menu clicks go back.
		activity.setBackButton(rootView);

		TextView title = (TextView) rootView.findViewById(R.id.tv_head_text);
		title.setText(getString(R.string.head_invoice_info));

		getResources().getStringArray(R.array.ivc_ctn_names);
		String[] typeNames = getResources().getStringArray(R.array.ivc_type_names);
		receipts = new ArrayList<Voucher>();
		receiptAdapter = new CustomArrayAdapter(activity, R.layout.ticket_row,
				receipts);
		InvoiceRowFactory factory = new InvoiceRowFactory(this, typeNames);
		receiptAdapter.setViewProvider(factory);

		ListView lv = (ListView) rootView.findViewById(R.id.lv_list);
		lv.setAdapter(receiptAdapter);
		// The android.R.id.empty view is shown while the adapter has no rows.
		lv.setEmptyView(rootView.findViewById(android.R.id.empty));
		lv.setOnItemClickListener(new ReceiptItemClickListener(this));

		// Runs refreshList once before any request, so for a logged-in user the vouchers returned
		// by ParkData.getVouchers() appear right away.
		setPosition(0);
		if (ParkData.getUser().isLoggedIn()) {
			loadReceipts();
		}
		
		Logger.info("InvoiceListFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("InvoiceListFragment", "+");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Logger.info("InvoiceListFragment", "<CLICK> id=0x%x", id);

		switch (id) {
		case R.id.bn_head_back:
		case R.id.iv_head_back:
			Logger.info("InvoiceListFragment", "<tv_head_back>");
			activity.navigateBack();
			break;

		// On this page the menu icon acts like back instead of opening the menu.
		case R.id.iv_head_menu:
			Logger.info("InvoiceListFragment", "<iv_head_menu>");
			activity.navigateBack();
			break;

		default:
			Logger.error("InvoiceListFragment", "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void loadReceipts() {
		Logger.info("InvoiceListFragment", "+");

		activity.showLoading();
		// Clearing first means the appends in ReceiptListCallback start from an empty list instead
		// of adding to earlier results.
		receipts.clear();

		ContentValues params = new ContentValues();
		ParkApi.listReceipts(params, new ReceiptListCallback(this));
	}

	public void refreshList(int pos) {
		Logger.info("InvoiceListFragment", "+");
		if (ParkData.getUser().isLoggedIn()) {
			receipts = ParkData.getVouchers();
			// The adapter is given the new list before notifyDataSetChanged, because receipts may
			// now be a different object from the one the adapter was built with.
			receiptAdapter.setItems(receipts);
			receiptAdapter.notifyDataSetChanged();
		}
	}

	public void setPosition(int position) {
		// The list is refreshed before the position is stored.
		refreshList(position);
		this.position = position;
	}
}
