package com.evvilio.eGoPark;

/**
 * Ignores result and extra. It always navigates back, then reloads the history of fragment 10.
 */
class BookingReloadListener implements ParkData.ParkCallback
{
	final BookingDeleteConfirmListener parent;
	BookingReloadListener(BookingDeleteConfirmListener parent)
	{
		super();
		this.parent = parent;
	}
	
	@Override
	public void onResult(int result, Object extra)
	{
		// Navigate back
		parent.fragment.activity.navigateBack();

		// Refresh list
		BookingListFragment fragment = (BookingListFragment)parent.fragment.activity.getFragment(10);
		// When there is no fragment 10, only the navigation happens.
		if (fragment != null)
			fragment.fetchHistory(null);
	}
}
