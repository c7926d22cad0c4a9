/*
 * Turns the Message sent by NormalStringResponseListener.dealResult into callbacks on the
 * handler's thread. A what of 1 with respCode "0000" goes to onSuccess with msg.obj as the data
 * map, any other respCode goes through onReturnOkDataError, and a what-1 bundle without respCode
 * goes through onReturnOKNoErrorCode. Every other what goes to onError(null). Subclasses implement
 * only onSuccess and onError, because both hooks fall back to onError by default.
 */
package com.cyrabex.sdk.network.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrabex.sdk.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 继承并重写Handle进行能转换，并且它为抽象类，只能让子类来使用
 */
public abstract class NormalHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // The listener produces only 1 and 5; 5 and any other value end in onError(null).
        switch (msg.what) {
            case 1: //请求返回的结果
                if (bundle != null) {
                    // A what-1 message whose bundle lacks json_return reaches no callback at all.
                    if (bundle.containsKey("json_return")) {
                        String code = bundle.getString("respCode");
                        String resperr = bundle.getString("resperr");
                        if (code != null && code.equals("0000")) {
                            // msg.obj is the listener's dataMap; when nothing filled it, onSuccess
                            // receives null.
                            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                            T.d("handle中的map" + map);
                            onSuccess(map);

                        } else if (code != null) { //返回错误的code码, 即返回200;没错,只是data异常
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("respCode", code);
                            map.put("resperr", resperr);
                            onReturnOkDataError(map);

                        } else {
                            onReturnOKNoErrorCode();
                        }
                    }
                }
                break;
            case 5:  //请求失败
            default: //其他请求失败
                onError(null);
                break;
        }
    }

    public abstract void onSuccess(Map<String, Object> dataMap);

    public abstract void onError(Map<String, String> dataMap);

    /**
     * 当返回200(http状态码),但是里面的返回码不为0000的情况
     *
     * @param dataMap
     */
    public void onReturnOkDataError(Map<String, String> dataMap) {
        onError(dataMap);
    }

    /**
     * 当返回200(http状态码),但是没有返回码的情况
     */
    public void onReturnOKNoErrorCode() {
        onError(null);
    }
}
