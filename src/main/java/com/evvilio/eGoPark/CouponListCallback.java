/*
 * Turns the coupon-list reply from ParkApi into the two lists that CouponListFragment displays. It
 * clears the loading indicator, then either shows an error dialog or parses the instances array
 * into ParkData.Coupon objects. Each coupon is sorted into the current or the history list, and
 * the fragment's selected tab is then redrawn through showTab.
 */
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
	/**
	 * The request mode passed in by loadCoupons; this class only writes it to the log.
	 */
	final int mode;

	@Override
	public void onResponse(Exception ex, String content) {
		// Runs before the status check so the indicator is cleared on both the error path and the
		// success path.
		fragment.activity.hideLoading();
		int errCode = ParkApi.checkStatus(content);
		if (errCode != 0) {
	        ButtonDialog.createDialog(
	    		fragment.activity, null, fragment.getString(R.string.err_title), ParkApi.getErrorMessage(errCode), 0, R.style.MyDialog,
	            new int[] { 2 }, new int[] { R.string.btn_yes }, null, null).show();
			Logger.error("CouponListFragment", "getMyCouponList failed!");
		}
		else {
			JsonObject response = ParkApi.parseResponse(content);
			// Both lists are emptied before refilling, so a repeated load replaces the coupons
			// instead of adding duplicates.
			fragment.couponLists[0].clear();
			fragment.couponLists[1].clear();
			JsonArray instances = response.get("instances").getAsJsonArray();
			Logger.info("CouponListFragment", "getMyCouponList() ok! mode=%d, count=%d", mode, instances.size());
			// Every field read below except effects must be present on each instance. Gson's get
			// returns null for a missing key, so the accessor call that follows would then throw.
			for (int i = 0; i < instances.size(); i++) {
				JsonObject item = instances.get(i).getAsJsonObject();
				String cid = item.get("id").getAsString();
				String code = item.get("code").getAsString();
				String description = item.get("description").getAsString();
				String title = item.get("title").getAsString();
				String status = item.get("status").getAsString();
				boolean active = item.get("active").getAsBoolean();
				long createdTime = item.get("createdAt").getAsLong();
				long modifiedTime = item.get("updatedAt").getAsLong();
				long expireTime = item.get("expiredAt").getAsLong();
				String name = "?";
				int level = 0;
				if (item.has("effects")) {
					JsonArray effects = item.get("effects").getAsJsonArray();
					// Each effect overwrites name and level, so only the last entry counts:
					// effects [{type A, value 5}, {type B, value 10}] leaves level 10. With no
					// effects array, level stays 0 and name stays "?".
					for (int k = 0; k < effects.size(); k++) {
						JsonObject effect = effects.get(k).getAsJsonObject();
						name = effect.get("type").getAsString();
						level = effect.get("value").getAsInt();
						Logger.debug("CouponListFragment", "O#%d: name=%s, value=%d", k, name, level);
					}
				}
				// Server fields go to differently named setters: title becomes code, description
				// becomes condition, code becomes source, and createdAt and updatedAt become the
				// start and end times. Validity and description are fixed resource strings, not
				// server data.
				ParkData.Coupon coupon = new ParkData.Coupon(cid)
				    .setCode(title)
				    .setCondition(description)
				    .setSource(code)
				    .setStatus(status)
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
						i, cid, title, description, code, name, level, status);
			}
			// Redraws whichever tab is currently selected, which may be the history tab.
			fragment.showTab(fragment.tabIndex);
		}
	}
}
