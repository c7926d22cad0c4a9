/*
 * Fills the booking confirmation dialog as it is shown, copying the plate, the fragment's park
 * name and the in and out dates into four text views found on the dialog.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.TextView;

import com.evvilio.libeskygo.ButtonDialog;

class BookingDialogBinder implements ButtonDialog.DialogShowListener {
	BookingDialogBinder(BookingFragment fragment, String plate,
			String idate, String odate) {
		this.fragment = fragment;
		this.carId = plate;
		this.inDate = idate;
		this.outDate = odate;
	}

	@Override
	public void onDialogShow(ButtonDialog dlg, View view) {
		TextView carIdText, parkText, idateText, odateText;

		carIdText = (TextView)dlg.findViewById(R.id.tv_carid);
		parkText = (TextView)dlg.findViewById(R.id.tv_park);
		idateText = (TextView)dlg.findViewById(R.id.tv_idate);
		odateText = (TextView)dlg.findViewById(R.id.tv_odate);
		carIdText.setText(carId);
		// The park name is read at show time, so it follows the fragment's park at that moment,
		// not at construction.
		parkText.setText(fragment.park.name);
		idateText.setText(inDate);
		odateText.setText(outDate);
	}

	final BookingFragment fragment;
	final String carId;
	final String inDate, outDate;
}
