/*
 * QTBizReqCallBack passes the message unchanged to onReqFailed.
 */
package com.cyrabex.sdk.common;

/**
 * 支付SDK（微信）调起失败的回调
 */
public interface QTPaymentCallBack {

	void onPaymentFailed(String msg);
}
