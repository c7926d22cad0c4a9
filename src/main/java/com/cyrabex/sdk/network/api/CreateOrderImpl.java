/*
 * Parses the create-order response into dataMap, taking order_id and pay_type from the top level.
 * The payment fields of the nested channel object are flattened into the same map. Each key is
 * added only when present, and every value is stored as a String.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 创建订单实现接口
 */
public class CreateOrderImpl extends NormalStringResponseListener{
    public CreateOrderImpl(Handler handler) {
        super(handler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        // A new map on each parse, so keys from an earlier response never carry over.
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);
        if(json.has("order_id")){
            dataMap.put("order_id", json.getString("order_id"));
        }
        if(json.has("pay_type")){
            dataMap.put("pay_type", json.getString("pay_type"));
        }
        if(json.has("channel")){
            // channel must be a JSON object when present; otherwise getJSONObject throws and the
            // exception leaves this method.
            JSONObject channel = json.getJSONObject("channel");
            if(channel.has("pay_params")){
                dataMap.put("pay_params", channel.getString("pay_params"));
            }
            if(channel.has("partnerid")){
                dataMap.put("partnerid", channel.getString("partnerid"));
            }
            if(channel.has("package")){
                dataMap.put("package", channel.getString("package"));
            }
            if(channel.has("prepayid")){
                dataMap.put("prepayid", channel.getString("prepayid"));
            }
            // timestamp is kept as a String, so a consumer that needs a number must convert it.
            if(channel.has("timestamp")){
                dataMap.put("timestamp", channel.getString("timestamp"));
            }
            if(channel.has("noncestr")){
                dataMap.put("noncestr", channel.getString("noncestr"));
            }
            if(channel.has("appid")){
                dataMap.put("appid", channel.getString("appid"));
            }
            if(channel.has("sign")){
                dataMap.put("sign", channel.getString("sign"));
            }
        }
    }
}
