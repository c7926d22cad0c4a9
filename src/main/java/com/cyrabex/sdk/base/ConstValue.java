/*
 * A mutable static timeout that any code may change at runtime.
 */
package com.cyrabex.sdk.base;

public class ConstValue {
	/** 请求超时（秒） */
	public static int offlineTimeOut = 30;
}
