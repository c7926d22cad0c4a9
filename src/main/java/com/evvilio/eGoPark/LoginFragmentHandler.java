/*
 * Message handler for the login fragment. It keeps the fragment and passes the activity to
 * WeakHandler. It reads the percent and message values from each message's bundle, then switches
 * on msg.what.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

class LoginFragmentHandler extends WeakHandler {
	final LoginFragment fragment;

	LoginFragmentHandler(LoginFragment fragment, Activity ref) {
		super(ref);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		int percent = bundle.getInt("percent");
		String message = bundle.getString("message");
		switch(msg.what) {
		}
	}
	
}
