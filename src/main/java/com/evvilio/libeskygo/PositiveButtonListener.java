/*
 * Handles a click on a positive button built by ButtonDialogBuilder. It first passes the button
 * key and the shared arguments to the wrapper's ButtonClickListener, then posts them through the
 * handler with UiUtil.sendMessage. Either, both or neither may run, depending on which is set.
 */
package com.evvilio.libeskygo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

/**
 * OnClickListener to process positive button clicking event.
 * 
 */
class PositiveButtonListener implements DialogInterface.OnClickListener {

	/**
	 * Holds the builder rather than the dialog, so the listener set on the wrapper is read when
	 * clicked.
	 */
	final ButtonDialog.ButtonDialogBuilder builder;
	final Handler handler;
	final Bundle arguments;
	final int buttonKey;

	PositiveButtonListener(ButtonDialog.ButtonDialogBuilder builder, int buttonKey,
			Bundle arguments, Handler handler) {
		this.builder = builder;
		this.buttonKey = buttonKey;
		this.arguments = arguments;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.info(ButtonDialog.TAG, "<PosButton>");
		if (builder.dialog.buttonListener != null) {
			builder.dialog.buttonListener.onButtonClick(builder.dialog, buttonKey, arguments);
		}
		if (handler != null) {
			UiUtil.sendMessage(handler, buttonKey, arguments);
		}
	}
}
