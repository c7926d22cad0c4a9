/*
 * Shows the invoice request form, fetches the amount that can still be invoiced and submits the
 * request. confirmInvoice checks the fields and opens a confirmation dialog. InvoiceDialogListener
 * then calls submitReceipt, and on success ApplyReceiptCallback reports to InvoiceSubmitCallback,
 * which opens the invoice list. totalCents is shared: ReceiptBalanceCallback and
 * ApplyReceiptCallback write it, and updateTotal displays it.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;

public class InvoiceFragment extends Fragment implements OnClickListener {
	MainActivity activity;

	View rootView;
	ArrayAdapter<String> contentAdapter;
	ArrayAdapter<String> typeAdapter;
	/**
	 * Amount in cents; it starts at zero, so the first updateTotal shows ¥0.00 before any balance
	 * arrives.
	 */
	int totalCents = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedInstanceState) {
		activity = MainActivity.instance;
		Logger.info("InvoiceFragment", "+: atx=%s, time=%s", getActivity().toString(),
				TimeUtil.formatMillis(TimeUtil.markStart()));

		if (getArguments() != null) {
		}

		rootView = inflater.inflate(R.layout.invoice_fragment, root, false);
		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.ll_layout);

		AppUtil.setClickListenersByNames(layout, new String[] { "ViewGroup",
				"Button", "ImageButton", "ImageView" }, this);

		TextView title = (TextView) rootView.findViewById(R.id.tv_head_text);
		title.setText(getString(R.string.head_invoice));

		Button back = (Button) rootView.findViewById(R.id.bn_head_back);
		back.setText(getString(R.string.btn_ivc_list));

		String[] names = getResources().getStringArray(R.array.ivc_ctn_names);
		contentAdapter = new ArrayAdapter<String>(activity, R.layout.spin_text,
				names);

		Spinner sp_content = (Spinner) rootView
				.findViewById(R.id.sp_ivc_content);
		sp_content.setAdapter(contentAdapter);

		names = getResources().getStringArray(R.array.ivc_type_names);
		typeAdapter = new ArrayAdapter<String>(activity, R.layout.spin_text,
				names);
		Spinner sp_type = (Spinner) rootView.findViewById(R.id.sp_ivc_type);
		sp_type.setAdapter(typeAdapter);

		// Draws the starting total before any server reply, so the field is not left blank.
		updateTotal();

		// The balance is only requested for a logged-in user; otherwise the total stays at zero.
		if (ParkData.getUser().isLoggedIn()) {
			refreshBalance(null);
		}
		Logger.info("InvoiceFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("InvoiceFragment", "+");
	}

	@Override
	public void onClick(View view) {
		// Clicks that throttleClick rejects are ignored entirely.
		if (!UiUtil.throttleClick(view)) {
			return;
		}

		int id = view.getId();
		Logger.info("InvoiceFragment", "<CLICK> id=0x%x", id);

		switch (id) {
		case R.id.bn_head_back:
		case R.id.iv_head_back:
			Logger.info("InvoiceFragment", "<bn_head_back>");
			// 18: invoice list page.
			activity.navigate(18);
			break;

		case R.id.iv_head_menu:
			Logger.info("InvoiceFragment", "<iv_head_menu>");
			activity.openMenu();
			break;

		case R.id.btn_send:
			confirmInvoice();
			break;

		default:
			Logger.error("InvoiceFragment", "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void updateTotal() {
		TextView view = (TextView) rootView.findViewById(R.id.tv_ivc_total);
		// Divides the cents by 100 as a float, so 1999 gives "¥19.99".
		String stotal = FormatUtil.format("%s%.2f", "¥", (totalCents / 100f));
		view.setText(stotal);
	}

	/**
	 * Wraps the caller's callback in TotalRefreshCallback, so the displayed total is redrawn after
	 * ReceiptBalanceCallback has stored the new balance. On a failed reply that callback is not
	 * run and the old total stays on screen.
	 */
	public void refreshBalance(final ParkCallback cb) {
		Logger.info("InvoiceFragment", "+");
		fetchReceiptBalance(new TotalRefreshCallback(this, cb));
	}

	public void fetchReceiptBalance(final ParkCallback cb) {
		Logger.info("InvoiceFragment", "+");
		// ReceiptBalanceCallback hides this loading indicator on either outcome.
		activity.showLoading();
		ContentValues params = new ContentValues();
		ParkApi.getOrderBalance(params, new ReceiptBalanceCallback(this, cb));
	}

	public void submitReceipt(final ParkCallback cb) {
		// ApplyReceiptCallback hides this loading indicator whatever the server replies.
		activity.showLoading();

		ContentValues vals = new ContentValues();
		EditText edit = (EditText) rootView.findViewById(R.id.et_ivc_title);
		String title = edit.getText().toString();
		vals.put("title", title);

		Spinner spin = (Spinner) rootView.findViewById(R.id.sp_ivc_type);
		String stype = (String) spin.getSelectedItem();
		// The server's receipt type is the spinner position plus one, so the first entry sends 1.
		int type = 1 + typeAdapter.getPosition(stype);
		vals.put("receipt_type", type);

		spin = (Spinner) rootView.findViewById(R.id.sp_ivc_content);
		String sdesc = (String) spin.getSelectedItem();
		Logger.info("InvoiceFragment", "type=%d, desc=%s", type, sdesc);
		vals.put("description", sdesc);

		edit = (EditText) rootView.findViewById(R.id.et_ivc_name);
		String name = edit.getText().toString();
		vals.put("recipient", name);

		edit = (EditText) rootView.findViewById(R.id.et_ivc_cell);
		String cell = edit.getText().toString();
		vals.put("phone", cell);

		edit = (EditText) rootView.findViewById(R.id.et_ivc_addr);
		String addr = edit.getText().toString();
		vals.put("address", addr);

		// The caller's callback runs only if the server accepts the request; ApplyReceiptCallback
		// then also replaces totalCents with the "amount" from the reply.
		ParkApi.requestReceipt(vals, new ApplyReceiptCallback(this, cb));
	}

	public void confirmInvoice() {
		EditText edit = (EditText) rootView.findViewById(R.id.et_ivc_title);
		String title = edit.getText().toString();
		edit = (EditText) rootView.findViewById(R.id.et_ivc_name);
		String name = edit.getText().toString();
		edit = (EditText) rootView.findViewById(R.id.et_ivc_cell);
		String cell = edit.getText().toString();
		edit = (EditText) rootView.findViewById(R.id.et_ivc_addr);
		String addr = edit.getText().toString();

		Spinner spin = (Spinner) rootView.findViewById(R.id.sp_ivc_content);
		String ctn = (String) spin.getSelectedItem();

		spin = (Spinner) rootView.findViewById(R.id.sp_ivc_type);
		String type_str = (String) spin.getSelectedItem();
		// Uses the same position-plus-one rule as submitReceipt, so type 1 is the first entry of
		// the type list.
		int type = typeAdapter.getPosition(type_str) + 1;

		Logger.info("InvoiceFragment", "ctn=%s, type=%s(%d), tit=%s, name=%s, cell=%s, addr=%s", ctn, type_str, type, title, name, cell, addr);

		// A title is required only for type 1. The name and address must not be empty, and the
		// phone number must be exactly 11 characters, so a ten-digit number is rejected.
		if ((type == 1 && title.length() <= 0) || name.length() <= 0
				|| cell.length() != 11 || addr.length() <= 0) {
			ButtonDialog
					.createDialog(
							activity,
							null,
							getString(R.string.head_invoice),
							getString(R.string.err_0x40000000),
							0,
							R.style.MyDialog,
							new int[] { 2 },
							new int[] { R.string.btn_yes },
							null,
							null).show();
			return;
		}

		// Stops here when requireLogin returns false; 18 is the same value passed to navigate for
		// the invoice list.
		if (!activity.requireLogin(18)) {
			return;
		}

		// Button ids 0 and 2 are cancel and confirm, and InvoiceDialogListener acts only on 2.
		ButtonDialog dlg = ButtonDialog.createDialog(activity, null, null, null, 
				R.layout.dlg_invoice, R.style.MyDialog, new int[] {
					0, 2 },
				new int[] { R.string.btn_cancel, R.string.btn_yes },
				null, null);

		// The binder gets the spinner's label text rather than the numeric type, so the dialog
		// shows what the user picked.
		dlg.setShowListener(new InvoiceDialogBinder(this, title, ctn, type_str,
				name, cell, addr));

		dlg.setButtonListener(new InvoiceDialogListener(this));

		dlg.show();
	}
}
