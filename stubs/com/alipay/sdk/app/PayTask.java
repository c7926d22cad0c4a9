// Stand-in for Alipay's PayTask (com.alipay.sdk.app): Alipay is a billing service, so this is a plain stand-in
// with no Alipay on the device: every payment answers unpaid, as a user who leaves the cashier
// (resultStatus 6001), and no account exists. Only a test's own call to setTestResultStatus (e.g. "9000")
// changes the answer; nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static String testResultStatus;

    /** For tests only: the resultStatus the next payments answer with; null = unpaid (default). */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers in Alipay's format: resultStatus={code};memo={text};result={text}. */
    public String pay(String orderInfo) {
        // Returns at once without opening any payment app, whereas Alipay's PayTask hands the
        // order to Alipay and waits for the user.
        String status = testResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        if (status == null) status = "6001";
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户中途取消" : "支付未完成") + "};result={}";
    }

    public boolean checkAccountIfExist() {
        return testResultStatus != null;
    }
}
