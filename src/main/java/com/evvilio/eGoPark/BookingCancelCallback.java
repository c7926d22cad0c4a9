/*
 * Runs after a booking cancel request succeeds and asks the owning booking list fragment to reload
 * history, passing no follow-up callback.
 */
package com.evvilio.eGoPark;

class BookingCancelCallback implements ParkData.ParkCallback {

    final BookingCancelDialogListener cancelListener;
    BookingCancelCallback(BookingCancelDialogListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onResult(int which, Object data) {
        //-- Update booking list
        cancelListener.fragment.fetchHistory(null);
    }
}
