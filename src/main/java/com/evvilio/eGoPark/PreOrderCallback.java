package com.evvilio.eGoPark;

import com.evvilio.QtPay.PaymentClient;
import com.cyrabex.sdk.entity.Good;

import java.util.ArrayList;

import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of the pre-order.
 */
class PreOrderCallback implements PaymentClient.ResultListener {
    final PrepaidTokenCallback parent;

    PreOrderCallback(PrepaidTokenCallback parent) {
        this.parent = parent;
    }

    /** code 0 means the pre-order succeeded */
    @Override
    public void onResult(int code, Object data) {
        if (code == 0) {
            ArrayList<Good> good = new ArrayList();
            // The amount becomes integer hundredths, rounded to the nearest cent as for the
            // order token. The same value is the item price and the pay total.
            good.add(new Good("停車費儲值", 1, Math.round(parent.parent.amount * 100), "eGoPark"));

            // --- Start the payment of the recharge amount ---
            parent.parent.activity.payment.pay(10, good, Math.round(parent.parent.amount * 100), "", "");
        } else {
            // On failure nothing is paid and nothing is shown; the failure is only logged.
            Logger.error("MainActivity", "preOrder failed");
        }
    }
}
