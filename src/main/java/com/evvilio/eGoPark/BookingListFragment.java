/*
 * Lists the user's parking reservations in two tabs, current bookings (0) and history (1), through
 * one ListView and one adapter. onCreateView builds the adapter over ParkData.getReservations(0)
 * and hands row binding, item click and long click to helper classes. It then selects tab 0 and,
 * for a logged-in user, starts both server fetches. selectTab swaps the tab images and calls
 * refreshList, which refills the adapter from ParkData, so the tab number doubles as the list
 * type. confirmDelete asks before a booking is cancelled.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

import java.util.ArrayList;

public class BookingListFragment extends Fragment implements OnClickListener
{
	View rootView;
	MainActivity mainActivity;

	/**
	 * Stored by selectTab after the list refresh; 0 is bookings, 1 is history.
	 */
	int currentTab;
	ArrayList<ParkData.Reservation> bookings;
	CustomArrayAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainActivity = MainActivity.instance;
		Logger.info("BookingListFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));

		rootView = inflater.inflate(R.layout.bookinglist_fragment, container, false);
		
		com.evvilio.libeskygo.AppUtil.setClickListenersByNames(
			(ViewGroup)rootView.findViewById(R.id.ll_layout),
			new String[] {
				"ViewGroup", "Button", "ImageView", "ImageButton"
			}, this
		);
		
		TextView tv = (TextView)rootView.findViewById(R.id.tv_head_text);
		tv.setText(getString(R.string.head_book));
		
		// Initial rows for tab 0; selectTab(0) below loads a fresh list from ParkData again.
		bookings = ParkData.getReservations(0);
		adapter = new CustomArrayAdapter(mainActivity, R.layout.book_row, bookings);
		adapter.setViewProvider(new BookingRowBinder(this));
		
		ListView lv = (ListView)rootView.findViewById(R.id.lv_list);
		lv.setAdapter(adapter);
		// The android.R.id.empty view is shown in place of the list while the adapter has no rows.
		lv.setEmptyView(rootView.findViewById(android.R.id.empty));
		lv.setOnItemClickListener(new BookingItemClickListener(this));
		lv.setOnItemLongClickListener(new BookingItemLongClickListener(this));

		selectTab(0);
		
		// Without a login no request is sent, and the list keeps what ParkData already holds.
		if (ParkData.getUser().isLoggedIn())
		{
			// Both requests start at once and each shows the loading indicator; null passes no
			// extra listener to the callbacks.
			fetchBookings(null);
			fetchHistory(null);
		}
		
		Logger.info("BookingListFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		
		return rootView;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Logger.info("BookingListFragment", "+");
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		Logger.info("BookingListFragment", "<CLICK> id=0x%x", id);

		switch (id)
		{
		case R.id.iv_head_menu:
			Logger.info("BookingListFragment", "<iv_head_menu>");
			mainActivity.openMenu();
			break;
			
		case R.id.iv_head_back:
			
		case R.id.bn_head_back:
			Logger.info("BookingListFragment", "<tv_head_back>");
			mainActivity.navigateBack();
			break;
			
		case R.id.btn_tab_book:
			selectTab(0);
			break;

		case R.id.btn_tab_hist:
			selectTab(1);
			break;

		default:
			Logger.error("BookingListFragment", "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void refreshList(int listType)
	{
		Logger.info("BookingListFragment", "+");
		
		// listType goes straight to ParkData.getReservations; selectTab passes its tab number, 0
		// or 1.
		adapter.setItems(ParkData.getReservations(listType));
		adapter.notifyDataSetChanged();
	}

	public void selectTab(int tabType)
	{
		// A tabType other than 0 or 1 leaves the images unchanged but is still used for the
		// refresh and stored in currentTab.
		switch (tabType)
		{
		case 0:
			((ImageButton)rootView.findViewById(R.id.btn_tab_book)).setImageResource(R.drawable.recentresv_selected);
			((ImageButton)rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.historyresv);
			break;
			
		case 1:
			((ImageButton)rootView.findViewById(R.id.btn_tab_book)).setImageResource(R.drawable.recentresv);
			((ImageButton)rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.historyresv_selected);
			break;
		}

		refreshList(tabType);

		currentTab = tabType;
	}

	public void fetchBookings(final ParkData.ParkCallback listener)
	{
		Logger.info("BookingListFragment", "+");

		mainActivity.showLoading();

		ContentValues params = new ContentValues();
		// An empty parameter set is sent; BookingListCallback receives this fragment and the
		// listener for the reply.
		ParkApi.listBookingReservations(params, new BookingListCallback(this, listener));
	}
	
	public void fetchHistory(final ParkData.ParkCallback listener)
	{
		Logger.info("BookingListFragment", "+");

		mainActivity.showLoading();

		ContentValues params = new ContentValues();
		ParkApi.listBookingHistory(params, new BookingHistoryCallback(this, listener));
	}

	public void confirmDelete(final int position)
	{
		Logger.info("BookingListFragment", "+");

		// Two buttons, Cancel and Yes, of kinds 0 and 2; BookingCancelDialogListener gets the row
		// position to act on.
		ButtonDialog dialog = ButtonDialog.createDialog(mainActivity, null, getString(R.string.head_booking_delete),
			getString(R.string.text_book_delete), 0, R.style.MyDialog,
			new int[] { 0, 2 }, new int[] { R.string.btn_cancel, R.string.btn_yes }, null, null
		);
		dialog.setButtonListener(new BookingCancelDialogListener(this, position));
		dialog.show();
	}
}
