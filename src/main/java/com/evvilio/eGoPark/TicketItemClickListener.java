/*
 * Opens the ticket details page for a tapped row, passing a type built from the current tab and
 * the ticket's index.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

/**
 * Click listener to handle ticket selection.
 */
class TicketItemClickListener implements AdapterView.OnItemClickListener {

    final TicketListFragment fragment;

    TicketItemClickListener(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Adapter adapter = parent.getAdapter();
        ParkData.ParkingOrder item = (ParkData.ParkingOrder) adapter.getItem(pos);

        // Show the ticket details page of the selected ticket.
        int type = fragment.tabType;
        // Refunded tickets add 2 to the tab type, giving 2 on the recent tab (0) and 3 on history
        // (1); others keep 0 or 1.
        if (item.refunded) {
            type += 2;
        }
        Logger.info(LOG_TAG, "pos=%d, id=%d, tid=%s, over=%s, type=%d",
                    pos, id, item.orderNo, item.refunded, type);
        Bundle args = new Bundle();
        args.putInt("type", type);
        // The ticket's own index, not the row position, identifies it to the details page.
        args.putInt("tid", item.index);
        fragment.activity.navigateTo(15, args);
    }

    private static final String LOG_TAG = "TicketListFragment";

}
