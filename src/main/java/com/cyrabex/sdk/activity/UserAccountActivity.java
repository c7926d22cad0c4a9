/*
 * Shows the coupons that come with a customer's info and lets the user mark one of them before
 * going back. onCreate reads a cache key, the earlier chosen position and the total amount from
 * the intent. It then loads the CustomerInfo cached under that key and binds its coupons to a
 * pull-to-refresh list through the inner adapter. A pull asks QTPayCommon for fresh customer info,
 * caches it under a new time-based key and swaps in the new coupon list. Clicking a row toggles
 * mPosition, and the back button returns the position and the latest key as extras. Every layout,
 * view, drawable and color id is looked up by name through R.id at run time.
 */
package com.cyrabex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyrabex.sdk.R;
import com.cyrabex.sdk.common.QTCallBack;
import com.cyrabex.sdk.common.QTPayCommon;
import com.cyrabex.sdk.entity.Coupon;
import com.cyrabex.sdk.entity.CustomerInfo;
import com.cyrabex.sdk.utils.CacheData;
import com.cyrabex.sdk.utils.T;
import com.cyrabex.sdk.utils.Utils;

import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast") public class UserAccountActivity extends Activity {


	/**
	 * Total amount taken from the intent. A negative value means it was missing. It is sent as a
	 * string on each refresh.
	 */
	int totalAmt;
	/**
	 * Chosen row as seen by the click listener, or -1 for none. It starts from the "pos" extra.
	 */
	int mPosition=-1;
	/**
	 * Set to true once any row is drawn as selected. It decides whether the back button returns
	 * extras.
	 */
	boolean isSelect=false;
	String mKey;
	CouponAdapter mCouponAdapter;
	PullToRefreshListView mPullRefreshListView;
	QTPayCommon mqt;
	/**
	 * Coupons the adapter reads. A successful refresh replaces the whole list.
	 */
	List<Coupon> dataList;
	private LayoutInflater inflater;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context serves only the resource lookups by name.
		mContext=getApplication();
		mCouponAdapter=new CouponAdapter();
		setContentView(R.id(mContext,"layout","qt_activity_user_account"));
		//获取数据
		String key =getIntent().getStringExtra("key");
		mPosition=getIntent().getIntExtra("pos", -1);
		totalAmt=getIntent().getIntExtra("total_amt", -1);
		T.i("当前选中的position为："+mPosition);
		// With no key or no amount, onCreate stops after setContentView. The list is then never
		// bound and the back button gets no listener.
		if (TextUtils.isEmpty(key) || totalAmt<0) {
			return;
		}
		//初始化界面
		inflater = LayoutInflater.from(this);
		findViewById(R.id(mContext,"id","back_qt")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if (isSelect) {
					intent.putExtra("position", mPosition);
					// mKey stays null unless a refresh has succeeded.
					intent.putExtra("key", mKey);
				}
				// The result code is always RESULT_CANCELED. The caller gets the
				// choice only through the extras.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		// Reads the CustomerInfo stored under the caller's key. getCoupons is called on it right
		// away.
		CustomerInfo data=(CustomerInfo) CacheData.getInstance().getData(key,true);
		dataList = data.getCoupons();
		mqt=QTPayCommon.getInstance(UserAccountActivity.this);
		mPullRefreshListView =  (PullToRefreshListView) findViewById(R.id(mContext,"id","pull_refresh_list_qt"));
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Coupon types sent with each refresh request, in this order.
						int[] types={3,2,1};
						mqt.getCustomerInfo(totalAmt+"", types, new QTCallBack() {
							
							@Override
							public void onSuccess(Map<String, Object> result) {
								if (result.containsKey("customer_info")) {
									CustomerInfo info = (CustomerInfo) result.get("customer_info");
									// Each successful refresh stores its data under a fresh key
									// made from the current time in milliseconds. The back button
									// returns this key so the caller can read the same data.
									UserAccountActivity.this.mKey=System.currentTimeMillis()+"";
									CacheData.getInstance().setData(mKey,info);
									dataList=info.getCoupons();
									mCouponAdapter.notifyDataSetChanged();
								}
								// onRefreshComplete runs in both callbacks. The refresh indicator
								// therefore stops even on error, or when the result has no
								// customer_info.
								mPullRefreshListView.onRefreshComplete();
							}
							
							@Override
							public void onError(Map<String, String> error) {
								Toast.makeText(UserAccountActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
								mPullRefreshListView.onRefreshComplete();
								
							}
						});

					}
				});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Clicks report positions from this inner ListView, and getView compares them against its
		// own adapter positions.
		actualListView.setAdapter(mCouponAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				T.i("当前点击的position = "+position);
			   // Clicking the chosen row again clears the choice, and any other row becomes the
			   // choice. For example, clicking 2 then 2 gives mPosition 2, then -1.
			   if (mPosition==position) {
				   mPosition=-1;
				}else{
				 mPosition=position;
				}
			   // Redraws the visible rows so getView applies the selected or unselected look to
			   // each.
			   mCouponAdapter.notifyDataSetChanged();
			}
		});
	
	}
	
	class CouponAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Coupon at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T.w("==>getView:position"+position);
			ViewHolder holder;
			// A view is inflated and its children are looked up only when there is no recycled
			// view. Otherwise the holder stored in the tag is reused.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView=inflater.inflate(R.id(mContext,"layout","qt_item_coupon_list"), null);
				holder.tvAmt = (TextView) convertView.findViewById(R.id(mContext,"id","tv_amt_qt"));
				holder.tvCondition = (TextView) convertView.findViewById(R.id(mContext,"id","tv_condition_qt"));
				holder.llAll = (LinearLayout) convertView.findViewById(R.id(mContext,"id","ll_all"));
				holder.tvDate = (TextView) convertView.findViewById(R.id(mContext,"id","tv_date_qt"));
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			//设置值
			setAmtFormat(position, holder);
			// Title and expiry time are shown exactly as the Coupon returns them.
			holder.tvCondition.setText(dataList.get(position).getTitle());
			holder.tvDate.setText(dataList.get(position).getExpire_time());
			// list positions are offset by one for the pull-to-refresh header
			if (mPosition==position+1) {
				T.i(position+"当前选中");
				//选中
				viewSelected(convertView, holder);
			}else{
				//未选中
				viewNoSelected(convertView, holder);
			}
			return convertView;
		}

		private void setAmtFormat(int position, ViewHolder holder) {
			// Amounts are in cents and shown in yuan with two decimals, e.g. 1250 gives "12.50", so
			// a '.' is always there. The integer part is drawn at 43sp bold and the dot and fraction
			// at 22sp.
			String amt = Utils.num2String(dataList.get(position).getAmt());
			int dotIndex = amt.indexOf('.');
			Spannable span=new SpannableString(amt);
			// With "12.50", dotIndex is 2. Characters 0 and 1 get 43sp bold, and characters 2 to 4
			// (".50") get 22sp normal.
			span.setSpan(new AbsoluteSizeSpan(43,true), 0, dotIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.setSpan(new StyleSpan(Typeface.BOLD), 0, dotIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(22, true), dotIndex, amt.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				span.setSpan(new StyleSpan(Typeface.NORMAL), dotIndex, amt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.tvAmt.setText(span);
		}

		private void viewNoSelected(View convertView, ViewHolder holder) {
			// Unselected look: first coupon background, white text and hidden tick. INVISIBLE
			// keeps the tick's space, so the row layout does not shift between states.
			holder.llAll.setBackgroundResource(R.id(mContext,"drawable","qt_coupon1_bg"));
			holder.tvAmt.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextWhite")));
			holder.tvCondition.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextWhite")));
			holder.tvDate.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextWhite")));
			TextView tvText1 = (TextView) convertView.findViewById(R.id(mContext,"id","tv_text1_qt"));
			tvText1.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextWhite")));
			TextView tvRmb=(TextView) convertView.findViewById(R.id(mContext,"id","tv_rmb_qt"));
			tvRmb.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextWhite")));
			View ivTick=convertView.findViewById(R.id(mContext,"id","iv_tiick_qt"));
			ivTick.setVisibility(View.INVISIBLE);
		}

		private void viewSelected(View convertView, ViewHolder holder) {
			// This is the only place isSelect changes.
			isSelect=true;
			holder.llAll.setBackgroundResource(R.id(mContext,"drawable","qt_coupon2_bg"));
			holder.tvAmt.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextPink")));
			holder.tvCondition.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextPink")));
			holder.tvDate.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextPink")));
			TextView tvText1 = (TextView) convertView.findViewById(R.id(mContext,"id","tv_text1_qt"));
			tvText1.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextPink")));
			TextView tvRmb=(TextView) convertView.findViewById(R.id(mContext,"id","tv_rmb_qt"));
			tvRmb.setTextColor(getResources().getColor(R.id(mContext,"color","qtTextPink")));
			View ivTick=convertView.findViewById(R.id(mContext,"id","iv_tiick_qt"));
			ivTick.setVisibility(View.VISIBLE);
		}
		
		private class ViewHolder{
			LinearLayout llAll;
			TextView tvAmt,tvCondition,tvDate;
			
		}
		
	
				
	}
}
