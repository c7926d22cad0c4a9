package com.cyrabex.sdk.common;

/**
 * 接口返回码
 */
public class QTInterfaceManager {
	/** token出错（无效或过期）时服务端返回的respcd */
	public static final String TOKEN_ERROR = "1001";
}
