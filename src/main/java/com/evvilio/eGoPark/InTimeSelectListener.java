/*
 * Reacts to in time selections of a BookingFragment by moving both out spinners one time slot
 * later. dateAdapter supplies the date list used to find and set the out date.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evvilio.libeskygo.Logger;

/**
 * Sets the out date and time to one slot after the in time, carrying into the next day.
 */
class InTimeSelectListener implements AdapterView.OnItemSelectedListener {
	InTimeSelectListener(BookingFragment fragment,
			ArrayAdapter<String> dateAdapter) {
		this.fragment = fragment;
		this.dateAdapter = dateAdapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int i,
			long l) {
		String item = (String)fragment.inTimeSpinner.getSelectedItem();
		Logger.info("BookingFragment", "i=%d, l=%d, item=%s", i, l, item);

		ArrayAdapter<String> timeAdapter = (ArrayAdapter<String>)parent.getAdapter();
		// Position i is only logged; the slot comes from the in time spinner's current item.
		int next = timeAdapter.getPosition(item);
		// With 4 slots, in slot 1 gives out slot 2 on the same date, and in slot 3 wraps to 0.
		next = ((next + 1) % timeAdapter.getCount());
		// dateAdapter must list the dates in the same order as both date spinners, because the
		// index found here is set on the out date spinner.
		int date = dateAdapter.getPosition((String)fragment.inDateSpinner.getSelectedItem());
		// wrapping past the last time slot moves the out date to the next day
		if (next == 0) {
			// Slot 3 of 4 on date 0 of 3 becomes slot 0 on date 1.
			date += 1;
			// No next day exists, so clamp to the last date and last slot. With 4 slots and the
			// last date: slot 3 → 0, date overflows, result is last date, slot 3.
			if (date == dateAdapter.getCount()) {
				date -= 1;
				next = timeAdapter.getCount() - 1;
			}
		}

		fragment.outDateSpinner.setSelection(date);
		fragment.outTimeSpinner.setSelection(next);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Logger.info("BookingFragment", "Nothing!");
	}

	final BookingFragment fragment;
	final ArrayAdapter<String> dateAdapter;
}
