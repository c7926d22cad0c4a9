/*
 * Reads the outcome of a set-result call after logging the raw text. errmsg gives trade_state
 * false plus the message, and order_info gives trade_state true.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.network.engine.NormalStringResponseListener;
import com.cyrabex.sdk.utils.T;

import java.util.HashMap;

import org.json.JSONObject;

public class SetResultImpl extends NormalStringResponseListener {
    public SetResultImpl(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        T.d(result);
        JSONObject json = new JSONObject(result);
        dataMap = new HashMap<String, Object>();
        // order_info is checked second, so when both keys appear trade_state ends true while
        // errmsg stays in the map; with neither key, trade_state is absent.
        if (json.has("errmsg")) {
            dataMap.put("trade_state", false);
            // Kept as the raw JSON value, not converted to a String.
            dataMap.put("errmsg", json.get("errmsg"));
        }
        if(json.has("order_info")){
            dataMap.put("trade_state", true);
        }


    }

}
