// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): WeChat is a billing service, so this
// is a plain stand-in with no WeChat app on the device: getWXAppSupportAPI() is 0, sendReq brings nothing
// (false) and no payment is ever made. Only a test's own call to setTestPayResult(errCode) puts a WeChat that
// can pay here: then a PayReq is accepted and the next handleIntent answers it with a pay response (type 5)
// carrying that errCode (0 = paid). Nothing in the app calls setTestPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    static Integer testPayResult;

    /** For tests only: a WeChat that answers payments with errCode (0 = paid); null = no WeChat (default). */
    public static void setTestPayResult(Integer errCode) {
        testPayResult = errCode;
    }

    /**
     * Ignores its arguments and returns a new instance each call; its pending pay answer reaches
     * only that instance's handleIntent, unlike the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi();
    }

    static final class PayResp extends BaseResp {
        @Override
        public int getType() {
            return 5;
        }
    }

    static final class WXApi implements IWXAPI {
        PayResp pending;

        @Override
        public boolean registerApp(String appId) {
            return testPayResult != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            return testPayResult != null ? PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (testPayResult == null || !(req instanceof PayReq)) return false;
            pending = new PayResp();
            pending.errCode = testPayResult;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Never reads the intent, unlike the SDK, which parses it.
            if (pending == null || handler == null) return false;
            BaseResp resp = pending;
            pending = null;
            handler.onResp(resp);
            return true;
        }
    }
}
