package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

//---------------------------------------------------------------------------------
// WalletCreditCallback
//---------------------------------------------------------------------------------
//*********************************************************************************

class WalletCreditCallback implements NetApi.ApiCallback {
    // Fields
    final WalletListFragment fragment;
    /**
     * May be null; onFailure checks before calling it.
     */
    final ParkApp.ResultListener listener;

    // Methods
    //---------------------------------------------------------------------------------
    // Constructor
    WalletCreditCallback(WalletListFragment frag, ParkApp.ResultListener listen) {
        fragment = frag;
        listener = listen;
    }

    @Override
    public void onFailure(Exception ex, String body) {
        // Hidden first so the loading indicator closes on both the error path and the parse path.
        fragment.activity.hideLoading();
        // Handle error
        int error = NetApi.checkStatus(body);
        // A nonzero status shows its message in a dialog and returns before fragment.items is
        // touched.
        if (error != 0) {
            // Show reason
            ButtonDialog dlg = ButtonDialog.createDialog(fragment.activity, fragment.handler,
                    fragment.getString(R.string.err_title), NetApi.getErrorMessage(error),
                    0, R.style.MyDialog, new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();
            Logger.error("WalletListFragment", "getWalletCreditList failed!");
            return;
        }
        // Parse response
        com.a.a.q items = NetApi.parseResponse(body).b("credits").n();
        Logger.info("WalletListFragment", "getWalletCreditList ok! count=%d", Integer.valueOf(items.a()));
        // Load returned wallet credits
        fragment.items.clear();
        for (int i = 0; i < items.a(); ++i) {
            com.a.a.v item = items.a(i).m();
            int pay_via = item.b("pay_via").g();
            int order_type = item.b("order_type").g();
            int amount = item.b("amount").g();
            int balance = item.b("balance").g();
            String at = "";
            // Without "@rid" the loop index becomes the text id, e.g. the third entry gets "2".
            if (item.a("@rid")) {
                at = item.b("@rid").c();
            } else {
                at += i;
            }
            String text = item.b("title").c();
            String orderId = item.b("returned_order_id").c();
            // Timestamps arrive as text; Long.valueOf throws NumberFormatException on non-numeric
            // input, leaving items partly rebuilt and refreshList not called.
            long createdAt = Long.valueOf(item.b("created_at").c());
            long updatedAt = Long.valueOf(item.b("updated_at").c());
            ParkApp.Record converted = new ParkApp.Record(at, pay_via, order_type, amount, balance,
                    createdAt, updatedAt, orderId, text);
            fragment.items.add(converted);
        }
        // Refresh list
        fragment.refreshList();
        // Runs only after refreshList, so the listener sees the list already redrawn.
        if (listener != null)
            listener.onResult(0, null);
    }

}
