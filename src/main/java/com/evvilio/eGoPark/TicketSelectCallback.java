package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;

/**
 * The callback to open the ticket page(s) by the number of loaded ticket records.
 */
class TicketSelectCallback implements ParkData.ParkCallback {
    final MainActivity activity;

    TicketSelectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object resultData) {
        // Only the size of ticket list 0, filled by FeeListCallback, decides the page. resultCode
        // and resultData are ignored.
        switch (ParkData.getTickets(0).size()) {
            // An empty list shows a close-only dialog and navigates nowhere.
            case 0:
                // --- No ticket records ---
                ButtonDialog dlg0 = ButtonDialog.createDialog(activity, null,
                        activity.getString(R.string.dlg_tick_err),
                        activity.getString(R.string.msg_tick_err),
                        0, R.style.MyDialog,
                        new int[]{0}, new int[]{R.string.btn_close},
                        null, null);
                dlg0.show();
                break;

            case 1:
                // --- One ticket record only ---
                Bundle arguments = new Bundle();
                // With one record, page 15 opens directly on list 0 at index 0, skipping list page
                // 14; an overdue record opens the overstay layout, as from the list.
                arguments.putInt("type", ParkData.getTicket(0, 0).refunded ? 2 : 0);
                arguments.putInt("tid",  0);
                activity.navigateTo(15, arguments);
                break;

            default:
                // --- Multiple ticket records ---
                activity.navigate(14);
                break;
        }
    }
}
