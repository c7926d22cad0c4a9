/*
 * Implemented by QTBizReqCallBack and by the anonymous preOrder listener in QtPayClient.
 */
package com.cyrabex.sdk.common;

import java.util.Map;

/**
 * 接口请求回调：成功时为解析后的data，失败时为错误信息（可能为null）
 */
public interface QTCallBack {

	void onSuccess(Map<String, Object> result);

	void onError(Map<String, String> error);
}
