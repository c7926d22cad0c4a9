/*
 * QTBizReqCallBack fills both fields from the order_id and pay_type entries of the result map.
 */
package com.cyrabex.sdk.entity;

/**
 * 下单结果
 */
public class CreateOrderResp {
	public String order_id;
	public String pay_type;
}
