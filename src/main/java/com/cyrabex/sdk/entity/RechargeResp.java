/*
 * QTBizReqCallBack fills this exactly as it fills CreateOrderResp.
 */
package com.cyrabex.sdk.entity;

/**
 * 充值下单结果
 */
public class RechargeResp {
	public String order_id;
	public String pay_type;
}
