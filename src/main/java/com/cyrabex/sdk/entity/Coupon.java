/*
 * A coupon record whose amount, title, code and expiry can be read back, while the other fields
 * can only be set. expire_time is kept as the given text, with no parsing or checking.
 */
package com.cyrabex.sdk.entity;

/**
 * 优惠券（金额为分）
 */
public class Coupon {
	private int amt;
	private String title;
	private String mchnt_name;
	private String use_rule;
	private String coupon_code;
	/**
	 * type and status are plain ints, and this class gives no meaning to their values.
	 */
	private int type;
	private String id;
	private int status;
	private String start_time;
	private String content;
	private String create_time;
	private String expire_time;

	/**
	 * The amount is in cents, so Utils.num2String(getAmt()) gives yuan: 500 becomes "5.00".
	 */
	public int getAmt() {
		return amt;
	}

	public void setAmt(int amt) {
		this.amt = amt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMchnt_name(String mchnt_name) {
		this.mchnt_name = mchnt_name;
	}

	public void setUse_rule(String use_rule) {
		this.use_rule = use_rule;
	}

	/**
	 * This is null until setCoupon_code is called, because no default is supplied.
	 */
	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
}
