/*
 * Request parameters for an order. Utils.setParamsFromObject reads these private fields by
 * reflection and uses each field name as the parameter name, so renaming a field renames the
 * request parameter, and fields left null are not sent. All amounts are strings, so nothing here
 * formats or checks them; callers must supply the text the server expects.
 */
package com.cyrabex.sdk.entity;

/**
 * 下单参数，字段名即请求参数名
 */
public class Order {
	private String order_token;
	private String total_amt;
	private String balance_amt;
	private String pay_type;
	private String coupon_amt;
	private String coupon_code;
	private String pay_amt;
	private String goods_name;
	private String goods_info;
	private String mobile;

	public void setOrder_token(String order_token) {
		this.order_token = order_token;
	}

	public void setTotal_amt(String total_amt) {
		this.total_amt = total_amt;
	}

	public void setBalance_amt(String balance_amt) {
		this.balance_amt = balance_amt;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setCoupon_amt(String coupon_amt) {
		this.coupon_amt = coupon_amt;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public void setPay_amt(String pay_amt) {
		this.pay_amt = pay_amt;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_info(String goods_info) {
		this.goods_info = goods_info;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		// Prints every field, with nulls shown as "null", including order_token and mobile, so the
		// text holds the same values the request carries.
		return "Order{order_token=" + order_token + ", total_amt=" + total_amt + ", balance_amt=" + balance_amt
				+ ", pay_type=" + pay_type + ", coupon_amt=" + coupon_amt + ", coupon_code=" + coupon_code
				+ ", pay_amt=" + pay_amt + ", goods_name=" + goods_name + ", goods_info=" + goods_info
				+ ", mobile=" + mobile + "}";
	}
}
