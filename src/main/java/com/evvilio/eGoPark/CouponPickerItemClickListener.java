/*
 * Links a coupon picker's list to its dialog and fragment: a tap closes the given ButtonDialog and
 * hands the row position to the fragment that picker.fragment points at.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Click listener to handle coupon selection.
 */
class CouponPickerItemClickListener implements AdapterView.OnItemClickListener {

    final CouponPickerSetup picker;
    final ButtonDialog dialog;

    CouponPickerItemClickListener(CouponPickerSetup picker, ButtonDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    /**
     * The picker is dismissed before the selection is applied. pos is the clicked row's position
     * in fragment.coupons.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Logger.info(LOG_TAG, "pos=%d, id=%d", pos, id);
        dialog.dismiss();
        // pos is passed on unchanged, so the list's rows must stay in the same order as the
        // fragment's coupons; a tap on row 2 selects the fragment's coupon 2.
        picker.fragment.selectCoupon(pos);
    }

    /**
     * Shares the fragment's log tag so picker events appear with the fragment's logs.
     */
    private static final String LOG_TAG = "TicketInfoFragment";

}
