package com.evvilio.eGoPark;

/**
 * The callback to process the result of requestAccess for recharge.
 */
class PrepaidChargeCallback implements ParkData.ParkCallback {
    final MainActivity activity;
    final float amount;

    PrepaidChargeCallback(MainActivity activity, float amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onResult(int resultCode, Object resultData) {
        // resultData must be the token String from AccessTokenCallback; any other type fails the
        // cast.
        String token = (String) resultData;

        activity.payment.setAccessToken(token);
        // Options are cleared before the prepaid order is requested.
        activity.payment.setOptions(null, null, null);

        // --- Request the prepaid order for the amount ---
        activity.recharge(amount, new PrepaidTokenCallback(this));
    }
}
