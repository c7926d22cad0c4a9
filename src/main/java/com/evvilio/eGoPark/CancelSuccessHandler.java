package com.evvilio.eGoPark;

/**
 * Result and params are ignored on every call.
 */
class CancelSuccessHandler implements ParkData.ParkCallback {
	CancelSuccessHandler(CancelConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result, Object params) {
		parent.fragment.activity.navigateBack();
		// Goes back first, then refreshes the booking list only if fragment 10 exists.
		BookingListFragment blist = (BookingListFragment)parent.fragment.activity.getFragment(10);
		if (blist != null) {
			blist.fetchBookings(null);
		}
	}

	final CancelConfirmListener parent;
}
