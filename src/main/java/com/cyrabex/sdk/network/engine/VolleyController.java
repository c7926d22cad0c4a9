/*
 * Lazily created singleton that holds one Volley RequestQueue, tags requests as they are added and
 * cancels them by tag. initRequestQueue must run first, because while the queue is null, additions
 * and cancellations do nothing.
 */
package com.cyrabex.sdk.network.engine;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley与Activity的连接类
 */
public class VolleyController {

    public static final String TAG = "VolleyPatterns";

    private RequestQueue mRequestQueue;

    private static VolleyController mInstance;

    private VolleyController() {
    }

    public static synchronized VolleyController getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyController();
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            return null;
        }
    }

    public void initRequestQueue(Context ctx) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ctx);
        }
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (req instanceof NormalStringRequest) {
            // A NormalStringRequest gets its URL-plus-timestamp tag, which its listener's timeout
            // thread later passes to cancelPendingRequests; other requests share TAG.
            addToRequestQueue(req, ((NormalStringRequest) req).getRequestTag());

        } else {
            addToRequestQueue(req, "");
        }
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelling TAG cancels every request added
        // without its own tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        if (mRequestQueue != null) {
            com.cyrabex.sdk.utils.T.d("Volley : 将请求加入到队列中,tag = " + req.getTag().toString());
            mRequestQueue.add(req);
        }
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            com.cyrabex.sdk.utils.T.d("Volley : 从请求队列中取消请求 ,tag = " + tag.toString());
            mRequestQueue.cancelAll(tag);
        }
    }
}
