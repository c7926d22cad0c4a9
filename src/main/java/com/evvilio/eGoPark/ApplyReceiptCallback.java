package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive in onResponse. A nonzero checkStatus code shows its error dialog and the
 * callback is skipped. Zero stores "amount" into totalCents and passes the parsed reply on.
 */
class ApplyReceiptCallback implements ParkApiCallback {
	final InvoiceFragment owner;
	final ParkCallback callback;

	ApplyReceiptCallback(InvoiceFragment owner, ParkCallback cb) {
		this.owner = owner;
		callback = cb;
	}

	@Override
	public void onResponse(Exception e, String message) {
		owner.activity.hideLoading();

		int code = ParkApi.checkStatus(message);
		// Server returns a bad status.
		if (code != 0) {
			ButtonDialog.createDialog(owner.activity, null,
					owner.getString(R.string.err_title),
					ParkApi.getErrorMessage(code), 0, R.style.MyDialog,
					new int[] { 2 },
					new int[] { R.string.btn_yes }, null, null).show();
			Logger.error("InvoiceFragment", "applyReceipt failed!");
		} else {
			JsonObject json = ParkApi.parseResponse(message);
			// The label is not redrawn here; InvoiceSubmitCallback leaves for page 18 next.
			owner.totalCents = json.get("amount").getAsInt();
			String rid = json.get("rid").getAsString();
			String status = json.get("receipt_status").getAsString();
			Logger.info("InvoiceFragment", "applyReceipt ok! rid=%s, balance=%d, status=%s", rid, owner.totalCents, status);
			if (callback != null) {
				callback.onResult(0, json);
			}
		}
	}
}
