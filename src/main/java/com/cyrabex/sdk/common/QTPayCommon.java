/*
 * Sends signed requests for settings, customer info, orders, payment results, rules and sharing
 * data to a payment backend, and stores parts of the replies in static fields of ConfigParams and
 * CommonValue. One shared instance holds the application context, the Volley request queue and the
 * shared preferences. Each request method first checks connectivity: when offline it shows a toast
 * and returns without ever calling the callback. Otherwise it builds a parameter map with
 * app_code, token and caller, adds sign last, and queues a request to an endpoint under getAPI()
 * whose handler forwards to the given QTCallBack. Call setAppInfo and setUserToken before any
 * request, because their values are read when each map is built.
 */
package com.cyrabex.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.entity.Order;
import com.cyrabex.sdk.network.api.CreateOrderImpl;
import com.cyrabex.sdk.network.api.CustomerInfoImpl;
import com.cyrabex.sdk.network.api.MatchRuleImpl;
import com.cyrabex.sdk.network.api.QueryRuleImpl;
import com.cyrabex.sdk.network.api.SetResultImpl;
import com.cyrabex.sdk.network.api.SettingsImpl;
import com.cyrabex.sdk.network.api.ShareInfoImp;
import com.cyrabex.sdk.network.engine.NormalHandler;
import com.cyrabex.sdk.network.engine.NormalStringRequest;
import com.cyrabex.sdk.network.engine.NormalStringResponseListener;
import com.cyrabex.sdk.network.engine.VolleyController;
import com.cyrabex.sdk.utils.SharedPreferencesAccess;
import com.cyrabex.sdk.utils.T;
import com.cyrabex.sdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 公共接口接入类
 * 
 */
public class QTPayCommon {
	/** 支付方式：支付宝、微信 */
	public static final int PAYMENT_ALIPAY = 1, PAYMENT_WECHAT = 2;
	/** Context上下文 **/
	private Context mContext;
	/** 请求公共类 **/
	private VolleyController volleyController;
	/**
	 * Created lazily by getInstance; the synchronized method ensures only one instance is built
	 * even when called from several threads.
	 */
	private static QTPayCommon mInstance;
	/**
	 * Holds API_URL across process restarts, so getAPI still uses the environment chosen by
	 * setEnviroment after a relaunch, even though the env field is then null.
	 */
	private SharedPreferencesAccess sharedPre;
	/** 环境 **/
	private QTEnviroment env;

	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton does not
	 * hold on to an activity; the request queue is also initialised with it.
	 */
	private QTPayCommon(Context context) {
		mContext = context.getApplicationContext();
		volleyController = VolleyController.getInstance();
		volleyController.initRequestQueue(mContext.getApplicationContext());
		sharedPre = SharedPreferencesAccess.getInstance(mContext
				.getApplicationContext());
	}

	/**
	 * The application of the first context passed wins. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static synchronized QTPayCommon getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QTPayCommon(context);
		}
		return mInstance;
	}

	/**
	 * 检查网络连接是否可用
	 * 
	 * @return boolean
	 */
	private boolean checkNetwork() {
		// A false result shows a short toast, and every caller returns at once, so no success or
		// error callback follows.
		boolean isOpenNetwork = Utils.isCanConnectionNetWork(mContext);
		if (!isOpenNetwork) {
			Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 设置环境
	 * 
	 * @param env
	 */
	public void setEnviroment(QTEnviroment env) {
		this.env = env;
		// The URL is persisted, so getAPI reads it for all later requests, including those in
		// later processes.
		sharedPre.putString("API_URL", env.getEnvUrl());
		// Cached lists are cleared so values loaded from the previous environment are not reused;
		// getSettingConfiguration fills them again.
		ConfigParams.operationList = null;
		ConfigParams.paymentList = null;
	}

	/**
	 * 获取环境
	 * 
	 * @return
	 */
	public QTEnviroment getQTEnviroment() {
		// Returns only what setEnviroment set in this process, so it is null until then, even when
		// getAPI is using a persisted URL.
		return env;
	}

	/**
	 * 获取API
	 * 
	 * @return
	 */
	private String getAPI() {
		// An absent or empty stored URL falls back to QTEnviroment.WORK, so requests work before
		// setEnviroment is ever called.
		String url = sharedPre.getString("API_URL", "");
		if (TextUtils.isEmpty(url)) {
			url = QTEnviroment.WORK.getEnvUrl();
		}
		return url;
	}

	/**
	 * 设置用户校验码
	 * 
	 * @param userToken
	 */
	public void setUserToken(String userToken) {
		// Read when each request map is built, so a change affects only requests started
		// afterwards.
		ConfigParams.userToken = userToken;
	}

	/**
	 * 设置预支付订单校验码
	 * 
	 * @param prePayOrderToken
	 */
	public void setOutOrderToken(String prePayOrderToken) {
		// Among the methods here, only recharge reads this value, sending it as order_token.
		ConfigParams.prePayOrderToken = prePayOrderToken;
	}

	/**
	 * 设置分配给调用方的appCode,调用方的密钥KEY,微信支付的appID
	 * 
	 * @param qtAppId
	 * @param qtApikey
	 * @param wxPayAppId
	 */
	public void setAppInfo(String qtAppId, String qtApikey, String wxPayAppId) {
		// These static values are read when each request is built; qtAppId is sent as app_code.
		// createOrder and recharge may overwrite wxPayAppId with the appid returned by the server.
		CommonValue.qtAppId = qtAppId;
		CommonValue.qtApikey = qtApikey;
		CommonValue.wxPayAppId = wxPayAppId;
	}

	/**
	 * 获取配置信息
	 * 
	 * @param orderToken
	 * @param back
	 */
	@SuppressWarnings("unchecked")
	public void getSettingConfiguration(String orderToken,
			final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("order_token", orderToken);
		map.put("token", ConfigParams.userToken);
		map.put("caller", CommonValue.localCaller);
		// The sign is computed from the map as it stands at this point, so every other parameter
		// must be put before this line.
		map.put("sign", CommonValue.getSignValue(map));

		SettingsImpl listener = new SettingsImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				// Each list is replaced only when its key is present; otherwise the earlier value
				// stays, or null after setEnviroment. Keys are matched exactly as written.
				if (result.containsKey("payment_list")) {
					ConfigParams.paymentList = (List) result
							.get("payment_list");
				}
				if (result.containsKey("opration_list")) {
					ConfigParams.operationList = (List) result
							.get("opration_list");
				}
				// The whole result map is handed on, not only the two lists.
				back.onSuccess(result);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);

			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.GET, map,
				getAPI() + "/setting/v1/get", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 获取消费者账户信息
	 * 
	 * @param amount
	 * @param type
	 * @param back
	 */
	public void getCustomerInfo(String amount, int[] type, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		// amt is left out when amount is null or empty.
		if (!TextUtils.isEmpty(amount)) {
			map.put("amt", amount);
		}
		// An empty array leaves type out of the request. Otherwise the values are joined with
		// commas and the trailing comma is cut off, e.g. {1, 2} builds "1,2," and sends "1,2".
		if (type.length > 0) {
			StringBuilder str = new StringBuilder();
			for (int temp : type) {
				str.append(temp + ",");
			}
			String typeStr = str.substring(0, str.length() - 1);
			T.d("查询用户绑定信息type = " + typeStr);
			map.put("type", typeStr);
		}
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		CustomerInfoImpl listener = new CustomerInfoImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				T.d("获取消费者账户信息：" + result.toString());
				back.onSuccess(result);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.GET, map,
				getAPI() + "/customer/v1/info", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 下单
	 * 
	 * @param order
	 * @param back
	 */
	public void createOrder(Order order, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		// The order's parameters are merged before caller and sign, so they are included in the
		// signed map.
		Utils.setParamsFromObject(order, map);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		CreateOrderImpl listener = new CreateOrderImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				// The callback receives only pay_type and order_id; the WeChat and Alipay values
				// below are stored in CommonValue static fields instead of being returned.
				Map<String, Object> payData = new HashMap<String, Object>();
				if (result.containsKey("order_id")) {
					ConfigParams.qtOrderId = (String) result.get("order_id");
				}
				if (result.containsKey("prepayid")) {
					CommonValue.wxPayPrepayId = (String) result.get("prepayid");
				}
				if (result.containsKey("pay_type")) {
					payData.put("pay_type", result.get("pay_type"));
				}
				if (result.containsKey("package")) {// 微信
					CommonValue.wxPayPackage = (String) result.get("package");
				}
				if (result.containsKey("timestamp")) {// 微信
					CommonValue.wxPayTimeStamp = (String) result
							.get("timestamp");
				}
				if (result.containsKey("sign")) {// 微信
					CommonValue.wxPaySign = (String) result.get("sign");
				}
				if (result.containsKey("partnerid")) {// 微信
					CommonValue.wxPayPartnerId = (String) result
							.get("partnerid");
				}
				if (result.containsKey("appid")) {// 微信
					// An appid in the reply replaces the value given to setAppInfo.
					CommonValue.wxPayAppId = (String) result.get("appid");
				}
				if (result.containsKey("noncestr")) {// 微信
					CommonValue.wxPayNoncestr = (String) result.get("noncestr");
				}
				if (result.containsKey("pay_params")) {// 支付宝
					CommonValue.alipayTradeInfo = (String) result
							.get("pay_params");
				}
				// If the reply has no order_id, this still reports the id kept from the previous
				// order, or null if none has been stored yet.
				payData.put("order_id", ConfigParams.qtOrderId);
				back.onSuccess(payData);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.POST, map,
				getAPI() + "/order/v1/create", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 生成订单
	 * 
	 * @param payType
	 * @param payAmount
	 * @param back
	 */
	public void recharge(String payType, String payAmount, final QTCallBack back) {
		// Handles the reply exactly as createOrder does, but its parameters come from the stored
		// prePayOrderToken, the pay type, CommonValue.paySource and the amount, and it posts to
		// the recharge endpoint.
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		map.put("order_token", ConfigParams.prePayOrderToken);
		map.put("pay_type", payType);
		map.put("pay_source", CommonValue.paySource);
		map.put("pay_amt", payAmount);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		CreateOrderImpl listener = new CreateOrderImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				Map<String, Object> payData = new HashMap<String, Object>();
				if (result.containsKey("order_id")) {
					ConfigParams.qtOrderId = (String) result.get("order_id");
				}
				if (result.containsKey("prepayid")) {
					CommonValue.wxPayPrepayId = (String) result.get("prepayid");
				}
				if (result.containsKey("pay_type")) {
					payData.put("pay_type", result.get("pay_type"));
				}
				if (result.containsKey("package")) {// 微信
					CommonValue.wxPayPackage = (String) result.get("package");
				}
				if (result.containsKey("timestamp")) {// 微信
					CommonValue.wxPayTimeStamp = (String) result
							.get("timestamp");
				}
				if (result.containsKey("sign")) {// 微信
					CommonValue.wxPaySign = (String) result.get("sign");
				}
				if (result.containsKey("partnerid")) {// 微信
					CommonValue.wxPayPartnerId = (String) result
							.get("partnerid");
				}
				if (result.containsKey("appid")) {// 微信
					CommonValue.wxPayAppId = (String) result.get("appid");
				}
				if (result.containsKey("noncestr")) {// 微信
					CommonValue.wxPayNoncestr = (String) result.get("noncestr");
				}
				if (result.containsKey("pay_params")) {// 支付宝
					CommonValue.alipayTradeInfo = (String) result
							.get("pay_params");
				}
				payData.put("order_id", ConfigParams.qtOrderId);
				back.onSuccess(payData);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.POST, map,
				getAPI() + "/order/v1/recharge", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 匹配规则
	 * 
	 * @param money
	 * @param back
	 *            award
	 */
	public void matchRule(final String money, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		map.put("amt", money);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		MatchRuleImpl listener = new MatchRuleImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				// Only award is passed on, so the callback gets an empty map when the reply lacks
				// it.
				Map<String, Object> payData = new HashMap<String, Object>();
				if (result.containsKey("award")) {
					payData.put("award", result.get("award"));
				}
				back.onSuccess(payData);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.GET, map,
				getAPI() + "/balance/v1/match_rule", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 确认支付结果
	 * 
	 * @param orderId
	 * @param back
	 */
	public void setResult(String orderId, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("order_id", orderId);
		map.put("token", ConfigParams.userToken);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		SetResultImpl listener = new SetResultImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				// Success requires trade_state to be present and true. A false or missing value is
				// reported as an error, whose errmsg is copied from the result and is null if the
				// reply has none.
				if (result.containsKey("trade_state")
						&& (Boolean) result.get("trade_state")) {
					back.onSuccess(result);
				} else {
					Map<String, String> error = new HashMap<String, String>();
					error.put("errmsg", (String) result.get("errmsg"));
					back.onError(error);
				}

			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.POST, map,
				getAPI() + "/order/v1/set_result", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 获取微信分享信息
	 * 
	 * @param back
	 */
	public void getShareInfo(final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		// Uses the order id stored by the most recent createOrder or recharge reply, not one
		// passed in.
		map.put("order_id", ConfigParams.qtOrderId);
		map.put("token", ConfigParams.userToken);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		ShareInfoImp listener = new ShareInfoImp(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				// All four keys must be present. Description, URL and title must also be
				// non-empty, but icon_url is not checked; when these checks pass, the icon is
				// fetched next and the caller's callback fires from there.
				if (result.containsKey("icon_url")
						&& result.containsKey("content")
						&& result.containsKey("share_url")
						&& result.containsKey("title")) {
					ConfigParams.weixin_share_icon_url = (String) result
							.get("icon_url");
					ConfigParams.weixin_share_description = (String) result
							.get("content");
					ConfigParams.weixin_share_url = (String) result
							.get("share_url");
					ConfigParams.weixin_share_title = (String) result
							.get("title");
					if (TextUtils
							.isEmpty(ConfigParams.weixin_share_description)
							|| TextUtils.isEmpty(ConfigParams.weixin_share_url)
							|| TextUtils.isEmpty(ConfigParams.weixin_share_title)) {
						Map<String, String> error = new HashMap<String, String>();
						error.put("errmsg", "无分享内容！");
						back.onError(error);
					} else {
						// 获取Icon
						getShareIcon(back);
					}
				} else {
					Map<String, String> error = new HashMap<String, String>();
					error.put("errmsg", "无分享内容！");
					back.onError(error);
				}
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		// When the base URL uses http, the share request goes to the same host on port 6201. Any
		// other scheme uses the base URL unchanged, e.g. https keeps getAPI() as the prefix.
		Uri apiUri = Uri.parse(getAPI());
		String url = "";
		if (apiUri.getScheme().equals("http")) {
			url = "http://" + apiUri.getHost() + ":6201";
		} else {
			url = getAPI();
		}
		NormalStringRequest req = new NormalStringRequest(Method.GET, map, url
				+ "/coupon/v1/activity/share", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 获取分享图标
	 */
	final void getShareIcon(final QTCallBack back) {
		// Reports success whether or not the icon loads, so a failure leaves
		// ConfigParams.shareIcon with its previous value. The callback always receives an empty
		// map.
		if (!checkNetwork()) {
			return;
		}
		// Volley's ImageRequest treats 0 as no limit for maximum width and height, so the image is
		// not scaled down. RGB_565 stores two bytes per pixel and no alpha.
		ImageRequest req = new ImageRequest(ConfigParams.weixin_share_icon_url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// The icon is stored as a byte array in ConfigParams for later use, rather
						// than being passed to the callback.
						ConfigParams.shareIcon = Utils.bmpToByteArray(response, false);
						back.onSuccess(new HashMap<String, Object>());
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 获取不到图标时也回调成功
						back.onSuccess(new HashMap<String, Object>());
					}
				});
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 获得模板背景图
	 * 
	 * @param imgUrl
	 * @param back
	 */
	public void getBackgroundImage(String imgUrl, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		// The decoded bitmap is passed to the caller under the key bitmap. The same size and
		// pixel-format settings as getShareIcon apply.
		ImageRequest req = new ImageRequest(imgUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("bitmap", response);
						back.onSuccess(data);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error map passed here is null, so callbacks of this method must
						// accept a null argument.
						back.onError(null);
					}
				});
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 关闭订单
	 * 
	 * @param orderId
	 * @param back
	 */

	public void closeOrder(String orderId, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		map.put("order_id", orderId);
		map.put("caller", CommonValue.localCaller);
		map.put("sign", CommonValue.getSignValue(map));

		// Uses the plain NormalStringResponseListener rather than an endpoint-specific one; on
		// success the reply is discarded and an empty map is passed on.
		NormalStringResponseListener listener = new NormalStringResponseListener(
				new NormalHandler() {

					@Override
					public void onSuccess(Map<String, Object> result) {
						back.onSuccess(new HashMap<String, Object>());
					}

					@Override
					public void onError(Map<String, String> error) {
						back.onError(error);
					}
				});
		NormalStringRequest req = new NormalStringRequest(Method.POST, map,
				getAPI() + "/order/v1/close", listener, listener);
		volleyController.addToRequestQueue(req);
	}

	/**
	 * 查询规则
	 * 
	 * @param balanceId
	 * @param back
	 */
	public void queryRule(final String balanceId, final QTCallBack back) {
		if (!checkNetwork()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("app_code", CommonValue.qtAppId);
		map.put("token", ConfigParams.userToken);
		map.put("caller", CommonValue.localCaller);
		// balance_id is sent only when non-empty, and it is added before sign so it is included in
		// the signature.
		if (!TextUtils.isEmpty(balanceId)) {
			map.put("balance_id", balanceId);
		}
		map.put("sign", CommonValue.getSignValue(map));

		QueryRuleImpl listener = new QueryRuleImpl(new NormalHandler() {

			@Override
			public void onSuccess(Map<String, Object> result) {
				T.i(result.toString());
				// The full result is forwarded unchanged.
				back.onSuccess(result);
			}

			@Override
			public void onError(Map<String, String> error) {
				back.onError(error);
			}
		});
		NormalStringRequest req = new NormalStringRequest(Method.GET, map,
				getAPI() + "/balance/v1/query_rule", listener, listener);
		volleyController.addToRequestQueue(req);
	}
}
