/*
 * Builds each row of the coupon ListView for CouponListFragment's adapter. Every call inflates a
 * fresh coupon_row and fills it from the ParkData.Coupon at that position.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

class CouponRowFactory implements CustomArrayAdapter.ViewProvider {

	CouponRowFactory(CouponListFragment fragment) {
		this.fragment = fragment;
	}

	final CouponListFragment fragment;

	@Override
	public View provideView(ArrayAdapter adapter, int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(fragment.activity);
        View row = inflater.inflate(R.layout.coupon_row, null);
        ParkData.Coupon coupon = (ParkData.Coupon)adapter.getItem(position);
        // Locked coupons hide the detail block and show only a placeholder image; unlocked coupons
        // do the reverse.
        row.findViewById(R.id.ll_coupon).setVisibility(coupon.locked? View.INVISIBLE: View.VISIBLE);
        View fake = row.findViewById(R.id.iv_fake);
        fake.setVisibility(coupon.locked? View.VISIBLE: View.INVISIBLE);
        if (coupon.locked) {
        	((ImageView)fake).setImageResource(CouponListFragment.couponImages[position & 3]);
        	return row;
        }
        ((TextView)row.findViewById(R.id.tv_coupon_type)).setText(coupon.code);
        ((TextView)row.findViewById(R.id.tv_coupon_date)).setText(FormatUtil.format(
            "%s: %s", fragment.getString(R.string.coup_expired),
            TimeUtil.formatMillis("yyyy/MM/dd HH:mm", coupon.expireTime)));
        ((TextView)row.findViewById(R.id.tv_coupon_park)).setText(coupon.validity);
        ((TextView)row.findViewById(R.id.tv_coupon_addr)).setText(coupon.description);
        ((TextView)row.findViewById(R.id.tv_coupon_id)).setText("No. " + coupon.source);
        // Used takes precedence over expired: a used coupon that is past expiry shows only the
        // used mask.
        if (coupon.isUsed()) {
        	((ImageView)row.findViewById(R.id.iv_mask_used)).setVisibility(View.VISIBLE);
        }
        else if (coupon.isExpired()) {
        	((ImageView)row.findViewById(R.id.iv_mask_expire)).setVisibility(View.VISIBLE);
        }
        return row;
	}
}
