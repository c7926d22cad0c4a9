/*
 * A serializable line item that travels in QTHolder.goods to the cashier. Nothing is checked: the
 * count and unit price may be zero or negative, and their product is not stored.
 */
package com.cyrabex.sdk.entity;

import java.io.Serializable;

/**
 * 商品：名称、数量、单价（分）、描述
 */
public class Good implements Serializable {
	private static final long serialVersionUID = 1L;

	public String good_name;
	public int good_count;
	public int good_amount;
	public String good_des;

	public Good(String good_name, int good_count, int good_amount, String good_des) {
		this.good_name = good_name;
		this.good_count = good_count;
		this.good_amount = good_amount;
		this.good_des = good_des;
	}
}
