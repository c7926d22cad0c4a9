/*
 * Reads the settings object of a response into two string lists in dataMap: pay_seq becomes
 * "payment_list" and open_feature becomes "opration_list".
 */
package com.cyrabex.sdk.network.api;

import com.cyrabex.sdk.network.engine.NormalHandler;
import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsImpl extends NormalStringResponseListener {
    public SettingsImpl(NormalHandler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);

        // settings must exist and be an object; otherwise getJSONObject throws before anything is
        // stored.
        if (json.getJSONObject("settings").has("pay_seq")) {
            JSONArray array = json.getJSONObject("settings").getJSONArray("pay_seq");
            List<String> paymentList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is converted with toString, keeping array order, so the number 2
                // becomes "2".
                paymentList.add(array.get(i).toString());
            }
            dataMap.put("payment_list", paymentList);
        }
        if (json.getJSONObject("settings").has("open_feature")) {
            List<String> list = new ArrayList<String>();
            JSONArray array = json.getJSONObject("settings").getJSONArray("open_feature");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i).toString());

            }
            // The key is spelled exactly as here, and readers must use the same string.
            dataMap.put("opration_list", list);
        }
    }
}
