package com.evvilio.eGoPark;

/**
 * Ignores result and extra. It always navigates back, then reloads the history of fragment 10.
 */
class BookingReloadListener implements ParkData.ParkCallback
{
	final DeleteConfirmListener2 __outer;
	BookingReloadListener(DeleteConfirmListener2 outer)
	{
		super();
		__outer = outer;
	}
	
	@Override
	public void onResult(int result, Object extra)
	{
		// Navigate back
		__outer.fragment.activity.navigateBack();

		// Refresh list
		BookingListFragment fragment = (BookingListFragment)__outer.fragment.activity.getFragment(10);
		// When there is no fragment 10, only the navigation happens.
		if (fragment != null)
			fragment.fetchHistory(null);
	}
}
