/*
 * Holds static payment settings shared across the package, which other classes read and assign
 * directly, and builds request signatures keyed with qtApikey.
 */
package com.cyrabex.sdk.common;

import com.cyrabex.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

class CommonValue {
	/// 千付通 appkey
    static String qtApikey 			= "123456";
    /// 千付通 appid
    static String qtAppId         	= "123456";
    
    /// 支付宝
    /// 商户私钥
    static String alipayPrivateKey 						= "";
    /// 支付宝公钥
    static String alipayPublicKey 						= "";
    /// 支付宝PartnerID
    static String alipayPartnerID 						= "";
    /// 支付宝SellerID
    static String alipaySellerID 						= "";
    /// 支付宝支付参数
    static String alipayTradeInfo;
    
    /// 微信支付
    /// 微信开放平台申请的唯一标识
    static String wxPayAppId;
    /// 调起微信支付的时间戳
    static String wxPayTimeStamp;
    /// 调起微信支付的随机串
    static String wxPayNoncestr;
    /// 调起微信预结算订单id
    static String wxPayPrepayId;
    /// 调起微信支付的签名
    static String wxPaySign;
    /// 微信分配的商户号
    static String wxPayPartnerId;
    /// 调起微信的商家扩展字段
    static String wxPayPackage;
    
    static String localCaller   = "app";
    static String paySource     = "1";
    
    
    // 按键名（忽略大小写）排序拼接为 key=value&...，末尾追加 apikey 后取 MD5
    public static String getSignValue(Map<String, Object> param)
	{
		// Every entry needs a non-null value, because toString is called on it.
		ArrayList<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(
				param.entrySet());
		// Sorting ignores case, so keys b and A order as A, b; keys equal apart from case keep
		// their map iteration order because Collections.sort is stable.
		Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
			public int compare(Map.Entry<String, Object> o1,
					Map.Entry<String, Object> o2) {
				return o1.getKey().compareToIgnoreCase(o2.getKey());
			}
		});
		StringBuilder req_string = new StringBuilder();
		for (Map.Entry<String, Object> entry : list) {
			req_string.append(entry.getKey());
			req_string.append("=");
			req_string.append(entry.getValue().toString());
			req_string.append("&");
		}
		// Removes the trailing '&', so the map must not be empty: with no entries this deletes
		// index -1 and throws StringIndexOutOfBoundsException.
		req_string.deleteCharAt(req_string.length() - 1);
		// The key follows the last value with no separator, e.g. {b=2, A=1} becomes A=1&b=2
		// followed directly by qtApikey before hashing.
		req_string.append(qtApikey);
		return Utils.toMd5(req_string.toString());
	}
}
