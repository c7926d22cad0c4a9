/*
 * Process-wide mutable state in public static fields: server-ordered option lists, tokens, the
 * last order id, the last failure code and share settings. QTBizReqCallBack.onError rewrites
 * resultCode on every failure, and sets it to null when no error map arrives.
 */
package com.cyrabex.sdk.base;

import java.util.List;

/**
 * 运行时配置与状态
 */
public class ConfigParams {
	/** 支付方式（服务端顺序，"1"支付宝 "2"微信 "4"会员卡 "5"现金） */
	public static List<String> paymentList;
	/** 账户功能（"balance"、"coupon"，服务端顺序） */
	public static List<String> operationList;
	/** 用户校验码 */
	public static String userToken;
	/** 预支付订单校验码 */
	public static String prePayOrderToken;
	/** 最后一次下单或充值的订单号 */
	public static String qtOrderId;
	/** 最后一次请求失败的返回码 */
	public static String resultCode;

	/** 微信分享 */
	public static String weixin_share_icon_url;
	public static String weixin_share_description;
	public static String weixin_share_url;
	public static String weixin_share_title;
	public static byte[] shareIcon;
}
