/*
 * Parses a paged rule query. page_size, page_total, count and page go into dataMap as Integers,
 * and the balances array becomes a List of Balance under "balances". Each field is copied only
 * when present, so absent keys leave map entries or Balance fields unset.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.entity.Balance;
import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryRuleImpl extends NormalStringResponseListener {
    public QueryRuleImpl(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        // Fresh per parse; a response with none of these keys yields an empty map.
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);
        if (json.has("page_size")) {
            dataMap.put("page_size", json.getInt("page_size"));
        }
        if (json.has("page_total")) {
            dataMap.put("page_total", json.getInt("page_total"));
        }
        if (json.has("count")) {
            dataMap.put("count", json.getInt("count"));
        }
        if (json.has("page")) {
            dataMap.put("page", json.getInt("page"));
        }
        if (json.has("balances")) {
            List<Balance> listBalance = new ArrayList<Balance>();
            // Throws if balances exists but is not an array; each element must also be a JSON
            // object.
            JSONArray array = json.getJSONArray("balances");
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                Balance balance = new Balance();
                // status, award, amt and type are read as ints and must be numeric; ids, names,
                // texts and times are kept as strings.
                if (object.has("status")) {
                    balance.setStatus(object.getInt("status"));
                }
                if (object.has("update_time")) {
                    balance.setUpdate_time(object.getString("update_time"));
                }
                if (object.has("title")) {
                    balance.setTitle(object.getString("title"));
                }
                if (object.has("start_time")) {
                    balance.setStart_time(object.getString("start_time"));
                }
                if (object.has("award")) {
                    balance.setAward(object.getInt("award"));
                }
                if (object.has("amt")) {
                    balance.setAmt(object.getInt("amt"));
                }
                if (object.has("content")) {
                    balance.setContent(object.getString("content"));
                }
                if (object.has("create_time")) {
                    balance.setCreate_time(object.getString("create_time"));
                }
                if (object.has("mchnt_name")) {
                    balance.setMchnt_name(object.getString("mchnt_name"));
                }
                if (object.has("expire_time")) {
                    balance.setExpire_time(object.getString("expire_time"));
                }
                // mchnt_id is read here but not in the coupon parsers.
                if (object.has("mchnt_id")) {
                    balance.setMchnt_id(object.getString("mchnt_id"));
                }
                if (object.has("type")) {
                    balance.setType(object.getInt("type"));
                }
                if (object.has("id")) {
                    balance.setId(object.getString("id"));
                }
                // Added for every element, so list positions match the array order.
                listBalance.add(balance);
            }
            // An empty array yields an empty list; a missing key yields no entry at all.
            dataMap.put("balances",listBalance);

        }



    }
}
