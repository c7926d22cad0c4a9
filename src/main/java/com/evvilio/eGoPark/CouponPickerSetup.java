/*
 * Fills the coupon picker dialog when it is shown: the list gets the fragment's coupons, rendered
 * row by row by CouponRowBinder. Item clicks and the unselect button go to listeners that hold
 * this setup and the dialog, and so reach the same fragment.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;

import java.util.ArrayList;

/**
 * DialogShowListener implementation to setup and show the "Coupon Picker Dialog".
 */
class CouponPickerSetup implements ButtonDialog.DialogShowListener {

    /**
     * Source of the coupon list and the activity, and the object every listener built here reaches
     * back to.
     */
    final TicketInfoFragment fragment;

    CouponPickerSetup(TicketInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogShow(ButtonDialog dialog, View container) {
        // Setup the dialog list
        ArrayList<ParkData.Coupon> coupons = fragment.coupons;
        CustomArrayAdapter adapter =
                new CustomArrayAdapter(fragment.activity, R.layout.coupon_row, coupons);
        adapter.setViewProvider(new CouponRowBinder(this));

        ListView list = (ListView) dialog.findViewById(R.id.lv_list);
        list.setAdapter(adapter);
        // With no coupons the list is hidden and the dialog's empty view is shown instead.
        list.setEmptyView(dialog.findViewById(android.R.id.empty));
        list.setOnItemClickListener(new CouponPickerItemClickListener(this, dialog));

        // Setup the unselect button listener
        Button button = (Button) dialog.findViewById(R.id.bn_unselect);
        button.setOnClickListener(new UnselectClickListener(this, dialog));
    }

}
