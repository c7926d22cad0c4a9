package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class CouponSelectCallback implements ParkData.ParkCallback {
	final MainActivity activity;
	final ParkData.ParkInfo listener;

	CouponSelectCallback(MainActivity atv, ParkData.ParkInfo handler) {
		this.activity = atv;
		this.listener = handler;
	}
	
	@Override
	public void onResult(int rc, Object r) {
		com.a.a.v json = (com.a.a.v) r;
		String id = json.b("id").c();
		Logger.info("MainActivity", " id=%s, name=%s, title=%s", 
				id, json.b("name").c(), json.b("title").c());
		activity.submitIdentity(id, "android", UiUtil.getMacAddress2(activity), new CouponDetailCallback(this));
	}
}
