/*
 * Runs after ReceiptBalanceCallback has stored a new balance: it redraws the invoice total, then
 * notifies the caller's callback if there is one.
 */
package com.evvilio.eGoPark;

import com.evvilio.eGoPark.ParkData.ParkCallback;

class TotalRefreshCallback implements ParkCallback {
	final InvoiceFragment owner;
	final ParkCallback callback;

	TotalRefreshCallback(InvoiceFragment owner, ParkCallback cb) {
		this.owner = owner;
		callback = cb;
	}

	@Override
	public void onResult(int code, Object result) {
		owner.updateTotal();
		if (callback != null) {
			this.callback.onResult(0, callback);
		}
	}
}
