/*
 * Receives a coupon instance object, reads its id, code, title, status and timestamps, and logs
 * them. It then opens the shake dialog with the coupon code and title, the parent's parking lot
 * name and address, and the formatted expiry time.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

class CouponDetailCallback implements ParkData.ParkCallback {
	final CouponSelectCallback parent;

	CouponDetailCallback(CouponSelectCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int rc, Object r) {
		com.google.gson.JsonObject json = (com.google.gson.JsonObject) r;
		// These defaults remain for every field not yet read when a missing key or wrong type
		// throws inside the try. The dialog below still opens in that case, with empty text or a
		// zero time.
		String id = "", code = "", title = "", status = "";
		long cd = 0l, ud = 0l, ed = 0l, xd = 0l;
		try {
			com.google.gson.JsonObject inst = json.get("instance").getAsJsonObject();
			id = inst.get("id").getAsString();
			code = inst.get("code").getAsString();
			title = inst.get("title").getAsString();
			status = inst.get("status").getAsString();
			cd = inst.get("createdAt").getAsLong();
			ud = inst.get("updatedAt").getAsLong();
			ed = inst.get("expiredAt").getAsLong();
		} catch (Exception e) {
			Logger.error("MainActivity", "Exception: e=%s", e.toString());
		}
		Logger.debug("MainActivity", "cid=%s, tit=%s, code=%s, stat=%s, cd=%s, ud=%s, ed=%s, xd=%s", 
				id, title, code, status, TimeUtil.formatMillis("yyyy/MM/dd HH:mm", cd),
				TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ud), TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ed),
				TimeUtil.formatMillis("yyyy/MM/dd HH:mm", xd));
		Bundle param = new Bundle();
		param.putString("id", code);
		param.putString("type", title);
		param.putString("park", parent.parkingLot.name); 
		param.putString("addr", parent.parkingLot.address);
		param.putString("date", "失效時間: "+TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ed));
		parent.activity.showShakeDialog(param);
	}
}
