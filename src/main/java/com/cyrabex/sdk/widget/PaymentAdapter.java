/*
 * Shows a cashier screen's payment options as a list, one row per entry of a string list whose
 * items are numeric payment codes, and keeps exactly one row marked as selected. The constructor
 * selects the first entry and reports its code to the hosting CashierActivity. Tapping a row
 * rebuilds the selection map, reports the tapped code and calls notifyDataSetChanged so that
 * getView redraws the checkmarks. getView reuses row views through a holder, picks the logo and
 * label by code, and hides the divider under the last row.
 */
package com.cyrabex.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrabex.sdk.R;
import com.cyrabex.sdk.activity.CashierActivity;
import com.cyrabex.sdk.common.QTPayCommon;
import com.cyrabex.sdk.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PaymentAdapter extends BaseAdapter{
	
	Activity mActivity;
	List<String> mList;
	/**
	 * Maps each row position to whether it is selected, filled for every position of mList;
	 * getView reads it for each row, so its keys must cover the list size.
	 */
	Map<Integer, Boolean> selectData;
	
	/**
	 * mActivity must be a CashierActivity and mList must be non-empty with integer strings, since
	 * the first entry is parsed and passed to setSelectPayment; otherwise a cast, index or
	 * number-format exception is thrown.
	 */
	public PaymentAdapter(Activity mActivity, List<String> mList){
		this.mActivity = mActivity;
		this.mList = mList;
		selectData = new HashMap<Integer, Boolean>();
		// Only position 0 starts selected; a three-item list gives {0:true, 1:false,
		// 2:true→false}, that is {0:true, 1:false, 2:false}.
		for(int i = 0 ; i < mList.size(); i++){
			if(i == 0){
				selectData.put(i, true);
			}else{
				selectData.put(i, false);
			}
		}
		((CashierActivity)mActivity).setSelectPayment(Integer.valueOf(mList.get(0)));
		T.d("+++++++++"+mList.toString());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the child views are looked
		// up only when a new row is inflated.
		if(null == view){
			view = LayoutInflater.from(mActivity).inflate(
					R.id(mActivity.getApplication(),"layout", "qt_adapter_payment"), null);
			holder = new ViewHolder();
			holder.container = (LinearLayout) view.findViewById(R.id(mActivity.getApplication(), "id", "ll_payment_container_qt"));
			holder.logo = (ImageView) view.findViewById(R.id(mActivity.getApplication(),"id", "logo_qt"));
			holder.paymentName = (TextView) view.findViewById(R.id(mActivity.getApplication(),"id","payment_name_qt"));
			holder.checkBox = (ImageView) view.findViewById(R.id(mActivity.getApplication(),"id", "cb_pay_qt"));
			holder.divider = view.findViewById(R.id(mActivity.getApplication(),"id", "divider_qt"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// The listener is set again on each bind so the captured index matches the row's current
		// position.
		holder.container.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Rebuilds the whole map so only the tapped position is true; tapping row 2 of
				// three gives {0:false, 1:false, 2:true}.
				selectData.clear();
				for(int i = 0; i < mList.size(); i++){
					if(i == index){
						selectData.put(i, true);
					}else{
						selectData.put(i, false);
					}
				}
				((CashierActivity)mActivity).setSelectPayment(Integer.valueOf(mList.get(index)));
				// Redraws every row, so the previous checkmark disappears and the new one shows.
				PaymentAdapter.this.notifyDataSetChanged();
					
			}
			
		});
		// A code that matches no case leaves the logo, name and checkmark as the reused view had
		// them.
		switch (Integer.valueOf(mList.get(index))) {
		case QTPayCommon.PAYMENT_ALIPAY:
			holder.logo.setImageResource(R.id(mActivity.getApplication(),"drawable", "qt_alipay_logo"));
			holder.paymentName.setText(R.id(mActivity.getApplication(),"string","qt_payment_alipay"));
			if (selectData.get(index)) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the checkmark's space reserved, unlike GONE.
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			break;
		case QTPayCommon.PAYMENT_WECHAT:
			holder.logo.setImageResource(R.id(mActivity.getApplication(),"drawable", "qt_weixin_logo"));
			holder.paymentName.setText(R.id(mActivity.getApplication(),"string", "qt_payment_wechat"));
			if (selectData.get(index)) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			holder.logo.setImageResource(R.id(mActivity.getApplication(),"drawable", "qt_qpos_logo"));
			holder.paymentName.setText(R.id(mActivity.getApplication(),"string", "qt_payment_qpos"));
			if (selectData.get(index)) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			break;
		case 5:
			holder.logo.setImageResource(R.id(mActivity.getApplication(),"drawable", "qt_cod_logo"));
			holder.paymentName.setText(R.id(mActivity.getApplication(),"string", "qt_payment_money"));
			if (selectData.get(index)) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		// Only the last row hides its divider; with four entries, position 3 gets GONE.
		if (index == mList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Caches a row's child views in the row's tag so rebinding skips findViewById.
	 */
	class ViewHolder { 
		ImageView logo;
		ImageView checkBox;
		TextView paymentName;
		LinearLayout container;
		View divider;
	}

}
