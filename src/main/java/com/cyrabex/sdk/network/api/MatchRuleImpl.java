/*
 * Parses a match-rule response into dataMap under balance_id, amt and award, each only when
 * present. All three are stored as Strings, so callers that treat amt or award as numbers must
 * convert them.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class MatchRuleImpl extends NormalStringResponseListener {
    public MatchRuleImpl(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        dataMap = new HashMap<String, Object>();
        if(json.has("balance_id")){
            dataMap.put("balance_id",json.getString("balance_id"));
        }
        if(json.has("amt")){
            dataMap.put("amt", json.getString("amt"));
        }
        if(json.has("award")){
            dataMap.put("award", json.getString("award"));
        }
    }
}
