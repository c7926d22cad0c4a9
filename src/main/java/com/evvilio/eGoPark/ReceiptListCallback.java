package com.evvilio.eGoPark;

import com.a.a.q;
import com.a.a.v;
import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.eGoPark.ParkData.Voucher;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * Both outcomes arrive in onFailure. A nonzero status shows an error dialog. Zero appends each
 * reply entry to fragment.receipts and redraws the list.
 */
class ReceiptListCallback implements ParkApiCallback {
	final InvoiceListFragment fragment;

	ReceiptListCallback(InvoiceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Exception e, String message) {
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
			v json = ParkApi.parseResponse(message);

			int total = json.b("total").g();
			q Vouchers = json.b("receipts").n();
			Logger.info("InvoiceListFragment", "getReceiptList() ok! count=%d/%d", total,
					Vouchers.a());
			// The loop runs over the entries returned, not over "total", which is only logged.
			int count = Vouchers.a();
			for (int idx = 0; idx < count; idx++) {
				v v = Vouchers.a(idx).m();
				String rid = v.b("rid").c();
				String receipt_no = v.a("receipt_no") ? v.b("receipt_no")
						.c() : "-";
				String title = v.b("title").c();
				String desc = v.b("description").c();
				// Converts receipt_type back to the spinner index: 1 becomes 0. Values of 0 or
				// less clamp to 0.
				int type = v.b("receipt_type").g() - 1;
				type = (type < 0) ? 0 : type;
				int amount = v.b("amount").g();
				long ct = v.b("created_at").f();
				long ut = v.b("updated_at").f();
				// The date comes from updated_at; created_at appears only in the log.
				Voucher receipt = new ParkData.Voucher(rid, title, type,
						0, amount, TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ut));
				receipt.setTag(desc);
				fragment.receipts.add(receipt);
				Logger.debug("InvoiceListFragment", "#%d: rid=%s, no=%s, type=%d, amount=%d, ct=%s, ut=%s",
						idx, rid, receipt_no, type, amount, TimeUtil.formatMillis(
								"yyyy/MM/dd HH:mm", ct), TimeUtil.formatMillis(
								"yyyy/MM/dd HH:mm", ut));
			}

			// The redraw runs only after every entry has been added.
			fragment.refreshList(fragment.position);
		}
	}
}
