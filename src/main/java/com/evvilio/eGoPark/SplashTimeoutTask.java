/*
 * Sends message 99 to the splash screen's handler; SplashHandler then finishes the splash screen
 * without starting another activity.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class SplashTimeoutTask implements Runnable {
	final SplashScreen screen;
	SplashTimeoutTask(SplashScreen screen){
		this.screen = screen;
	}
	@Override public void run() {
		Logger.info( SplashScreen.TAG, "postDelayed()");
		UiUtil.sendMessage( screen.handler, 99, null);
	}
}
