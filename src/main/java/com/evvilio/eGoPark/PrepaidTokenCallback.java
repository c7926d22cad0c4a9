/*
 * Second step of the recharge chain. It takes the JsonObject passed on by OrderRequestCallback,
 * stores its "token" as the payment order token and its "prepaid_order_id" in the static
 * MainActivity.orderId, then starts preOrder with a PreOrderCallback that points back to this
 * object.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;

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
        JsonObject rsp  = (JsonObject) resultData;
        String token = rsp.get("token").getAsString();
        MainActivity.orderId = rsp.get("prepaid_order_id").getAsString();

        parent.activity.payment.setOrderToken(token);

        // --- Pre-order before payment order ---
        parent.activity.payment.preOrder(new PreOrderCallback(this));
    }
}
