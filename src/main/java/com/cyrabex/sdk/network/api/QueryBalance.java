/*
 * Reads the balance from a query response into dataMap as an Integer under "balance"; a missing
 * key leaves the fresh map empty, and a non-int value throws.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryBalance extends NormalStringResponseListener{
    public QueryBalance(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);
        if(json.has("balance")){
            dataMap.put("balance",json.getInt("balance"));
        }

    }
}
