/*
 * Handles taps on the coupon list: onItemClick logs the tapped row's position and id and puts the
 * position into a new Bundle under the key bid.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class CouponItemClickListener implements AdapterView.OnItemClickListener {

	CouponItemClickListener(CouponListFragment fragment) {
		this.fragment = fragment;
	}

	final CouponListFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.info("CouponListFragment", "pos=%d, id=%d", position, id);
		Bundle args = new Bundle();
		args.putInt("bid", position);
	}
}
