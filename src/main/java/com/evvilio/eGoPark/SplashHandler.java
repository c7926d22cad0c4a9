/*
 * Handles splash screen messages. Codes 0 and 1 log the progress text and percent from the message
 * data. Code 3 starts IntroActivity if the intro has not been seen, or MainActivity otherwise,
 * forwarding the screen's extras, then finishes the splash. Code 99 only finishes it, and code 4
 * is ignored.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.WeakHandler;

class SplashHandler extends WeakHandler {
	final SplashScreen screen;
	SplashHandler(SplashScreen screen, Activity ref){
		super(ref);
		this.screen = screen;
	}
	@Override public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		int percent = b.getInt("percent");
		String txt = b.getString("message");
		Intent i;
		switch (msg.what){
			case 0:
			case 1:
				Logger.debug( SplashScreen.TAG, "Message: msg=%s, percent=%d", txt, percent);
				break;
			case 3:
				Logger.info( SplashScreen.TAG, "Completed: msg=%s", txt);
				i = new Intent( screen, (!screen.introSeen)? IntroActivity.class : MainActivity.class);
	            if( screen.extras != null)
	            	i.putExtras( screen.extras );
	            screen.startActivity(i);
	            // Finishing after startActivity removes the splash from the back stack, so Back
	            // from the next screen does not return to it.
	            screen.finish();
				break;
			case 4:
				break;
			case 99:
				screen.finish();
				break;
			default:
				Logger.error( SplashScreen.TAG, "Unknown message,  what=%d", msg.what);
				break;
		}
		super.handleMessage(msg);
	}
}
