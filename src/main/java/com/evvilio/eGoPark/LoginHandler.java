/*
 * Handles messages for LoginActivity: what values 0 and 1 close the activity, and any other value
 * is logged as unknown. Each message is then passed on to WeakHandler.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.WeakHandler;

class LoginHandler extends WeakHandler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity, Activity ref) {
		super(ref);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		msg.getData();
		int what = msg.what;
		switch (what) {
		case 0:
		case 1:
			activity.finish();
			break;

		default:
			Logger.error("LoginActivity", "Unknown message,  what=%d",
					what);
			break;
		}
		super.handleMessage(msg);
	}
}
