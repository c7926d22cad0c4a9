/*
 * Binds an AccountFragment to a WeakHandler built on the given activity, and keeps the fragment
 * reference final for the handler's life.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;
import com.evvilio.libeskygo.WeakHandler;

/**
 * Holds an AccountFragment; handleMessage does nothing and skips super.
 */
class AccountFragmentHandler extends WeakHandler {
	final AccountFragment fragment;

	AccountFragmentHandler(AccountFragment fragment, Activity act) {
		super(act);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
