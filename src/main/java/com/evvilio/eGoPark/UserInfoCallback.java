/*
 * Handles the reply to fetching the logged-in user's profile. On failure it logs the user out by
 * clearing the flag and token, and refreshes the main screen's login state. It shows the error
 * dialog only when the code is not the unauthorized one. On success it stores the id, active flag,
 * points and timestamps, then the optional profile fields, and finally calls checkSession.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

class UserInfoCallback implements ParkApi.ParkApiCallback {
	final LoginActivity activity;
	UserInfoCallback(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideProgress();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			activity.dialog = ButtonDialog.createDialog(LoginActivity.mainActivity, 
					activity.controller, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			// unauthorized: the dialog is created but not shown
			if(rc == 1074790400) {
				Logger.error("LoginActivity", "Unauthorized!");
			}
			else if(activity.dialog != null) {
				activity.dialog.show();
			}
			Logger.error("LoginActivity", "GetMyInfo failed!");
			ParkData.getUser().setLoggedIn(false).setToken("");
			LoginActivity.mainActivity.refreshLoginState();
			return;
		}
		com.google.gson.JsonObject root = ParkApi.parseResponse(json);
		ParkData.User user = ParkData.getUser();
		// These five fields are read outside the try, so a reply missing any of them throws before
		// checkSession is reached.
		String uid = root.get("id").getAsString();
		boolean active = root.get("active").getAsBoolean();
		int points = root.get("points").getAsInt();
		user.setUid(uid).setActive(active).setPoints(points)
				.setCreatedAt(root.get("createdAt").getAsLong()).setUpdatedAt(root.get("updatedAt").getAsLong());
		Logger.info("LoginActivity", "id=%s, act=%s, pts=%d, created=%s, updated=%s", 
			user.uid, user.active, user.points, user.createdAt, user.updatedAt);
		
		// A failure inside this block is only logged. Fields set before it keep their new values,
		// and checkSession still runs afterwards.
		try {
			String str = null;
			// A missing key and a JSON null both become a Java null here, so setFullName receives
			// null in either case; the three fields below follow the same rule.
			str = (!root.has("fullname") || root.get("fullname").isJsonNull()) ? null : root.get("fullname").getAsString();
			user.setFullName(str);
			Logger.debug("LoginActivity", "fullname=%s", user.fullName);

			str = (!root.has("nickname") || root.get("nickname").isJsonNull()) ? null : root.get("nickname").getAsString();
			user.setUserName(str);
			Logger.debug("LoginActivity", "nickname=%s", user.userName);

			str = (!root.has("email") || root.get("email").isJsonNull()) ? null : root.get("email").getAsString();
			user.setEmail(str);
			Logger.debug("LoginActivity", "mail=%s", user.email);

			str = (!root.has("gender") || root.get("gender").isJsonNull()) ? null : root.get("gender").getAsString();
			user.setGender(str);
			Logger.debug("LoginActivity", "gender=%s", user.gender);

			// Without a birthday field the birthday is set to 0.
			long milli = (!root.has("birthday")) ? 0 : root.get("birthday").getAsLong();
			user.setBirthday(milli);
			Logger.debug("LoginActivity", "birthday=%s", TimeUtil.formatMillis("yyyy/MM/dd", user.birthday));
		}
		catch(Exception ex) {
			Logger.error("LoginActivity", "Exception: ex=%s", ex.toString());
		}

		activity.checkSession();
	}
}
