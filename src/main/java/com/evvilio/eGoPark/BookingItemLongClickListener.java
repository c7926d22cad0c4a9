/*
 * A long press asks for delete confirmation only while tab 1 is shown. On other tabs it returns
 * false, so the long press is reported as not handled.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

class BookingItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookingListFragment fragment;

    BookingItemLongClickListener(BookingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean handled = true;
        if (fragment.currentTab == 1) {
            fragment.confirmDelete(i);
        } else {
            handled = false;
        }
        return handled;
    }
}
