/*
 * Volley string request that serves both GET and POST. For GET, the parameters are URL-encoded
 * into the query string at construction; other methods send them as form parameters through
 * getParams. The constructor builds a tag from the final URL plus a creation timestamp.
 * VolleyController tags the queued request with it, and a NormalStringResponseListener receives
 * the same tag to start its timeout timer. Only status 200 reaches the listener; other statuses
 * become errors.
 */
package com.cyrabex.sdk.network.engine;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyrabex.sdk.base.ConstValue;
import com.cyrabex.sdk.utils.T;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Get、Post全部封装在一起
 */
public class NormalStringRequest extends StringRequest {
    private static final int SOCKET_TIMEOUT = ConstValue.offlineTimeOut;
    private static final int MAX_RETRIES = 1; // 重试一次
    private static final float BACKOFF_MULT = 1f;

    private Map<String, Object> mParams;
    private Response.Listener<String> mListener;
    private Response.ErrorListener mErrorListener;
    private String mUrl;
    private long timestamp = System.currentTimeMillis();
    /**
     * -1 means the default timeout; any other value is later passed straight to Thread.sleep in
     * the listener, so it is read as milliseconds, while the default is in seconds and multiplied
     * by 1000.
     */
    private int mTimeout = -1;

    public NormalStringRequest(int method, Map<String, Object> params, String url,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, params, url, listener, errorListener, SOCKET_TIMEOUT);
    }

    public NormalStringRequest(int method, Map<String, Object> params, String url,
                               Response.Listener<String> listener, Response.ErrorListener errorListener, int timeout) {
        super(method, url, listener, errorListener);
        if (timeout != SOCKET_TIMEOUT) {
            mTimeout = timeout;
        }
        mParams = params;
        mListener = listener;
        mErrorListener = errorListener;
        // Field initializers such as timestamp run right after super(), so the tag already has its
        // timestamp here; requestConfig sets mUrl before handing the tag over, and the listener's
        // timer starts now, before the request is queued.
        requestConfig(method, params, url, listener);
    }

    private void requestConfig(int method, Map<String, Object> params, String url,
                               Response.Listener<String> listener) {
        if (method == Request.Method.GET) {
            try {
                mUrl = getSendGetMethodURL(url, params);
            } catch (Exception e) {
                // If building the GET URL fails, mUrl stays null and the tag becomes "null_" plus
                // the timestamp.
                e.printStackTrace();
            }
        } else {
            mUrl = url;
        }

        if (listener != null && listener instanceof NormalStringResponseListener) {
            ((NormalStringResponseListener) listener).setUrl(mUrl);
            ((NormalStringResponseListener) listener).dealTimeout(getRequestTag(), mTimeout);
        }

        // Volley's socket timeout always uses the default constant in seconds, with one retry and
        // a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT * 1000, MAX_RETRIES, BACKOFF_MULT));
        setShouldCache(false);
    }

    public String getRequestTag() {
        // 获取请求自定义TAG
        return mUrl + "_" + timestamp;
    }

    public void setIsCache(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        // Each value must be non-null, since toString is called on it; Volley calls this when it
        // builds a POST or PUT body.
        for(Map.Entry<String, Object> entry : mParams.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
            T.d("post请求参数 ==>" + entry.getKey() + " = " + entry.getValue().toString());
        }
        return map;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    protected String getSendGetMethodURL(String sendURL,
                                             Map<String, Object> params) throws Exception {
        StringBuilder sbURL = new StringBuilder();
        sbURL.append(sendURL);
        // Keys are appended as they are, only values are UTF-8 encoded, and the trailing '&' is
        // removed. For example, base with {a=1, b="x y"} gives base?a=1&b=x+y in the map's
        // iteration order. A null or empty map leaves the URL unchanged.
        if (params != null && !params.isEmpty()) {
            sbURL.append('?');
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sbURL.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
            }
            sbURL.deleteCharAt(sbURL.length() - 1);
        }
        return sbURL.toString();
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Status 200 goes through StringRequest's parsing to the listener; any other status
        // becomes an error that carries the NetworkResponse when an error listener exists.
        if (response.statusCode == 200) {
            if (mListener != null) {
                return super.parseNetworkResponse(response);
            }
            return super.parseNetworkResponse(null);
        } else {
            if (mErrorListener != null) {
                return Response.error(new VolleyError(response));
            }
            return Response.error(new VolleyError());
        }
    }
}
