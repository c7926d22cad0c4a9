/*
 * Handles the server's reply to a login request. On failure it shows an error dialog. On success
 * it records the user and token and passes the id to LoginActivity.checkAccount.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive in onResponse. On success the account string serves as both account and user
 * name.
 */
class LoginCallback implements ParkApiCallback {
	final LoginActivity activity;
	final String account;
	LoginCallback(LoginActivity activity, String account) {
		this.activity = activity;
		this.account = account;
	}
	@Override
	public void onResponse(Exception e, String message) {
		// The progress indicator is hidden before the status check, so it closes on both outcomes.
		activity.hideProgress();

		int code = ParkApi.checkStatus(message);
		// Server returns a bad status.
		if (code != 0) {
			// The dialog is kept in activity.dialog and tied to activity.controller, replacing any
			// dialog stored there before.
			activity.dialog = ButtonDialog.createDialog(
					activity, activity.controller,
					activity.getString(R.string.err_title),
					ParkApi.getErrorMessage(code), 0,
					R.style.MyDialog,
					new int[] { 2 },
					new int[] { R.string.btn_yes }, null, null);
			activity.dialog.show();
			Logger.error("LoginActivity", "Login failed!");
		} else {
			JsonObject json = ParkApi.parseResponse(message);

			String id = json.get("id").getAsString();
			String token = json.get("token").getAsString();

			Logger.info("LoginActivity", "Login ok! id=%s", id);
			
			// Update user information.
			ParkData.getUser().setCell(account).setUserName(account).setUid(id).setToken(token)
				.setLoggedIn(true);
			
			// The token is stored in the user data and also given to ParkApi, so it is set in both
			// places before checkAccount runs.
			ParkApi.setAuthToken(token);
			activity.checkAccount(id);
		}
	}
}
