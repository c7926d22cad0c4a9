/*
 * An account snapshot in which coupons starts as an empty list, so getCoupons returns non-null
 * unless setCoupons was given null. getCoupons returns the held list itself, so a caller's edits
 * change this object.
 */
package com.cyrabex.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费者账户：积分、余额（分）、优惠券
 */
public class CustomerInfo {
	private int point;
	private int balance;
	private List<Coupon> coupons = new ArrayList<Coupon>();

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}
}
