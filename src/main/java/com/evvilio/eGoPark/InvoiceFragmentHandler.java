package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;
import com.evvilio.libeskygo.WeakHandler;

/**
 * Holds an AccountFragment; handleMessage does nothing and skips super.
 */
class InvoiceFragmentHandler extends WeakHandler {
	final AccountFragment fragment;

	InvoiceFragmentHandler(AccountFragment fragment, Activity act) {
		super(act);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
