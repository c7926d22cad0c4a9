/*
 * Adapts PaymentClient to the QT SDK. The account and token setters forward straight to the
 * QTPayCommon object, and setOptions keeps the mobile and one optional line here for later pay
 * calls. preOrder reports the SDK's settings reply as code 0 or 1 with the raw map, and pay packs
 * everything into a QTHolder and starts CashierActivity.
 */
package com.evvilio.QtPay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrabex.sdk.activity.CashierActivity;
import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.common.QTCallBack;
import com.cyrabex.sdk.common.QTPayCommon;
import com.cyrabex.sdk.entity.ExtraInfo;
import com.cyrabex.sdk.entity.Good;
import com.cyrabex.sdk.entity.QTHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PaymentClient over the QT payment SDK (QTPayCommon). The SDK's server is the one named by its
 * own "API_URL" preference.
 */
public class QtPayClient implements PaymentClient {
    /** QTHolder.serviceType of a payment for goods */
    static final int SERVICE_PAY = 2;

    final Activity activity;
    /** Given by the app (3); no caller shows its meaning, so it is only kept. */
    final int mode;
    /**
     * The account and tokens are stored in this object, not in this client.
     */
    final QTPayCommon qt;
    String mobile;
    ExtraInfo extraInfo;

    public QtPayClient(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        // The application context is passed so the SDK object does not hold this activity.
        qt = QTPayCommon.getInstance(activity.getApplicationContext());
    }

    @Override
    public void setAccount(String appId, String appKey, String wxPayAppId) {
        qt.setAppInfo(appId, appKey, wxPayAppId);
    }

    @Override
    public void setAccessToken(String token) {
        qt.setUserToken(token);
    }

    @Override
    public void setOrderToken(String token) {
        qt.setOutOrderToken(token);
    }

    /** The payer's mobile (sent with the order) and one line shown on the cashier; null for none. */
    @Override
    public void setOptions(String mobile, String title, String info) {
        this.mobile = mobile;
        // A null or empty title drops the line even when info is given: setOptions(m, "", "x")
        // leaves extraInfo null.
        extraInfo = TextUtils.isEmpty(title) ? null : new ExtraInfo(title, info);
    }

    /** Loads the SDK's settings (payment types, account rows) for the order token. */
    @Override
    public void preOrder(final ResultListener listener) {
        // The token is read from the static ConfigParams.prePayOrderToken at call time, not from
        // any field of this client.
        qt.getSettingConfiguration(ConfigParams.prePayOrderToken, new QTCallBack() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                listener.onResult(0, result);
            }

            @Override
            public void onError(Map<String, String> error) {
                // error may be null, so a listener cannot rely on data when code is 1.
                listener.onResult(1, error);
            }
        });
    }

    /** Opens the cashier for the goods; an empty title/info adds no line. */
    @Override
    public void pay(int requestCode, List<Good> goods, int totalAmt, String title, String info) {
        QTHolder holder = new QTHolder();
        holder.serviceType = SERVICE_PAY;
        holder.totalAmt = totalAmt;
        holder.goods = goods;
        holder.mobile = mobile;
        // A fresh list is made for each call, so lines never pile up. The options line comes
        // first, then this call's line, for at most two lines.
        holder.extraInfo = new ArrayList<ExtraInfo>();
        if (extraInfo != null) {
            holder.extraInfo.add(extraInfo);
        }
        if (!TextUtils.isEmpty(title)) {
            holder.extraInfo.add(new ExtraInfo(title, info));
        }
        activity.startActivityForResult(new Intent(activity, CashierActivity.class).putExtra("qt", holder), requestCode);
    }
}
