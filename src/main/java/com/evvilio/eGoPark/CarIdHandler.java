/*
 * A WeakHandler bound to the activity and given to the car screen's error dialogs; its
 * handleMessage ignores every message.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

class CarIdHandler extends WeakHandler {
    final CarIdFragment fragment;

    CarIdHandler(CarIdFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
    }
};
