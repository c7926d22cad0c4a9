/*
 * Reads resultStatus out of the raw Alipay result text; a null input leaves it as "".
 */
package com.cyrabex.sdk.payment.alipay;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class Result {
	public String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult != null) {
			resultStatus = getValue(rawResult, "resultStatus");
		}
	}

	/**
	 * Returns the text between "key={" and the next "}": "resultStatus={ab};memo={}" gives "ab",
	 * and a missing key or missing "}" gives "".
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = content.indexOf("}", start);
		return end < 0 ? "" : content.substring(start, end);
	}
}
