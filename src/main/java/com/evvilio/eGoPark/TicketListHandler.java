package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

/**
 * The message handler for the containing fragment.
 *
 * Posted messages are currently ignored.
 */
class TicketListHandler extends WeakHandler {

    final TicketListFragment fragment;

    TicketListHandler(TicketListFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    /**
     * Empty, so every message posted to this handler is dropped. The fragment reference is kept
     * but never read.
     */
    @Override
    public void handleMessage(Message msg) {

    }

}
