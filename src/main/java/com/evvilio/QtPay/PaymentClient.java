/*
 * Implemented by QtPayClient, which stores the account and tokens in the QT SDK and keeps the
 * options itself.
 */
package com.evvilio.QtPay;

import com.cyrabex.sdk.entity.Good;

import java.util.List;

/**
 * The app's payment client: account and tokens first, then preOrder, then pay, which opens the
 * cashier for a result.
 */
public interface PaymentClient {

    /** code 0 means success; data is the client's answer (or the error, when there is one) */
    interface ResultListener {
        void onResult(int code, Object data);
    }

    void setAccount(String appId, String appKey, String wxPayAppId);

    void setAccessToken(String token);

    void setOrderToken(String token);

    void setOptions(String mobile, String title, String info);

    void preOrder(ResultListener listener);

    /**
     * totalAmt is in cents, as in QTHolder. QtPayClient starts the cashier for a result under
     * requestCode, so the outcome arrives in the host activity's onActivityResult.
     */
    void pay(int requestCode, List<Good> goods, int totalAmt, String title, String info);
}
