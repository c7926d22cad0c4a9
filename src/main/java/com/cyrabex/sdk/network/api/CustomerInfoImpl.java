/*
 * Turns the customer-info response into one CustomerInfo, stored under "customer_info" in dataMap,
 * holding points, balance and a list of Coupon. Fields missing from the JSON stay unset on these
 * objects.
 */
package com.cyrabex.sdk.network.api;

import android.os.Handler;

import com.cyrabex.sdk.entity.Coupon;
import com.cyrabex.sdk.entity.CustomerInfo;
import com.cyrabex.sdk.network.engine.NormalStringResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class CustomerInfoImpl extends NormalStringResponseListener {
    public CustomerInfoImpl(Handler mHandler) {
        super(mHandler);
    }

    @Override
    protected void parseJsonData(String result) throws Exception {
        // Fresh map per parse, so nothing from an earlier response remains.
        dataMap = new HashMap<String, Object>();
        CustomerInfo customerInfo = new CustomerInfo();
        JSONObject json = new JSONObject(result);

        if(json.has("point")){
            customerInfo.setPoint(json.getInt("point"));
        }
        if(json.has("coupons")){
            List<Coupon> couponsList = new ArrayList<Coupon>();
            // Each array element becomes a Coupon with only the keys it has. amt, type and status
            // are read as ints and the rest as strings, and an element that is not an object
            // throws.
            for(int i=0;i<json.getJSONArray("coupons").length();i++){
                Coupon coupon = new Coupon();
                JSONObject couponChild = json.getJSONArray("coupons").getJSONObject(i);
                if(couponChild.has("amt"))coupon.setAmt(couponChild.getInt("amt"));
                if(couponChild.has("title"))coupon.setTitle(couponChild.getString("title"));
                if(couponChild.has("mchnt_name"))coupon.setMchnt_name(couponChild.getString("mchnt_name"));
                if(couponChild.has("use_rule"))coupon.setUse_rule(couponChild.getString("use_rule"));
                if(couponChild.has("coupon_code"))coupon.setCoupon_code(couponChild.getString("coupon_code"));
                if(couponChild.has("type"))coupon.setType(couponChild.getInt("type"));
                if(couponChild.has("id"))coupon.setId(couponChild.getString("id"));
                if(couponChild.has("status"))coupon.setStatus(couponChild.getInt("status"));
                if(couponChild.has("start_time"))coupon.setStart_time(couponChild.getString("start_time"));
                if(couponChild.has("content"))coupon.setContent(couponChild.getString("content"));
                if(couponChild.has("create_time"))coupon.setCreate_time(couponChild.getString("create_time"));
                if(couponChild.has("expire_time"))coupon.setExpire_time(couponChild.getString("expire_time"));
                couponsList.add(coupon);
            }
            // The list is set only when coupons exists; an empty array gives an empty list.
            customerInfo.setCoupons(couponsList);
        }
        if(json.has("balance")){
            customerInfo.setBalance(json.getInt("balance"));
        }
        // Stored even when no field was present, so after a successful parse this key is always
        // there.
        dataMap.put("customer_info",customerInfo);
    }
}
