/*
 * Handler tied to the invoice list fragment; handleMessage ignores every message it receives.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;
import com.evvilio.libeskygo.WeakHandler;

class InvoiceListHandler extends WeakHandler {
	final InvoiceListFragment fragment;

	InvoiceListHandler(InvoiceListFragment fragment, Activity act) {
		super(act);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
