/*
 * Opens the booking detail screen when a row is tapped by navigating to screen 11, with the
 * current tab under "type" and the row position under "bid".
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class BookingItemClickListener implements AdapterView.OnItemClickListener {
    final BookingListFragment fragment;

    BookingItemClickListener(BookingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.info("BookingListFragment", "pos=%d, id=%d", i, l);
        Bundle args = new Bundle();
        args.putInt("type", fragment.currentTab);
        args.putInt("bid", i);
        fragment.mainActivity.navigateTo(11, args);
    }
}
