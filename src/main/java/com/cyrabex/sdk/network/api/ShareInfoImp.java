/*
 * Copies share details from the response into dataMap under icon_url, content, share_url and
 * title, each only when present.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareInfoImp extends NormalStringResponseListener {
    public ShareInfoImp(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);
        // get stores the raw JSON value, so a non-string value keeps its JSON type and callers
        // must not assume a String.
        if (json.has("icon_url")) {
            dataMap.put("icon_url", json.get("icon_url"));

        }
        if (json.has("content")) {
            dataMap.put("content", json.get("content"));
        }
        if (json.has("share_url")) {
            dataMap.put("share_url", json.get("share_url"));
        }
        if (json.has("title")) {
            dataMap.put("title", json.get("title"));
        }

    }

}
