/*
 * Receives a Volley result, parses the envelope of respcd, resperr and optional data, and sends at
 * most one Message to the supplied Handler. That message has what 1 when the envelope parsed, and
 * what 5 for a network error, an unparsable body or a timeout. dealTimeout, called from
 * NormalStringRequest's constructor, starts a thread that cancels the request by tag and reports
 * an error if nothing was delivered in time. The isPostResult flag is shared by that thread and
 * the Volley callbacks, so a late result cannot post a second message.
 */
package com.cyrabex.sdk.network.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrabex.sdk.base.ConstValue;
import com.cyrabex.sdk.utils.T;

import java.util.Map;

import org.json.JSONObject;

/**
 * 从网络返回后，回调中的处理
 */
public class NormalStringResponseListener implements Response.ErrorListener, Response.Listener<String> {
    protected Handler mActivityHandler;
    /**
     * Sent as msg.obj; this class never assigns it, so it stays null unless a subclass fills it,
     * for example in parseJsonData.
     */
    protected Map<String, Object> dataMap;
    protected Bundle bundle;
    String mRequestTag;
    private String mUrl;
    /**
     * Set once by dealResult and never reset, so each listener instance serves a single request.
     */
    boolean isPostResult = false;

    public NormalStringResponseListener(Handler handler) {
        mActivityHandler = handler;
    }

    public void setRequestTag(String requestTag) {
        mRequestTag = requestTag;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mActivityHandler != null) {
            if (error != null) {
                T.d("*********************************");
                T.d("***请求的url==>" + mUrl);
                T.d("*********************************");
                T.d("***网络请求返回：error==>" + error.getMessage());
                T.d("*********************************");
            }
            Bundle bundle = new Bundle();
            // A value of 5 makes dealResult send what 5, which NormalHandler reports as
            // onError(null).
            bundle.putInt("json_return", 5);
            dealResult(bundle);
        }
    }

    @Override
    public void onResponse(String jsonStr) {
        if (mActivityHandler != null) {
            T.d("*********************************");
            T.d("***请求的url==>" + mUrl);
            T.d("*********************************");
            T.d("***网络请求返回的jsonStr==>"+ jsonStr);
            T.d("*********************************");
            Bundle bundle = jsonParse(jsonStr);
            dealResult(bundle);
        }
    }

    protected Bundle jsonParse(String jsonStr) {
        return dealNormalReturn(jsonStr);
    }

    /**
     * 处理正常的返回(队为公共的处理,不需要子类去在实现)
     */
    private Bundle dealNormalReturn(String jsonStr) {
        bundle = new Bundle();
        // A null or empty body yields json_return -1, which dealResult sends as what 5.
        if (jsonStr != null && jsonStr.length() > 0) { //判断返回的jsonStr是否有效
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // getString throws if respcd or resperr is missing; such a body, or an exception
                // from parseJsonData, lands in the catch with json_return -1.
                String code = jsonObj.getString("respcd");
                String resperr = jsonObj.getString("resperr");
                bundle.putString("respCode", code);
                bundle.putString("resperr", resperr);
                if (code != null && code.equals("0000")) {
                    if (jsonObj.has("data")) {
                        String jsonData = jsonObj.getString("data");
                        parseJsonData(jsonData);  //解析具体的data数据
                    }
                } else {
                    //返回码异常
                    bundle.putInt("json_return", 1);
                }
                // json_return is 1 for every parsed envelope, whatever the code, so NormalHandler
                // separates success from error by respCode.
                bundle.putInt("json_return", 1);

            } catch (Exception e) {
                T.e(e);
                bundle.putInt("json_return", -1);
            }
        } else {
            bundle.putInt("json_return",
                    -1);
            T.i("jsonStr is null or jsonStr.length is 0");
        }
        T.i("返回的bundler" + bundle.toString());
        return bundle;
    }

    //实现具体的data数据的解析，即将数据塞入map中(在handler的handlerMessage再取出来)
    protected void parseJsonData(String jsonData) throws Exception {
    }

    /**
     * The synchronized method and isPostResult let the first caller win: if the timeout thread and
     * onResponse both arrive, only the earlier one posts.
     */
    private synchronized void dealResult(Bundle bundle) {
        if (!isPostResult) {  //防止短时间内有多个
            isPostResult = true;
            Message msg = mActivityHandler.obtainMessage();
            if (bundle.getInt("json_return") == 1) {
                msg.what = 1;
            } else {
                msg.what = 5;
            }
            msg.obj = dataMap;
            msg.setData(bundle);
            mActivityHandler.sendMessage(msg);
        }
    }


    public void dealTimeout(String requestTag, final int timeout) {
        // 根据请求TAG来处理
        mRequestTag = requestTag;
        // 开启线程, 超时后若仍未返回结果则取消请求
        String threadName = mRequestTag == null || mRequestTag.equals("")
                ? "" + System.currentTimeMillis() : mRequestTag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (timeout == -1) {
                        Thread.sleep(ConstValue.offlineTimeOut * 1000);
                    } else {
                        Thread.sleep(timeout);
                    }
                    // Reached after the sleep even when a response already came, in which case
                    // isPostResult skips the cancel. An empty tag skips both the cancel and the
                    // error.
                    if (!isPostResult && mRequestTag != null && !mRequestTag.equals("")) {
                        VolleyController.getInstance().cancelPendingRequests(mRequestTag);
                        VolleyError volleyError = new VolleyError("请求超时！");
                        onErrorResponse(volleyError);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, threadName).start();
    }
}
