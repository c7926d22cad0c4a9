package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive in onResponse. A nonzero checkStatus code shows its error dialog and leaves
 * totalCents unchanged. Zero stores "order-balance" and notifies the callback.
 */
class ReceiptBalanceCallback implements ParkApiCallback {
	final InvoiceFragment owner;
	final ParkCallback callback;

	ReceiptBalanceCallback(InvoiceFragment owner, ParkCallback cb) {
		this.owner = owner;
		callback = cb;
	}

	@Override
	public void onResponse(Exception e, String message) {
		// Loading is hidden first on both paths.
		owner.activity.hideLoading();

		int code = ParkApi.checkStatus(message);
		// Server returns a bad status.
		if (code != 0) {
			ButtonDialog.createDialog(owner.activity, null,
					owner.getString(R.string.err_title),
					ParkApi.getErrorMessage(code), 0, R.style.MyDialog,
					new int[] { 2 },
					new int[] { R.string.btn_yes }, null, null).show();
			Logger.error("InvoiceFragment", "getReceiptBalance failed!");
		} else {
			JsonObject json = ParkApi.parseResponse(message);
			owner.totalCents = json.get("order-balance").getAsInt();
			Logger.info("InvoiceFragment", "getReceiptBalance ok! balance=%d",
					owner.totalCents);
			if (callback != null) {
				callback.onResult(0, json);
			}
		}
	}
}
