/*
 * A WeakHandler bound to the activity that holds its CouponListFragment; handleMessage ignores
 * every message.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

class CouponListHandler extends WeakHandler {

	CouponListHandler(CouponListFragment fragment, Activity activity) {
		super(activity);
		this.fragment = fragment;
	}

	final CouponListFragment fragment;

	@Override
	public void handleMessage(Message msg) {
	}
}
