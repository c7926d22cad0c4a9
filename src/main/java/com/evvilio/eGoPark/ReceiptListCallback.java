/*
 * Turns the server's receipt list reply into Voucher rows for InvoiceListFragment. loadReceipts
 * empties fragment.receipts before the request, so a successful reply fills the list from scratch
 * before refreshList redraws the adapter.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.eGoPark.ParkData.Voucher;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * Both outcomes arrive in onResponse. A nonzero status shows an error dialog. Zero appends each
 * reply entry to fragment.receipts and redraws the list.
 */
class ReceiptListCallback implements ParkApiCallback {
	final InvoiceListFragment fragment;

	ReceiptListCallback(InvoiceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Exception e, String message) {
		// Hidden before the status check, so the indicator closes whether the request succeeds or
		// fails.
		fragment.activity.hideLoading();

		int code = ParkApi.checkStatus(message);
		// Server returns a bad status.
		if (code != 0) {
			ButtonDialog
					.createDialog(
							fragment.activity,
							null,
							fragment.getString(R.string.err_title),
							ParkApi.getErrorMessage(code),
							0,
							R.style.MyDialog,
							new int[] { 2 },
							new int[] { R.string.btn_yes }, null, null).show();
			Logger.error("InvoiceListFragment", "getReceiptList failed!");
		} else {
			JsonObject json = ParkApi.parseResponse(message);

			// total is only logged; the loop runs over the array's own size.
			int total = json.get("total").getAsInt();
			JsonArray vouchers = json.get("receipts").getAsJsonArray();
			Logger.info("InvoiceListFragment", "getReceiptList() ok! count=%d/%d", total,
					vouchers.size());
			int count = vouchers.size();
			for (int idx = 0; idx < count; idx++) {
				JsonObject v = vouchers.get(idx).getAsJsonObject();
				String rid = v.get("rid").getAsString();
				// A missing receipt_no becomes "-", and the value is only logged.
				String receipt_no = v.has("receipt_no") ? v.get("receipt_no")
						.getAsString() : "-";
				String title = v.get("title").getAsString();
				String desc = v.get("description").getAsString();
				// Converts the server's 1-based type into an index into the type labels, so 2
				// gives 1, and 0 or less gives 0.
				int type = v.get("receipt_type").getAsInt() - 1;
				type = (type < 0) ? 0 : type;
				int amount = v.get("amount").getAsInt();
				// created_at is used only in the log line; updated_at is the time stored in the
				// Voucher, formatted to the minute.
				long ct = v.get("created_at").getAsLong();
				long ut = v.get("updated_at").getAsLong();
				Voucher receipt = new ParkData.Voucher(rid, title, type,
						0, amount, TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ut));
				receipt.setTag(desc);
				fragment.receipts.add(receipt);
				Logger.debug("InvoiceListFragment", "#%d: rid=%s, no=%s, type=%d, amount=%d, ct=%s, ut=%s",
						idx, rid, receipt_no, type, amount, TimeUtil.formatMillis(
								"yyyy/MM/dd HH:mm", ct), TimeUtil.formatMillis(
								"yyyy/MM/dd HH:mm", ut));
			}

			// Redraws using the stored position; refreshList rereads ParkData.getVouchers() for a
			// logged-in user.
			fragment.refreshList(fragment.position);
		}
	}
}
