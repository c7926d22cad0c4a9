/*
 * Reacts to in date selections of a BookingFragment by copying the in date to the out date
 * spinner, matched by its text.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evvilio.libeskygo.Logger;

/**
 * Ties the out date to the in date: picking an item here moves the out date spinner to wherever
 * the in date sits in this list.
 */
class InDateSelectListener implements AdapterView.OnItemSelectedListener {
	InDateSelectListener(BookingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int i,
			long l) {
		// Reads the in date spinner's current item, not the item at position i, which is only
		// logged.
		String item = (String)fragment.inDateSpinner.getSelectedItem();
		Logger.info("BookingFragment", "i=%d, l=%d, item=%s", i, l, item);

		// The cast is unchecked, so the spinner must be backed by an ArrayAdapter of Strings. For
		// dates ["Mon","Tue"] with "Tue" picked, getPosition gives 1 and the out date moves to 1.
		ArrayAdapter<String> adapter = (ArrayAdapter<String>)parent.getAdapter();
		// The out date spinner must share this adapter's list, or the position found here points
		// at the wrong date.
		fragment.outDateSpinner.setSelection(adapter.getPosition(item));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// The out date is left as it was.
		Logger.info("BookingFragment", "Nothing!");
	}

	final BookingFragment fragment;
}
