/*
 * Message handler for the main activity, built on WeakHandler with the given activity reference.
 * It reads each message's data bundle, then switches on msg.what.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

class MainHandler extends WeakHandler {
	final MainActivity activity;

	MainHandler(MainActivity activity, Activity ref) {
		super(ref);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch(msg.what) {
		}
	}
	
}
