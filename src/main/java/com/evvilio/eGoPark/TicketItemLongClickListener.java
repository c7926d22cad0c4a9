package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener to handle ticket deletion.
 */
class TicketItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TicketListFragment fragment;

    TicketItemLongClickListener(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Returning false outside the history tab leaves the long press unhandled.
        boolean consumed = true;

        // Only tickets in the history tab can be deleted.
        if (fragment.tabType == 1) {
            fragment.showDeleteDialog(pos);
        } else {
            consumed = false;
        }

        return consumed;
    }

}
