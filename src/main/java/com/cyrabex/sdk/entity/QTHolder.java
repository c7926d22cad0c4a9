/*
 * Serializable so the holder goes into the Intent whole; goods and extraInfo must be serializable
 * lists, such as ArrayList.
 */
package com.cyrabex.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 唤起收银台的参数（Intent extra "qt"）
 */
public class QTHolder implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1 充值，2 支付 */
	public int serviceType;
	/** 总金额（分） */
	public int totalAmt;
	public List<Good> goods;
	public List<ExtraInfo> extraInfo;
	public String mobile;
}
