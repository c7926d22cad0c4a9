/*
 * Wraps the WeChat open SDK to share a fixed web page and to start a payment. init makes one
 * process-wide instance, which creates the IWXAPI bridge and registers the app id from
 * CommonValue. share and doWechatPayment then send their requests through that bridge. Share
 * content is read from ConfigParams and payment fields from CommonValue, so both must be filled
 * before the calls that read them.
 */
package com.cyrabex.sdk.common;

import android.content.Context;

import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.utils.T;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatQT {

    /**
     * Action codes accepted by share: WEIXIN sends to a chat session and WEIXIN_PENGYOUQUAN to the
     * timeline.
     */
    public static final int WEIXIN = 1;
    public static final int WEIXIN_PENGYOUQUAN = 2;

    private Context mContext;
    private IWXAPI api;

    /**
     * The one shared instance, created lazily by init.
     */
    private static WeChatQT mWeChat = null;
    boolean isGetPic ;

    /**
     * Private, so the instance is built only through init; registration uses
     * CommonValue.wxPayAppId as it stands at that moment.
     */
    private WeChatQT(Context context) {
        mContext = context;
        //WXAPIFactory 微信提供的类，用于获取IWXAPI 此接口是第三方应用和微信通信的桥梁
        api = WXAPIFactory.createWXAPI(mContext, CommonValue.wxPayAppId, true);
        //将该app注册到微信
        api.registerApp(CommonValue.wxPayAppId);
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static WeChatQT init(Context context) {
        if (mWeChat == null) {
            mWeChat = new WeChatQT(context);
        }
        return mWeChat;

    }

    public IWXAPI getWXapi() {
        if (null != api) {
            return api;
        }
        return null;
    }

    /**
     * Builds a webpage message from ConfigParams and returns the SDK's sendReq result. It returns
     * false when shareIcon is null, or when an exception is thrown, which is logged through T.e.
     */
    public boolean share(int action) {
        switch (action) {
            case WEIXIN: {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = ConfigParams.weixin_share_url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = ConfigParams.weixin_share_title;
                    msg.description = ConfigParams.weixin_share_description;
                    // A request is sent only when a thumbnail is set; without shareIcon nothing is
                    // sent.
                    if (ConfigParams.shareIcon != null) {
                        msg.thumbData = ConfigParams.shareIcon;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        return api.sendReq(req);
                    } else return false;

                } catch (Exception e) {
                    T.e(e);
                    return false;
                }
            }
            // Same message as the WEIXIN case; only the scene differs.
            case WEIXIN_PENGYOUQUAN: {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = ConfigParams.weixin_share_url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = ConfigParams.weixin_share_title;
                    msg.description = ConfigParams.weixin_share_description;
                    if (ConfigParams.shareIcon != null) {
                        msg.thumbData = ConfigParams.shareIcon;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        return api.sendReq(req);
                    } else return false;
                } catch (Exception e) {
                    T.e(e);
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Makes a transaction id from the type plus the current millisecond time, so "webpage" at 1234
     * ms gives "webpage1234"; a null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 发起微信支付
     */
    public void doWechatPayment(QTPaymentCallBack cb) {
        // Compares the API level reported by the installed WeChat with a fixed minimum. Below it,
        // cb.onPaymentFailed is called and no request is sent, and cb is used only on that path.
        boolean bPayState = api.getWXAppSupportAPI() >= 0x22000001;
        if (bPayState) {
            T.i("检测版本支持");
            sendPayReq();
        } else {
            T.i("检测版本不支持");
            cb.onPaymentFailed("当前微信SDK版本过低");
        }
    }

    /**
     * Copies the payment fields from CommonValue into a PayReq, so CommonValue must hold the
     * current order's values before doWechatPayment runs; the sendReq result is only logged.
     */
    private void sendPayReq() {
        T.i("调用PayReq的无参构造方法");
        final PayReq req = new PayReq();
        req.appId = CommonValue.wxPayAppId;
        req.partnerId = CommonValue.wxPayPartnerId;
        req.prepayId = CommonValue.wxPayPrepayId;
        req.nonceStr = CommonValue.wxPayNoncestr;
        req.timeStamp = CommonValue.wxPayTimeStamp;
        req.packageValue = CommonValue.wxPayPackage;
        req.sign = CommonValue.wxPaySign;
        if (api.sendReq(req)) {
            T.i("调取成功");
        } else {
            T.i("调失败");
        }

    }
}
