/*
 * Result callback for a submitted booking: it ignores result and params, clears the activity's
 * fragments, then navigates to screen 10.
 */
package com.evvilio.eGoPark;

class BookingConfirmSuccess implements ParkData.ParkCallback {
	BookingConfirmSuccess(BookingConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result, Object params) {
		parent.fragment.activity.clearFragments();
		parent.fragment.activity.navigateTo(10, null);
	}

	final BookingConfirmListener parent;
}
