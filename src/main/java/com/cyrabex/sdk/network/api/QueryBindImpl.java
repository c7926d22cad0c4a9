/*
 * Parses a paged coupon query. count, page_total, page_size and page go into dataMap as Integers,
 * and the coupons array becomes a List of Coupon under "coupons". Each field is copied only when
 * present, so absent keys leave map entries or Coupon fields unset.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.entity.Coupon;
import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBindImpl extends NormalStringResponseListener {
    public QueryBindImpl(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        // Fresh per parse; a response with none of these keys yields an empty map.
        dataMap = new HashMap<String, Object>();
        JSONObject json = new JSONObject(result);
        if (json.has("count")) {
            dataMap.put("count", json.getInt("count"));
        }
        if (json.has("page_total")) {
            dataMap.put("page_total", json.getInt("page_total"));
        }
        if (json.has("page_size")) {
            dataMap.put("page_size", json.getInt("page_size"));
        }
        if (json.has("page")) {
            dataMap.put("page", json.getInt("page"));
        }
        if (json.has("coupons")) {
            // getJSONArray throws if coupons is present but is not an array.
            JSONArray couponsArray = json.getJSONArray("coupons");
            List<Coupon> listCoupon = new ArrayList<Coupon>();
            JSONObject object;
            // One Coupon per element, in array order; each element must be a JSON object.
            for (int i = 0; i < couponsArray.length(); i++) {
                object = couponsArray.getJSONObject(i);
                Coupon coupon = new Coupon();
                // status, amt and type are read with getInt, so they must be numeric; the
                // remaining fields are kept as strings.
                if (object.has("status")) {
                    coupon.setStatus(object.getInt("status"));
                }
                if (object.has("use_rule")) {
                    coupon.setUse_rule(object.getString("use_rule"));
                }
                if (object.has("title")) {
                    coupon.setTitle(object.getString("title"));
                }
                if (object.has("start_time")) {
                    coupon.setStart_time(object.getString("start_time"));
                }
                if (object.has("mchnt_name")) {
                    coupon.setMchnt_name(object.getString("mchnt_name"));
                }
                if (object.has("amt")) {
                    coupon.setAmt(object.getInt("amt"));
                }
                if (object.has("content")) {
                    coupon.setContent(object.getString("content"));
                }
                if (object.has("coupon_code")) {
                    coupon.setCoupon_code(object.getString("coupon_code"));
                }
                if (object.has("create_time")) {
                    coupon.setCreate_time(object.getString("create_time"));
                }
                if (object.has("expire_time")) {
                    coupon.setExpire_time(object.getString("expire_time"));
                }
                if (object.has("type")) {
                    coupon.setType(object.getInt("type"));
                }
                if (object.has("id")) {
                    coupon.setId(object.getString("id"));
                }
                // Every element is added, even one with no known keys, so the list length matches
                // the array length.
                listCoupon.add(coupon);
            }
            // An empty array still stores an empty list, whereas a missing key stores nothing.
            dataMap.put("coupons", listCoupon);

        }
    }
}
