package com.evvilio.eGoPark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

/**
 * View provider to customize coupon list row views for coupon list adapters.
 */
class CouponRowBinder implements CustomArrayAdapter.ViewProvider {

    final CouponPickerSetup picker;

    CouponRowBinder(CouponPickerSetup picker) {
        this.picker = picker;
    }

    /**
     * A new row is inflated for every position and the recycled row is ignored, so each row starts
     * from the layout's defaults.
     */
    @Override
    public View provideView(ArrayAdapter adapter, int pos, View row, ViewGroup parent) {
        /* Initialize the row view */
        Activity activity = picker.fragment.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        row = inflater.inflate(R.layout.coupon_row, null);

        ParkData.Coupon item = (ParkData.Coupon) adapter.getItem(pos);
        ((TextView) row.findViewById(R.id.tv_coupon_type)).setText(item.code);

        String prompt = picker.fragment.getString(R.string.coup_expired);
        // The expiry time is shown to the minute, after the coup_expired prompt.
        String date = TimeUtil.formatMillis("yyyy/MM/dd HH:mm", item.expireTime);
        ((TextView) row.findViewById(R.id.tv_coupon_date)).setText(
                FormatUtil.format("%s: %s", prompt, date));

        ((TextView) row.findViewById(R.id.tv_coupon_park)).setText(item.validity);
        ((TextView) row.findViewById(R.id.tv_coupon_id)).setText("No. " + item.source);
        ((TextView) row.findViewById(R.id.tv_coupon_addr)).setVisibility(View.GONE);

        // Only used coupons hide the used mask. Because the row is freshly inflated, every other
        // coupon keeps the mask that the layout shows by default.
        if (item.isUsed()) {
            ((ImageView) row.findViewById(R.id.iv_mask_used)).setVisibility(View.GONE);
        }

        return row;
    }

}
