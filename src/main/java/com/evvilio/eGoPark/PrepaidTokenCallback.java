package com.evvilio.eGoPark;

import com.a.a.v;

/**
 * The callback to process the result of requestOrder for recharge.
 */
class PrepaidTokenCallback implements ParkData.ParkCallback {
    final PrepaidChargeCallback parent;

    PrepaidTokenCallback(PrepaidChargeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, Object resultData) {
        // resultData must be the response passed on by OrderRequestCallback; resultCode is not
        // checked.
        v rsp  = (v) resultData;
        String token = rsp.b("token").c();
        // The order id is kept in a static field of MainActivity.
        MainActivity.orderId = rsp.b("prepaid_order_id").c();

        parent.activity.payment.setOrderToken(token);

        // --- Pre-order before payment order ---
        parent.activity.payment.preOrder(new PreOrderCallback(this));
    }
}
