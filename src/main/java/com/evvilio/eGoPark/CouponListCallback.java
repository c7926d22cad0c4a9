package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive through onResponse. A nonzero status from ParkApi.checkStatus shows an error
 * dialog, and zero rebuilds both coupon lists from the response.
 */
class CouponListCallback implements ParkApi.ParkApiCallback {

	CouponListCallback(CouponListFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	final CouponListFragment fragment;
	final int mode;

	@Override
	public void onResponse(Exception ex, String content) {
		fragment.activity.hideLoading();
		int status = ParkApi.checkStatus(content);
		// On error the lists are not touched, so the previously loaded coupons stay on screen.
		if (status != 0) {
	        ButtonDialog.createDialog(
	    		fragment.activity, null, fragment.getString(R.string.err_title), ParkApi.getErrorMessage(status), 0, R.style.MyDialog,
	            new int[] { 2 }, new int[] { R.string.btn_yes }, null, null).show();
			Logger.error("CouponListFragment", "getMyCouponList failed!");
		}
		else {
			JsonObject instance = ParkApi.parseResponse(content);
			// Both lists are cleared before they are refilled, so a reload replaces the earlier
			// results instead of adding to them.
			fragment.couponLists[0].clear();
			fragment.couponLists[1].clear();
			JsonArray instances = instance.get("instances").getAsJsonArray();
			Logger.info("CouponListFragment", "getMyCouponList() ok! mode=%d, count=%d", mode, instances.size());
			for (int i = 0; i < instances.size(); i++) {
				JsonObject instance2 = instances.get(i).getAsJsonObject();
				String cid = instance2.get("id").getAsString();
				String code = instance2.get("code").getAsString();
				String description = instance2.get("description").getAsString();
				String title = instance2.get("title").getAsString();
				String status2 = instance2.get("status").getAsString();
				boolean active = instance2.get("active").getAsBoolean();
				long createdTime = instance2.get("createdAt").getAsLong();
				long modifiedTime = instance2.get("updatedAt").getAsLong();
				long expireTime = instance2.get("expiredAt").getAsLong();
				String name = "?";
				int level = 0;
				// Effects are optional. Without them the name stays "?" and the level stays 0.
				// With several effects, only the last one's values are kept.
				if (instance2.has("effects")) {
					JsonArray outputs = instance2.get("effects").getAsJsonArray();
					for (int k = 0; k < outputs.size(); k++) {
						JsonObject output = outputs.get(k).getAsJsonObject();
						name = output.get("type").getAsString();
						level = output.get("value").getAsInt();
						Logger.debug("CouponListFragment", "O#%d: name=%s, value=%d", k, name, level);
					}
				}
				// The title is stored as the coupon's code and the server code as its source.
				// CouponRowFactory shows the code as the type line and the source after "No.".
				ParkData.Coupon coupon = new ParkData.Coupon(cid)
				    .setCode(title)
				    .setCondition(description)
				    .setSource(code)
				    .setStatus(status2)
				    .setValidity(fragment.getString(R.string.guogou_name))
				    .setDescription(fragment.getString(R.string.guogou_addr))
				    .setStartTime(createdTime)
				    .setEndTime(modifiedTime)
				    .setExpireTime(expireTime)
				    .setLevel(level);
				// History gets every coupon that is used, expired or inactive. All others go to
				// tab 0.
				int tab = coupon.isUsed() || coupon.isExpired() || !active? 1: 0;
				fragment.couponLists[tab].add(coupon);
				Logger.debug("CouponListFragment", "#%d: cid=%s, title=%s, desc=%s, code=%s, name=%s, value=%d, status=%s",
						i, cid, title, description, code, name, level, status2);
			}
			// Redraws whichever tab is selected, not always tab 0.
			fragment.showTab(fragment.tabIndex);
		}
	}
}
