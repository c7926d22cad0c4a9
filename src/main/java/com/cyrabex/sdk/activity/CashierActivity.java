/*
 * Runs the cashier screen that either takes a payment for goods or performs a recharge, according
 * to the serviceType of the QTHolder passed in the "qt" intent extra. onCreate validates the
 * holder, builds the views, shows the payment choices and starts loading the customer's balance,
 * points and coupons. A matchRule request may load alongside it, and the loading dialog stays up
 * while either request is pending. The user can toggle the balance and pick a coupon on
 * UserAccountActivity; the picked coupon comes back through CacheData under a key. setNeedPayAmt
 * recomputes the amount still owed after each change. The pay button creates the order or
 * recharge, then hands off to Alipay or WeChat, or finishes at once when nothing is left to pay;
 * onResume asks for the order result after the payment app returns.
 */
package com.cyrabex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrabex.sdk.R;
import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.common.AlipayQT;
import com.cyrabex.sdk.common.QTBizReqCallBack;
import com.cyrabex.sdk.common.QTInterfaceManager;
import com.cyrabex.sdk.common.QTPayCommon;
import com.cyrabex.sdk.common.WeChatQT;
import com.cyrabex.sdk.entity.Coupon;
import com.cyrabex.sdk.entity.CreateOrderResp;
import com.cyrabex.sdk.entity.CustomerInfo;
import com.cyrabex.sdk.entity.ExtraInfo;
import com.cyrabex.sdk.entity.Good;
import com.cyrabex.sdk.entity.MatchRuleResp;
import com.cyrabex.sdk.entity.Order;
import com.cyrabex.sdk.entity.QTHolder;
import com.cyrabex.sdk.entity.RechargeResp;
import com.cyrabex.sdk.utils.CacheData;
import com.cyrabex.sdk.utils.T;
import com.cyrabex.sdk.utils.Utils;
import com.cyrabex.sdk.widget.PaymentAdapter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付核心收银台界面
 */
@SuppressLint("ShowToast")
public class CashierActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Log tag used by the info logs in initPaymentView and by the WeChat request and response
	 * callbacks.
	 */
	private static final String TAG = "CashierActivity";
	
	/**
	 * Holds the application object, assigned in onCreate before any view lookup, and passed with
	 * every resource name this class resolves.
	 */
	Context mContext;
	
	private QTPayCommon mqt;
	private WeChatQT wechatQt;
	
	/**
	 * Request read from the intent: serviceType, totalAmt, goods, extraInfo and mobile are all
	 * taken from it.
	 */
	private QTHolder mHolder;
	
	private ListView lvPayment;
	private LinearLayout llPaymentContainer, llGoodsContainer, llGoodsNameContainer, llGoodsCountContainer, llGoodsAmountContainer,
			llExtraContainer, llExtraTitleContainer, llExtraInfoContainer;
	private LinearLayout llOrderInfo;
	
	private LinearLayout llRechargeContainer;
	
	/**充值 2个textview 一个表示真实金额 一个表示赠送 **/
	private TextView tvRechargeRealAmt, tvRechargeAwardAmt;
	private LinearLayout llAccount, llBalance, llCoupon;
	private RelativeLayout myAccountLayout;
	private TextView title_Account;

	private TextView tvHasCouponInfo, tvBalance, tvPoint, tvCoupon, tvNeedPayAmt,tvTotalAmt;
	private View dividerBalance, dividerCoupon;
	
	Dialog dialog;
	
	/**
	 * The loading dialog stays visible while either flag is true; each request clears its own flag
	 * in both callbacks.
	 */
	boolean isLoadingCustomerInfo, isLoadingMatchRule;

	/**
	 * Cache key for the loaded CustomerInfo; it stays null until customer info with at least one
	 * coupon arrives, and until then tapping the account row does nothing.
	 */
	String key;

	ImageView ivUseBalance;

	/**
	 * Whether the balance is deducted; setNeedPayAmt reads it, and the balance row click flips it.
	 */
	boolean isUseBalance = false;

	/**
	 * Compared against mHolder.serviceType and mServiceType to choose between the recharge flow
	 * and the payment flow.
	 */
	private static final int RECHARGE = 1, PAY = 2;
	/**
	 * Stays -1 until onCreate copies the holder's type; payment() does nothing for a value other
	 * than RECHARGE or PAY.
	 */
	int mServiceType = -1;

	/**
	 * Position of the chosen coupon, where -1 means none; it comes back from UserAccountActivity
	 * as "position" and is sent there again as "pos".
	 */
	int mCouponPos = -1;

	/**
	 * Full amount before discounts, copied from the holder; it is the starting point of
	 * setNeedPayAmt and is sent as total_amt.
	 */
	int mTotalAmt = 0;

	CustomerInfo mCustomerInfo;

	/**
	 * Outputs of setNeedPayAmt: the chosen coupon, the amount still to pay, and the part of the
	 * balance actually spent. recharge and createOrder send these values.
	 */
	private Coupon useCoupon;
	private int currentPayAmt;
	private int realBalance;
	
	/**
	 * Balance reported by customer info; it is 0 until that loads, so the balance toggle is
	 * ignored until then.
	 */
	int useBalance;
	
	/**
	 * Screen density, used to turn the 4-unit item margins into pixels.
	 */
	private float density;
	
	/** 支付方式 */
	int paymentType;
	
	/** 支付按钮 */
	private TextView mBtnPay;

	/**
	 * goodsInfo is the JSON array text of all goods and orderGoodname is the first good's name.
	 * Only initPaymentView sets them, so both stay null in the recharge flow.
	 */
	private String goodsInfo;
	private String orderGoodname;
	
	private void initView() {
		
		// Must exist before initRechargeView and getCustomerInfo run, because the loading helper
		// calls isShowing on it as soon as a load starts.
		dialog = new Dialog(this, R.id(mContext, "style", "DialogStyleQt"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.id(mContext, "layout", "qt_loading_dialog"));
		// Not cancelable, so the user cannot dismiss it while a request is still running.
		dialog.setCancelable(false);
		
		// 界面左侧view初始化
		// 支付，开通会员
		llPaymentContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_payment_container_qt"));
		// 商品信息
		llGoodsContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_goods_qt"));
		llGoodsNameContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_goods_name_container_qt"));
		llGoodsCountContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_goods_count_container_qt"));
		llGoodsAmountContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_goods_amount_container_qt"));

		// 商品其他信息
		llExtraContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_extra_container_qt"));
		llExtraTitleContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_extra_title_container_qt"));
		llExtraInfoContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_extra_info_container_qt"));

		// 总金额
		llOrderInfo = (LinearLayout) findViewById(R.id(mContext, "id", "ll_order_info_qt"));
		tvTotalAmt = (TextView) findViewById(R.id(mContext, "id", "tv_total_amt_qt"));

		// 充值信息
		llRechargeContainer = (LinearLayout) findViewById(R.id(mContext, "id", "ll_recharge_container_qt"));
		//充值 原本实价
		tvRechargeRealAmt = (TextView)findViewById(R.id(mContext,"id","tv_recharge_real_amt_qt"));
		//充值赠送的 实价
		tvRechargeAwardAmt = (TextView)findViewById(R.id(mContext,"id", "tv_recharge_award_amt_qt"));

		// 支付方式选择
		lvPayment = (ListView) findViewById(R.id(mContext, "id", "ll_payment_type_qt"));

		// 账户信息
		llAccount = (LinearLayout) findViewById(R.id(mContext, "id", "ll_my_account_info"));
		llBalance = (LinearLayout) findViewById(R.id(mContext, "id", "ll_balance"));
		title_Account = (TextView) findViewById(R.id(mContext, "id", "title_account"));
		//顺序
		llCoupon = (LinearLayout) findViewById(R.id(mContext, "id", "ll_coupon_qt"));
		dividerBalance = findViewById(R.id(mContext, "id", "diviver_balance"));
		dividerCoupon = findViewById(R.id(mContext, "id", "diviver_coupon"));

		tvHasCouponInfo = (TextView) findViewById(R.id(mContext, "id", "tv_has_coupon_qt"));
		tvBalance = (TextView) findViewById(R.id(mContext, "id", "tv_balance_qt"));
		tvPoint = (TextView) findViewById(R.id(mContext, "id", "tv_coupon_point_qt"));
		tvCoupon = (TextView) findViewById(R.id(mContext, "id", "tv_coupon_amt_qt"));
		tvNeedPayAmt = (TextView) findViewById(R.id(mContext, "id", "tv_need_pay_amt_qt"));
		ivUseBalance = (ImageView) findViewById(R.id(mContext, "id", "iv_use_balance_qt"));
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		myAccountLayout = (RelativeLayout) findViewById(R.id(mContext, "id", "ll_my_account_qt"));
		// Opens the account page only after a cache key exists, passing the total and the current
		// coupon position; the result is handled in onActivityResult with request code 1.
		myAccountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 进入 用户信息界面， 去绑定信息
				if (key != null) {
					Intent intent = new Intent(CashierActivity.this, UserAccountActivity.class);
					intent.putExtra("key", key);
					// 获取total_amt 传递足额后的 showView使用
					intent.putExtra("total_amt", mTotalAmt);
					// 表示选中的优惠券
					intent.putExtra("pos", mCouponPos);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// *******以下是 button********
		// 返回上个界面
		findViewById(R.id(mContext, "id", "back_qt")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CashierActivity.this.finish();
			}
		});

		// 当用户点击余额的时候 是否使用余额 取消或者 使用余额
		findViewById(R.id(mContext, "id", "ll_balance_qt")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				//当没有余额的时候是不可以进行点击的
				if(useBalance<=0){
					return;
				}else if(isUseBalance){
					ivUseBalance.setSelected(false);
					isUseBalance = false;
				}else{
					ivUseBalance.setSelected(true);
					isUseBalance = true;
				}
				//界面的值
				setNeedPayAmt();
			}
		});

		// 支付按钮
		mBtnPay = (TextView) findViewById(R.id(mContext, "id", "tv_pay_qt"));
		// Every tap goes through payment(), which refuses while isPaying is set.
		mBtnPay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				payment();
			}
		});
		
	}
		
	
	
	
	/** 初始化支付界面View */
	private void initPaymentView() {
		// Shows the goods layout in place of the recharge layout; the balance icon appears only
		// when a balance is already known.
		llPaymentContainer.setVisibility(View.VISIBLE);
		llRechargeContainer.setVisibility(View.GONE);
		//余额为0的时候不能显示拉 . 并且不可以进行点击事件
		if(useBalance>0){
			ivUseBalance.setVisibility(View.VISIBLE);
			ivUseBalance.setSelected(isUseBalance);
		}
		llOrderInfo.setVisibility(View.VISIBLE);
		llCoupon.setVisibility(View.VISIBLE);
		//有可显示的 添加余额和优惠券
		if(ConfigParams.operationList!=null && ConfigParams.operationList.size()>0){
			//初始化
			llAccount.removeAllViews();
			//将服务按照顺序添加
			 for (int i = 0; i < ConfigParams.operationList.size(); i++) {
				
				// Each matching entry is inserted at its own index in operationList, so the
				// configured order decides whether balance or coupon comes first; other strings
				// add nothing.
				if(ConfigParams.operationList.get(i).equals("balance")){
					llAccount.addView(llBalance, i);
					Log.i(TAG, "添加balance布局 到 index ＝ " + i);
				}
				if(ConfigParams.operationList.get(i).equals("coupon")){
					llAccount.addView(llCoupon,i);
					Log.i(TAG, "添加coupon布局 到 index ＝ " + i);
				}

			}
			// With two or more entries, the divider that shows depends on the first entry: balance
			// first shows the balance divider, anything else shows the coupon divider.
			if(ConfigParams.operationList.size()>1){
			if(ConfigParams.operationList.get(0).equals("balance")){
				
				dividerBalance.setVisibility(View.VISIBLE);
				dividerCoupon.setVisibility(View.GONE);
			}else{
				
				dividerBalance.setVisibility(View.GONE);
				dividerCoupon.setVisibility(View.VISIBLE);
				}
			}	
		}else{
			//都不可以显示 隐藏头部“我的账户”
			T.d("账户信息为空 隐藏");
			// With no operations configured, both the account block and its heading are hidden.
			llAccount.setVisibility(View.GONE);
			title_Account.setVisibility(View.GONE);
			
		}
		
		// One LayoutParams instance is shared by every text view added below; for example, a
		// density of 2.0 gives 8-pixel top and bottom margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, (int)(4 * density), 0, (int)(4 * density));
		mTotalAmt = mHolder.totalAmt;
		
		TextView goodName;
		TextView goodCount;
		TextView goodAmount;
		JSONArray goods = new JSONArray();
		
		// Goods rows are built only when the list is non-empty, and the first good's name becomes
		// the order's goods name.
		if(mHolder.goods !=null && mHolder.goods.size()>0){
		orderGoodname = mHolder.goods.get(0).good_name;
		//添加商品信息
		llGoodsContainer.setVisibility(View.VISIBLE);
		//根据接口传递进来的 goods商品信息的数量， 添加对应个数的商品信息
		//使用foreach 输入goods 中名字 个数 和 商品
		for (Good good : mHolder.goods) {
			// Each good appends one view to each of the three parallel columns, so rows line up
			// only because they are added in the same order.
			goodName = new TextView(this);
			goodName.setTextAppearance(this, R.id(mContext, "style", "QTOrderText"));
			goodName.setText(good.good_name);
			goodName.setLayoutParams(lp);
			
			llGoodsNameContainer.addView(goodName);
			
			goodCount = new TextView(this);
			goodCount.setTextAppearance(this, R.id(mContext, "style", "QTOrderText"));
			//截取R.string 中的string 并设置
			goodCount.setText(getString(R.id(mContext, "string", "qt_goods_count"), good.good_count));
			goodCount.setLayoutParams(lp);
			
			llGoodsCountContainer.addView(goodCount);
			goodAmount = new TextView(this);
			goodAmount.setTextAppearance(this, R.id(mContext, "style", "QTOrderText"));
			//截取R.string 中的string 并用Utils格式化金额
			goodAmount.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(good.good_amount * good.good_count)));
			goodAmount.setLayoutParams(lp);
			
			llGoodsAmountContainer.addView(goodAmount);
			//获取商品的信息 将goods的信息获取
			try{		
			// The JSON entry keeps the unit amount, not the line total; a JSONException drops only
			// this good's entry.
			JSONObject json = new JSONObject();
				json.put("name", good.good_name);
				json.put("count", good.good_count);
				json.put("amount", good.good_amount);
				json.put("des", good.good_des);
			
			goods.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
			//这个是商品的JSON字符串
			goodsInfo = goods.toString();
		}
		//添加其他文本信息
		if(mHolder.extraInfo != null && mHolder.extraInfo.size() > 0) {
			// Each extra item adds a bold title to one column and its text to the other, in the
			// same row order.
			llExtraContainer.setVisibility(View.VISIBLE);

			TextView extraTitle;
			TextView extraInfo;
			for (ExtraInfo info : mHolder.extraInfo) {
				extraTitle = new TextView(this);
				extraTitle.setTextAppearance(this, R.id(mContext, "style", "QTHeadBondBlackText"));
				extraTitle.setText(info.title);
				extraTitle.setLayoutParams(lp);

				llExtraTitleContainer.addView(extraTitle);

				extraInfo = new TextView(this);
				extraInfo.setTextAppearance(this, R.id(mContext, "style", "QTOrderText"));
				extraInfo.setText(info.info);
				extraInfo.setLayoutParams(lp);

				llExtraInfoContainer.addView(extraInfo);
			}

		}
		//将截取后的R.value的值，转换成 字符串（金额的固定格式）
		tvTotalAmt.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(mTotalAmt)));


	}

	/** 初始化充值界面View */
	private void initRechargeView() {
		// mTotalAmt is set before matchRule and before getCustomerInfo, which both send it. The
		// coupon row and the balance icon are hidden for recharge.
		mTotalAmt = mHolder.totalAmt;
		llRechargeContainer.setVisibility(View.VISIBLE);
		llPaymentContainer.setVisibility(View.GONE);
		llCoupon.setVisibility(View.GONE);
		ivUseBalance.setVisibility(View.GONE);
		//进行对于充值送金额的 请求
		getRechargeAwardInfo(""+mHolder.totalAmt);
		tvRechargeRealAmt.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(mHolder.totalAmt)));
	}
	
	/**充值返送金额 **/
	private void getRechargeAwardInfo(String totalAmt){
		// The flag is raised before the request so the dialog shows. It is cleared before the
		// re-check in both callbacks, so the dialog closes only once customer info has also
		// finished.
		isLoadingMatchRule = true;
		isShowOnCreateLoadingDialog();
		mqt.matchRule(totalAmt, new QTBizReqCallBack<MatchRuleResp>() {

			@Override
			public void onReqSuccess(MatchRuleResp result) {
				isLoadingMatchRule = false;
				isShowOnCreateLoadingDialog();
				//显示充值赠送的金额
				tvRechargeAwardAmt.setText("另外赠送"+result.getAward_amt()+"元");
			}
			@Override
			public void onReqFailed(String errorMsg) {
				isLoadingMatchRule = false;
				isShowOnCreateLoadingDialog();
				
				//返回警告信息
				Toast.makeText(CashierActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
	/**
	 * The stored value is sent as the pay type code and switched on against the QTPayCommon
	 * payment constants after a request succeeds.
	 */
	public void setSelectPayment(int position) {
		paymentType = position;
	}

	/** 有数据正在加载时显示Dialog，全部加载完成后关闭Dialog */
	final void isShowOnCreateLoadingDialog() {
		// Call after changing either loading flag; the dialog is shown at most once and dismissed
		// only when neither load is pending.
		if (isLoadingCustomerInfo || isLoadingMatchRule) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/** 显示支付方式 */
	private void showPaymentType() {
		List<String> paymentList = new ArrayList<String>();
		// A missing configuration falls back to the single code "1".
		if (ConfigParams.paymentList == null) {
			//为空时默认显示 alypay
			paymentList.add("1");
		} else {
			// Recharge copies the configured codes except "4". Payment uses the configured list
			// object itself rather than a copy.
			if (mHolder.serviceType == RECHARGE) {
				for (String payment : ConfigParams.paymentList) {
					// 不显示会员卡支付
					if (payment.equals("4")) {
						continue;
					}
					paymentList.add(payment);
				}
			} else {
				paymentList = ConfigParams.paymentList;
			}
		}
		
		// An empty list ends the page with error result 3; for example, a recharge whose
		// configuration holds only "4" ends up here.
		if (paymentList.size() <= 0) {
			onErrorReturn();
		} else {
			// The first code is preselected; each entry is parsed as an int, so entries must be
			// numeric strings.
			paymentType = Integer.valueOf(paymentList.get(0));
			
			PaymentAdapter adapter = new PaymentAdapter(this, paymentList);
			lvPayment.setAdapter(adapter);
			lvPayment.setDivider(null);
			//设置listview的高度
			int totalHeight = 0;  
	        for(int i= 0, len= adapter.getCount(); i < len ; i++){  
	            View listitem = adapter.getView(i, null, lvPayment);    
	            listitem.measure(0, 0);    
	            totalHeight += listitem.getMeasuredHeight();   
	        }  
	        ViewGroup.LayoutParams params = lvPayment.getLayoutParams();    
	        params.height = totalHeight + (lvPayment.getDividerHeight() * (adapter.getCount() - 1));    
	        lvPayment.setLayoutParams(params);  	
		}
		
	}

	/** 错误提示信息 */
	private void pageOpenErrorWithTag(String errorMsg) {
		// Shows the reason for a long time, then returns result 3 through onErrorReturn.
		Toast.makeText(this, "唤起页面失败，" + errorMsg, Toast.LENGTH_LONG).show();
		onErrorReturn();
	}

	/**
	 * Builds the screen from the intent's QTHolder; a missing holder finishes at once with result
	 * 3.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getApplication();
		setContentView(R.id(mContext, "layout", "qt_activity_cashier"));
		//作为Holder过来就直接放在了里面
		mHolder = (QTHolder) getIntent().getSerializableExtra("qt");
		T.d(String.valueOf(mHolder));
		//检查mHolder中取得的值
		if (mHolder == null) {
			onErrorReturn();
		} else {
			// The service type is copied before validation. Later dispatch in onCreate and payment
			// reads mServiceType.
			mServiceType = mHolder.serviceType;
			//充值和支付的区分
			switch (mHolder.serviceType) {
			case RECHARGE:
				// Negative totals are rejected while zero is accepted; PAY also needs at least one
				// good.
				if (mHolder.totalAmt < 0) {
					pageOpenErrorWithTag("充值金额不对！");
				}
				break;
			case PAY:
				if (mHolder.goods.size() <= 0) {
					pageOpenErrorWithTag("商品列表不能为空！");
				}
				if (mHolder.totalAmt < 0) {
					pageOpenErrorWithTag("总金额不对！");
				}
				break;
			default:
				pageOpenErrorWithTag("交易类型出错！");
			}
			// Obtained before the views are set up, since initRechargeView immediately sends
			// matchRule through it.
			mqt = QTPayCommon.getInstance(this.getApplicationContext());
			//调整出来的 界面处理 可读性  分出职责
			initView();
			
			switch (mServiceType) {
			case RECHARGE:
				//充值界面数据
				initRechargeView();	
				break;
			case PAY:
				// 收银台界面数据
				initPaymentView();
				break;
			// setNeedPayAmt below first shows the full total; it runs again once customer info
			// arrives, and with a coupon or balance the shown amount drops.
			default:
				break;
			}
			
			
			
			//注册广播监听home键
			registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			//显示支付方式 （未配置时默认支付宝，充值时去掉会员卡支付）
			showPaymentType();
			// 根据传递过来的支付总金额 设置需要支付的金额
			setNeedPayAmt();
			//根据传递过来的支付金额和key 获取用户信息（余额等）
			getCustomerInfo();
		
		}

	}
	//用于获取用户信息
	private void getCustomerInfo() {
		// Sends the total as a string with the fixed type list. On success the result is stored
		// and displayed. On failure only a token error closes the page; any other failure leaves
		// the balance at 0 and no coupons shown.
		isLoadingCustomerInfo = true;
		isShowOnCreateLoadingDialog();
		int[] types = new int[] { 3, 2, 1 };
		mqt.getCustomerInfo(mTotalAmt + "", types, new QTBizReqCallBack<CustomerInfo>() {

			@Override
			public void onReqSuccess(CustomerInfo result) {
				isLoadingCustomerInfo = false;
				isShowOnCreateLoadingDialog();
				mCustomerInfo = result;
				showCustomerInfo();
			}

			@Override
			public void onReqFailed(String errorMsg) {
				isLoadingCustomerInfo = false;
				isShowOnCreateLoadingDialog();
				//token出错时 直接finish Activity 不需要弹出任何提示
				if(	QTInterfaceManager.TOKEN_ERROR.equals(ConfigParams.resultCode)){
					CashierActivity.this.finish();
				}
			}
		});
	}

	/** 显示用户信息 */
	final void showCustomerInfo() {
		// Called after loading and again from onActivityResult. With coupons, the info is cached
		// under a fresh time-based key that enables the account page; without coupons, the key is
		// cleared.
		List<Coupon> cl = mCustomerInfo.getCoupons();
		//若有优惠券，显示优惠券（具体显示优惠券）
		if (cl.size() > 0) {
			tvHasCouponInfo.setText("有" + cl.size() + "张优惠券");
			tvHasCouponInfo.setVisibility(View.VISIBLE);
			// Each call makes a new key and a new cache entry from the current milliseconds.
			key = System.currentTimeMillis() + "";
			CacheData.getInstance().setData(key, mCustomerInfo);
		} else {
			tvHasCouponInfo.setVisibility(View.GONE);
			key = null;
		}
		// 获取用户的余额等信息
		useBalance = mCustomerInfo.getBalance();
		//当余额大于0时 并且是 支付界面时 默认使用余额
		if (useBalance > 0 && mServiceType == PAY) {
			// The balance is turned on automatically only for payment, not for recharge.
			isUseBalance = true;
			ivUseBalance.setSelected(true);
			ivUseBalance.setVisibility(View.VISIBLE);
		}
		tvPoint.setText("" + mCustomerInfo.getPoint());
		tvBalance.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(useBalance)));
		setNeedPayAmt();
	}

	/** 根据总金额设置要付的金额 */
	final void setNeedPayAmt() {
		// For example, a total of 1000 with a coupon of 300 leaves 700. A balance of 500 then
		// gives currentPayAmt 200 and realBalance 500, while a balance of 900 gives realBalance
		// 700 and currentPayAmt 0.
		currentPayAmt = mTotalAmt;
		//当用户选择优惠券后
		if (null != useCoupon) {
			currentPayAmt = mTotalAmt - useCoupon.getAmt();
			if (currentPayAmt <= 0) {
				currentPayAmt = 0;
			}
		}
		//当用户选择使用余额后
		if (isUseBalance) {
			// A coupon that already covers everything means no balance is spent.
			if (currentPayAmt == 0) {
				realBalance = 0;
			} else {
				int balance = currentPayAmt - useBalance;
				if (balance <= 0) {
					//当用户的余额大于需要支付的钱，currentPayAmt置为0,realBalance即用户使用的实际余额
					realBalance = currentPayAmt;
					currentPayAmt = 0;
					
				} else {
					//当用户的余额不够支付的时候 使用全部余额
					currentPayAmt = balance;
					realBalance = useBalance;
				}
			}
		} else {
			realBalance = 0;
		}
		//设置用户的的最后真实要使用的金额
		tvNeedPayAmt.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(currentPayAmt)));
	}

	//具体支付
	final void payment() {
		// The flag is set before any request and cleared on request failure or when onResume gets
		// the order result, so repeated taps cannot start a second request.
		if (isPaying) {
			Toast.makeText(this, "支付中，请等待支付结果！", Toast.LENGTH_SHORT).show();
		} else {
			isPaying = true;
			switch (mServiceType) {
			case RECHARGE:
				recharge();//充值
				break;
			case PAY:
				createOrder();//支付
				break;
			default:
				break;
			}
		}
	}

	// 充值
	private void recharge() {
		// Sends the selected type code and currentPayAmt as strings; on success it dispatches on
		// paymentType, and any other code starts no payment app.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		mqt.recharge(paymentType + "", currentPayAmt + "", new QTBizReqCallBack<RechargeResp>() {

			@Override
			public void onReqSuccess(RechargeResp result) {
				switch (paymentType) {
				case QTPayCommon.PAYMENT_ALIPAY:
					doAlipay();
					break;
				case QTPayCommon.PAYMENT_WECHAT:
					doWeChatPay();
					break;
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				isPaying = false;
				dialog.dismiss();
				Toast.makeText(CashierActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 支付
	private boolean isNoNeedPay;
	boolean isPaying;

	private void createOrder() {
		// The order carries the full total plus the deductions. For example, total 1000 with
		// coupon 300 and balance 500 gives coupon_amt 300, balance_amt 500 and pay_amt 200.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		//传递指定的order对象
		Order order = new Order();
		order.setOrder_token(ConfigParams.prePayOrderToken);
		//订单总金额
		order.setTotal_amt(mTotalAmt + "");
		order.setBalance_amt(realBalance + "");
		order.setPay_type(paymentType + "");

		// Coupon amount and code are sent only when a coupon is chosen.
		if (null != useCoupon) {
			order.setCoupon_amt(useCoupon.getAmt() + "");
			order.setCoupon_code(useCoupon.getCoupon_code());
		}
		//currentPayAmt为0时 无需唤起支付宝或微信 直接跳转
		if(currentPayAmt==0){
			isNoNeedPay = true;
		}else{
			isNoNeedPay = false;
		}
		order.setPay_amt(currentPayAmt + "");
		order.setGoods_name(orderGoodname);
		order.setGoods_info(goodsInfo);
		order.setMobile(mHolder.mobile);
		T.d("order = "+ order.toString());
		// After a successful order, the selected type code decides which payment app is started.
		mqt.createOrder(order, new QTBizReqCallBack<CreateOrderResp>() {

			@Override
			public void onReqSuccess(CreateOrderResp result) {
				switch (paymentType) {
				case QTPayCommon.PAYMENT_ALIPAY:
					doAlipay();//支付宝
					break;
				case QTPayCommon.PAYMENT_WECHAT:
					doWeChatPay();//微信
					break;
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				isPaying = false;
				dialog.dismiss();
				Toast.makeText(CashierActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * With nothing left to pay it returns success directly; otherwise it shows a notice and starts
	 * the Alipay flow.
	 */
	final void doAlipay() {
		if (isNoNeedPay) {
			doJump();
		} else {
			Toast.makeText(this, "正在唤起支付宝，请稍等！", Toast.LENGTH_SHORT).show();
			// 支付宝初始化
			AlipayQT.init(CashierActivity.this).pay();
		}
	}

	/**
	 * wechatQt is kept so onNewIntent can route WeChat intents. The callback only logs, and the
	 * final result is asked for in onResume.
	 */
	final void doWeChatPay() {
		if (isNoNeedPay) {
			doJump();
		} else {
			Toast.makeText(this, "正在唤起微信，请稍等！", Toast.LENGTH_SHORT).show();
			wechatQt = WeChatQT.init(this);
			wechatQt.doWechatPayment(new  QTBizReqCallBack<String>() {
				
					@Override
					public void onReqSuccess(String result) {
						T.d("微信支付sdk返回内容："+result);	
					}
					
					@Override
					public void onReqFailed(String errorMsg) {
						T.d("微信支付sdk错误信息："+errorMsg);
						
					}
				}
			);

		}
	}

	/**
	 * Closes the page with RESULT_OK and pay_result 1; it is used both when nothing is owed and
	 * after onResume confirms the order.
	 */
	private void doJump() {
		Intent i = new Intent();
		i.putExtra("pay_result", 1);
		setResult(RESULT_OK, i);
		finish();
	}
		
	
	// 选择优惠券后的处理
	private void doSelectCoupon(int couponPos) {
		// A negative position clears the coupon. A positive position picks index position-1 of the
		// coupon list, so 1 selects the first coupon. Either way the amounts are recomputed.
		if (couponPos < 0) {  
			tvCoupon.setVisibility(View.INVISIBLE);
			useCoupon = null;
		} else {
			useCoupon = mCustomerInfo.getCoupons().get(couponPos-1);
			tvCoupon.setVisibility(View.VISIBLE);
			tvCoupon.setText(getString(R.id(mContext, "string", "qt_goods_amount"), Utils.num2String(useCoupon.getAmt())));
		}
		setNeedPayAmt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPaying still being true on resume means the flow came back from the payment app.
		// The created order's result is asked for; only a success closes the page with a paid result.
		if (isPaying) {
			T.i("onResume");
			if(!dialog.isShowing()) {
				dialog.show();
			}
			// Asks for the result of the order stored in ConfigParams.qtOrderId; success closes
			// the page as paid, and failure shows the message and keeps the page open.
			mqt.setResult(ConfigParams.qtOrderId,new QTBizReqCallBack<String>() {

				@Override
				public void onReqSuccess(String result) {
					isPaying = false;
					dialog.dismiss();
					doJump();
				}

				@Override
				public void onReqFailed(String errorMsg) {
					isPaying = false;
					dialog.dismiss();
					Toast.makeText(CashierActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The account page returns RESULT_CANCELED with data. A key reloads the customer info from
		// the cache and redisplays it before the coupon is applied, so the coupon is applied on
		// top of the refreshed balance.
		if (resultCode == RESULT_CANCELED && null != data) {
			mCouponPos = data.getIntExtra("position", -1);
			String tempKey = data.getStringExtra("key");
			T.i("pos = "+mCouponPos+" : key = "+tempKey);
			if (!TextUtils.isEmpty(tempKey)) {
				mCustomerInfo = (CustomerInfo) CacheData.getInstance().getData(tempKey, false);
				showCustomerInfo();
			}
			doSelectCoupon(mCouponPos);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the home-key receiver registered in onCreate.
		super.onDestroy();
		if(mHomeKeyEventReceiver != null) {
			unregisterReceiver(mHomeKeyEventReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes, after a warning toast when a payment is running; the method
		// returns false for every key and does not call the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isPaying) {
				Toast.makeText(this, "请等待支付结果！", Toast.LENGTH_SHORT).show();
			}
			finish();
		}

		return false;
	}

	/** 错误返回 */
	public void onErrorReturn() {
		// Result code 3 marks any failure to open or use the page; pageOpenErrorWithTag and
		// showPaymentType also end here.
		setResult(3);
		finish();
	}

	/**
	 * Listens for system dialogs closing, registered in onCreate, to catch the Home and
	 * recent-apps keys.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

		// The extra name holding the reason, and the two reason values that close the page.
		String SYSTEM_REASON = "reason";

		String SYSTEM_HOME_KEY = "homekey";

		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				T.i("Reason = "+reason);
				// Pressing Home or opening recent apps finishes the page, warning first when a
				// payment is in progress.
				if (SYSTEM_HOME_KEY.equals(reason) || SYSTEM_HOME_KEY_LONG.equals(reason)) {
					if(isPaying) {
						Toast.makeText(CashierActivity.this, "请等待支付结果！", Toast.LENGTH_SHORT).show();
					}
					CashierActivity.this.finish();

				}
			}
		}
	};

	/**
	 * Passes new intents to the WeChat API with this activity as handler, so onReq and onResp are
	 * called; nothing happens before doWeChatPay has created wechatQt.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(null != wechatQt && null != wechatQt.getWXapi()) {
			wechatQt.getWXapi().handleIntent(intent, this);
		}
	}
	
	/**
	 * Only logs the request's fields; it changes no state.
	 */
	@Override
	public void onReq(BaseReq req) {
		Log.e(TAG, req.transaction);
		Log.e(TAG, req.openId);
		Log.e(TAG, req.getType()+"");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only logs; a response of type 5 also logs errCode, and the payment state is settled in
		// onResume rather than here.
		Log.e(TAG, baseResp.errStr);
		Log.e(TAG, baseResp.errStr);
		// 微信支付的返回
		if (baseResp.getType() == 5) {
	       Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
	       }
	}

}
