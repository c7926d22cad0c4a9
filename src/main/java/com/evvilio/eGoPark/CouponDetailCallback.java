package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

class CouponDetailCallback implements ParkData.ParkCallback {
	final CouponSelectCallback parent;

	CouponDetailCallback(CouponSelectCallback pa) {
		this.parent = pa;
	}

	@Override
	public void onResult(int rc, Object r) {
		com.a.a.v json = (com.a.a.v) r;
		// Defaults keep the dialog showing if a field is missing; fields after the failing one
		// keep them too.
		String id = "", code = "", title = "", status = "";
		long cd = 0l, ud = 0l, ed = 0l, xd = 0l;
		try {
			com.a.a.v inst = json.b("instance").m();
			id = inst.b("id").c();
			code = inst.b("code").c();
			title = inst.b("title").c();
			status = inst.b("status").c();
			cd = inst.b("createdAt").f();
			ud = inst.b("updatedAt").f();
			ed = inst.b("expiredAt").f();
		} catch (Exception e) {
			Logger.error("MainActivity", "Exception: e=%s", e.toString());
		}
		Logger.debug("MainActivity", "cid=%s, tit=%s, code=%s, stat=%s, cd=%s, ud=%s, ed=%s, xd=%s", 
				id, title, code, status, TimeUtil.formatMillis("yyyy/MM/dd HH:mm", cd),
				TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ud), TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ed),
				TimeUtil.formatMillis("yyyy/MM/dd HH:mm", xd));
		Bundle param = new Bundle();
		// The dialog's "id" holds the coupon code, not its id; keys must match those
		// CouponDialogBinder reads.
		param.putString("id", code);
		param.putString("type", title);
		param.putString("park", parent.listener.name); 
		param.putString("addr", parent.listener.address);
		// A missing expiredAt leaves ed at 0, which is formatted as is.
		param.putString("date", "失效時間: "+TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ed));
		parent.activity.showShakeDialog(param);
	}
}
