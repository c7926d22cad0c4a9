/*
 * Fills the coupon dialog's text views from the id, type, park, addr and date bundle values when
 * the dialog is shown. The id is prefixed with "No. ". The hint view is hidden for logged-in users
 * and shown otherwise.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.libeskygo.ButtonDialog;

class CouponDialogBinder implements ButtonDialog.DialogShowListener {
	final MainActivity activity;
	final Bundle args;
	final boolean loggedIn;

	CouponDialogBinder(MainActivity activity, Bundle args, boolean loggedIn) {
		this.activity = activity;
		this.args = args;
		this.loggedIn = loggedIn;
	}

	/**
	 * Each view is looked up on the dialog itself, so the layout the dialog shows must contain all
	 * six ids.
	 */
	@Override
	public void onDialogShow(ButtonDialog dialog, View v) {
		((TextView) dialog.findViewById(R.id.tv_coupon_id)).setText("No. " + args.getString("id"));
		((TextView) dialog.findViewById(R.id.tv_coupon_type)).setText(args.getString("type"));
		((TextView) dialog.findViewById(R.id.tv_coupon_park)).setText(args.getString("park"));
		((TextView) dialog.findViewById(R.id.tv_coupon_addr)).setText(args.getString("addr"));
		((TextView) dialog.findViewById(R.id.tv_coupon_date)).setText(args.getString("date"));
		((TextView) dialog.findViewById(R.id.tv_coupon_hint)).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
	}
	
}
