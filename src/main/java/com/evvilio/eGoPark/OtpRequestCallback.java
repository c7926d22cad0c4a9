package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.eGoPark.LoginActivity.OtpCallback;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive in onResponse. An error stores its dialog in activity.dialog, replacing the
 * previous one. Success starts the timer before notifying the callback.
 */
class OtpRequestCallback implements ParkApiCallback {
	final LoginActivity activity;
	final OtpCallback callback;
	OtpRequestCallback(LoginActivity activity, OtpCallback callback){
		this.activity = activity;
		this.callback = callback;
	}
	@Override
	public void onResponse(Exception e, String message) {
		activity.hideProgress();
		int code = ParkApi.checkStatus(message);
		// Server returns a bad status.
		if (code != 0) {
			activity.dialog = ButtonDialog.createDialog(
					activity, activity.controller,
					activity.getString(R.string.err_title),
					ParkApi.getErrorMessage(code), 0, R.style.MyDialog,
					new int[] { 2 },
					new int[] { R.string.btn_yes }, null, null);
			activity.dialog.show();
			Logger.error("LoginActivity", "RequestOTP failed!");
			// Status code for too many OTP requests.
			if (code == 1116733458) {
				// otpLocked is static on LoginActivity, so the lock outlives this callback;
				// nothing here resets it.
				LoginActivity.otpLocked = true;
				Logger.error("LoginActivity", "OTP reach the limit!");
			}
		} else {
			JsonObject json = ParkApi.parseResponse(message);
			String nmsg = json.has("message") ? json.get("message").getAsString() : "";
			Logger.info("LoginActivity", "RequestOTP ok!");
			// The timer starts even when no callback was given.
			activity.startTimer();
			if (callback != null) {
				callback.onResult("760418");
			}
		}
	}
}
