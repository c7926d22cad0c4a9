/*
 * Turns raw QTCallBack and QTPaymentCallBack events into two typed callbacks, and both kinds of
 * failure end in onReqFailed. toResult finds T in the generic superclass of the concrete class. A
 * subclass must therefore extend this class with a concrete type argument, as an anonymous class
 * does, or the cast in toResult fails.
 */
package com.cyrabex.sdk.common;

import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.entity.CreateOrderResp;
import com.cyrabex.sdk.entity.CustomerInfo;
import com.cyrabex.sdk.entity.MatchRuleResp;
import com.cyrabex.sdk.entity.RechargeResp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 业务回调：把QTCallBack的Map结果转换成T（类型取自子类的泛型参数），错误转换成提示信息
 */
public abstract class QTBizReqCallBack<T> implements QTCallBack, QTPaymentCallBack {

	public abstract void onReqSuccess(T result);

	public abstract void onReqFailed(String errorMsg);

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Map<String, Object> result) {
		onReqSuccess((T) toResult(result));
	}

	@Override
	public void onError(Map<String, String> error) {
		// 记录返回码，token出错时调用方据此关闭页面
		ConfigParams.resultCode = error == null ? null : error.get("respCode");
		String msg = null;
		if (error != null) {
			// resperr wins whenever the key exists, even with a null value:
			// {"resperr":null,"errmsg":"x"} gives a null msg and then the default text, not "x".
			msg = error.containsKey("resperr") ? error.get("resperr") : error.get("errmsg");
		}
		onReqFailed(msg == null ? "请求失败！" : msg);
	}

	@Override
	public void onPaymentFailed(String msg) {
		onReqFailed(msg);
	}

	private Object toResult(Map<String, Object> result) {
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		if (type == CustomerInfo.class) {
			return result.get("customer_info");
		}
		if (type == MatchRuleResp.class) {
			return new MatchRuleResp((String) result.get("award"));
		}
		if (type == CreateOrderResp.class) {
			CreateOrderResp resp = new CreateOrderResp();
			resp.order_id = (String) result.get("order_id");
			resp.pay_type = (String) result.get("pay_type");
			return resp;
		}
		if (type == RechargeResp.class) {
			RechargeResp resp = new RechargeResp();
			resp.order_id = (String) result.get("order_id");
			resp.pay_type = (String) result.get("pay_type");
			return resp;
		}
		// Any other T gets the map's text, so {a=1} becomes "{a=1}".
		return String.valueOf(result);
	}
}
