/*
 * Serializable so it can travel inside QTHolder as an Intent extra; neither part is checked for
 * null.
 */
package com.cyrabex.sdk.entity;

import java.io.Serializable;

/**
 * 收银台上显示的其他信息
 */
public class ExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String info;

	public ExtraInfo(String title, String info) {
		this.title = title;
		this.info = info;
	}
}
