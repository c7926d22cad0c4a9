/*
 * Sends message 3 to the splash screen's handler, which SplashHandler treats as completion and
 * uses to start the next activity.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class SplashCompleteTask implements Runnable {
	final SplashScreen screen;
	SplashCompleteTask(SplashScreen screen){
		this.screen = screen;
	}
	@Override public void run() {
		Logger.info( SplashScreen.TAG, "postDelayed()");
		UiUtil.sendMessage( screen.handler, 3, null);
	}
}
