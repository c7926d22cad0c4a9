package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * ButtonClickListener implementation to handle a dialog approving payment.
 *
 * This is to be used as the callback for dialogs that's designed to be confirm and process
 * payment.
 */
class PayDialogCallback implements ButtonDialog.ButtonClickListener {

    final TicketInfoFragment fragment;

    PayDialogCallback(TicketInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The dialog is dismissed for any button, but only which == 2 creates an order.
     */
    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle bundle) {
        dialog.dismiss();
        switch (which) {
            case 2:
                int fee = fragment.ticket.originalPrice;
                // The balance is scaled to hundredths to match fee, rounded to the nearest cent.
                int balance = Math.round(ParkData.getUser().getBalance() * 100.0f);
                ContentValues order = new ContentValues();
                order.put("parking_record", fragment.ticket.orderNo);
                // order_type is 1 when the balance covers the fee and 2 otherwise. The same
                // comparison below picks submitPayment or startPayment.
                int type = (balance >= fee ? 1 : 2);
                order.put("order_type", type);
                // The coupon key is added only when a coupon is selected. The amount stays
                // originalPrice either way.
                if (fragment.couponId != null) {
                    order.put("coupon_instance", fragment.couponId);
                }
                order.put("amount", fee);
                order.put("balance", balance);
                String fmt = "tid=%s, cid=%s, balance=%d, fee=%d, type=%d";
                Logger.info(LOG_TAG, fmt, fragment.ticket.orderNo, fragment.couponId, balance, fee,
                            order.getAsInteger("order_type"));
                if (balance >= fee) {
                    fragment.activity.submitPayment(order, null);
                } else {
                    fragment.activity.startPayment(2, order);
                }
                break;
            default:
                break;
        }
    }

    private static final String LOG_TAG = "TicketInfoFragment";

}
