/*
 * Shows one reservation, chosen by the type and id in the fragment arguments, and handles the
 * buttons on it. onCreateView fetches the reservation from ParkData and switches to a grey history
 * look with a delete button when isSelected() is true; otherwise it keeps the panel and hides
 * delete. Clicks go back, open the navigation chooser, or open delete and cancel dialogs whose
 * listeners read activity and bookingId back from this fragment. Those later lookups depend on
 * onCreateView having stored the type and id first.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

public class BookingInfoFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {

		// Taken from the static MainActivity.instance, not getActivity(); all later navigation and
		// dialogs go through this field.
		activity = MainActivity.instance;
		Logger.info("BookingInfoFragment", "+: atx=%s, time=%s",
			getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		Bundle args = getArguments();
		// Without arguments both fields keep their previous values, 0 on a fresh fragment, and
		// that reservation is fetched.
		if (args != null) {
			bookingType = args.getInt("type");
			bookingId = args.getInt("bid");
			Logger.info("BookingInfoFragment", "type=%d, bid=%d", bookingType, bookingId);
		}
		View root = inflater.inflate(R.layout.bookinginfo_fragment, container, false);

		// Matching child views of ll_layout get this fragment as their click listener, so onClick
		// may see ids it has no case for.
		AppUtil.setClickListenersByNames((ViewGroup)root.findViewById(R.id.ll_layout),
			new String[] {
				"ViewGroup",
				"Button",
				"ImageButton"
			},
			this);

		// The reservation is fetched by type and id; isSelected() decides history mode for the
		// whole view.
		ParkData.Reservation res = ParkData.getReservation(bookingType, bookingId);
		isHistory = res.isSelected();
		if (isHistory) {
			root.findViewById(R.id.ll_ticket).setBackgroundResource(R.drawable.ticket_gray);
			root.findViewById(R.id.ll_panel).setVisibility(View.GONE);
		}

		activity.setBackButton(root);

		// Delete appears only in history mode; otherwise it is GONE and takes no space.
		root.findViewById(R.id.btn_delete).setVisibility(
			isHistory? View.VISIBLE : View.GONE);
		Logger.info("BookingInfoFragment", "hist=%s", isHistory);

		((TextView)root.findViewById(R.id.tv_head_text)).setText(
			isHistory? getString(R.string.head_booking_hist) : getString(R.string.head_booking_done));
		((TextView)root.findViewById(R.id.tv_park_name)).setText(
			res.carId);
		((TextView)root.findViewById(R.id.tv_book_info)).setText(
			isHistory? getString(R.string.text_book_hist) : getString(R.string.text_book_info));

		TextView tv = (TextView)root.findViewById(R.id.tv_book_carid);
		// The car id field is filled with res.address.
		tv.setText(res.address);
		if (isHistory) tv.setTextColor(AppUtil.getColor(R.color.ego_ctn_white));

		tv = (TextView)root.findViewById(R.id.tv_book_idate);
		// Start and end times are each split into a date view (yyyy/MM/dd) and a time view
		// (HH:mm).
		tv.setText(TimeUtil.formatMillis("yyyy/MM/dd", res.startTime));
		if (isHistory) tv.setTextColor(AppUtil.getColor(R.color.ego_ctn_light_grey));

		tv = (TextView)root.findViewById(R.id.tv_book_itime);
		tv.setText(TimeUtil.formatMillis("HH:mm", res.startTime));
		if (isHistory) tv.setTextColor(AppUtil.getColor(R.color.ego_ctn_light_grey));

		tv = (TextView)root.findViewById(R.id.tv_book_odate);
		tv.setText(TimeUtil.formatMillis("yyyy/MM/dd", res.endTime));
		if (isHistory) tv.setTextColor(AppUtil.getColor(R.color.ego_ctn_light_grey));

		tv = (TextView)root.findViewById(R.id.tv_book_otime);
		tv.setText(TimeUtil.formatMillis("HH:mm", res.endTime));
		if (res.isSelected()) tv.setTextColor(AppUtil.getColor(R.color.ego_ctn_light_grey));

		// The elapsed time pairs with the markStart() call in the entry log.
		Logger.info("BookingInfoFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("BookingInfoFragment", "+");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Logger.info("BookingInfoFragment", "<CLICK> id=0x%x", id);
		// Both back views and the menu view go back; unknown ids are only logged.
		switch (id) {
		case R.id.iv_head_back:
		case R.id.bn_head_back:
			Logger.info("BookingInfoFragment", "<tv_head_back>");
			activity.navigateBack();
			break;

		case R.id.iv_head_menu:
			Logger.info("BookingInfoFragment", "<iv_head_menu>");
			activity.navigateBack();
			break;

		// Delete and cancel only open confirmation dialogs here; the work happens in their
		// listeners.
		case R.id.btn_delete:
			deleteBooking();
			break;

		case R.id.btn_cancel:
			cancelBooking();
			break;

		case R.id.btn_navi:
			Logger.info("BookingInfoFragment", "<btn_navi>");
			openNavigation();
			break;

		default:
			Logger.error("BookingInfoFragment", "Unknown id, id=0x%x", id);
		}
	}

	public void openNavigation() {
		// The chooser gets the list position of the booked lot, found by the server pid the
		// reservation keeps in lotName; a lot not in the list leaves "pid" out (lot 0).
		Bundle args = new Bundle();
		ParkData.Reservation res = ParkData.getReservation(bookingType, bookingId);
		// Each match overwrites "pid", so with duplicate pids the last matching index is passed.
		for (int i = 0; i < ParkData.getParkingLots().size(); i++)
			if (res.lotName.equals(ParkData.getParkingLot(i).pid)) args.putInt("pid", i);
		activity.showNaviChooser(args);
	}

	/**
	 * Button id 0 carries the cancel label and id 2 the yes label; CancelConfirmListener acts only
	 * on 2, so the cancel button just closes the dialog.
	 */
	public void cancelBooking() {
		Logger.info("BookingInfoFragment", "+");

		ButtonDialog dlg = ButtonDialog.createDialog(activity, null,
			getString(R.string.head_booking_cancel),
			getString(R.string.text_book_cancel),
			0, R.style.MyDialog,
			new int[] {
				0,
				2
			},
			new int[] {
				R.string.btn_cancel,
				R.string.btn_yes
			},
			null, null);
		dlg.setButtonListener(new CancelConfirmListener(this));
		dlg.show();
	}

	public void deleteBooking() {
		ParkData.Reservation res = ParkData.getReservation(bookingType, bookingId);
		// The order id is captured now, while CancelConfirmListener re-reads the reservation when
		// its button is pressed.
		String orderId = res.id;
		Logger.info("BookingInfoFragment", "bid=%s", orderId);

		ButtonDialog dlg = ButtonDialog.createDialog(activity, null,
			getString(R.string.head_booking_delete),
			getString(R.string.text_book_delete),
			0, R.style.MyDialog,
			new int[] {
				0,
				2
			},
			new int[] {
				R.string.btn_cancel,
				R.string.btn_yes
			},
			null, null);
		dlg.setButtonListener(new BookingDeleteConfirmListener(this, orderId));
		dlg.show();
	}

	/**
	 * Read directly by the dialog listeners in this package, so it must be set before any dialog
	 * opens.
	 */
	MainActivity activity;
	int bookingType;
	int bookingId;
	boolean isHistory;
}
