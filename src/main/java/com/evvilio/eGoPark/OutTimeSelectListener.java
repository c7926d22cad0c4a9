/*
 * A listener tied to a BookingFragment. Both callbacks write to the log under the
 * "BookingFragment" tag and change no state.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

/**
 * Only logs the out time selection; it never moves other spinners.
 */
class OutTimeSelectListener implements AdapterView.OnItemSelectedListener {
	OutTimeSelectListener(BookingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int i,
			long l) {
		// Logs the out time spinner's item, not the item at position i.
		String item = (String)fragment.outTimeSpinner.getSelectedItem();
		Logger.info("BookingFragment", "i=%d, l=%d, item=%s", i, l, item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// This fires when the spinner loses its selection, for example when its list empties; the
		// booking times stay as they are.
		Logger.info("BookingFragment", "Nothing!");
	}

	final BookingFragment fragment;
}
