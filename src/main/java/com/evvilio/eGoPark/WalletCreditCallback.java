/*
 * Handles the server reply to the wallet credit request sent by WalletListFragment.fetchWallets.
 * It always hides the loading indicator first, then either shows an error dialog with the message
 * for the status code, or rebuilds the fragment's items list from the "credits" array and
 * refreshes the list. The optional listener is told of success with onResult(0, null) and is not
 * called on error.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

//---------------------------------------------------------------------------------
// WalletCreditCallback
//---------------------------------------------------------------------------------
//*********************************************************************************

class WalletCreditCallback implements ParkApi.ParkApiCallback {
    // Fields
    final WalletListFragment fragment;
    /**
     * May be null; onResponse checks before calling it.
     */
    final ParkData.ParkCallback listener;

    // Methods
    //---------------------------------------------------------------------------------
    // Constructor
    WalletCreditCallback(WalletListFragment frag, ParkData.ParkCallback listen) {
        fragment = frag;
        listener = listen;
    }

    @Override
    public void onResponse(Exception ex, String body) {
        fragment.activity.hideLoading();
        // Handle error
        int error = ParkApi.checkStatus(body);
        // On a nonzero status the items list is not changed here and the listener is skipped.
        if (error != 0) {
            // Show reason
            ButtonDialog dlg = ButtonDialog.createDialog(fragment.activity, fragment.handler,
                    fragment.getString(R.string.err_title), ParkApi.getErrorMessage(error),
                    0, R.style.MyDialog, new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();
            Logger.error("WalletListFragment", "getWalletCreditList failed!");
            return;
        }
        // Parse response
        com.google.gson.JsonArray items = ParkApi.parseResponse(body).get("credits").getAsJsonArray();
        Logger.info("WalletListFragment", "getWalletCreditList ok! count=%d", items.size());
        // Load returned wallet credits
        fragment.items.clear();
        for (int i = 0; i < items.size(); ++i) {
            com.google.gson.JsonObject item = items.get(i).getAsJsonObject();
            int pay_via = item.get("pay_via").getAsInt();
            int order_type = item.get("order_type").getAsInt();
            int amount = item.get("amount").getAsInt();
            int balance = item.get("balance").getAsInt();
            // Without "@rid" the array index becomes the id, e.g. the fourth credit gets "3".
            String rid = "";
            if (item.has("@rid")) {
                rid = item.get("@rid").getAsString();
            } else {
                rid += i;
            }
            String text = item.get("title").getAsString();
            String orderId = item.get("returned_order_id").getAsString();
            // Timestamps arrive as strings and are parsed as longs; a non-numeric value throws
            // NumberFormatException before refreshList is reached.
            long createdAt = Long.valueOf(item.get("created_at").getAsString());
            long updatedAt = Long.valueOf(item.get("updated_at").getAsString());
            ParkData.Record converted = new ParkData.Record(rid, pay_via, order_type, amount, balance,
                    createdAt, updatedAt, orderId, text);
            fragment.items.add(converted);
        }
        // Refresh list
        fragment.refreshList();
        if (listener != null)
            listener.onResult(0, null);
    }

}
