/*
 * Clears the coupon choice when the picker's unselect button is pressed: it dismisses the dialog,
 * then calls selectCoupon with -1 on the picker's fragment.
 */
package com.evvilio.eGoPark;

import android.view.View;

import com.evvilio.libeskygo.ButtonDialog;

/**
 * Click listener to handle coupon un-selection.
 */
class UnselectClickListener implements View.OnClickListener {

    final CouponPickerSetup picker;
    final ButtonDialog dialog;

    UnselectClickListener(CouponPickerSetup picker, ButtonDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View button) {
        dialog.dismiss();
        picker.fragment.selectCoupon(-1);
    }

}
