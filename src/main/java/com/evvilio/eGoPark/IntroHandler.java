/*
 * Handles messages for IntroActivity: what 0 or 1 finishes the activity, and any other value is
 * logged as an error. The base WeakHandler is built from ref.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.WeakHandler;

class IntroHandler extends WeakHandler
{
    final IntroActivity activity;

// IntroHandler::Handler
    IntroHandler(IntroActivity activity, Activity ref){
        super(ref);
        this.activity = activity;
    }

// IntroHandler::handleMessage
    @Override
    public void handleMessage(android.os.Message msg) {
        msg.getData();

        // Both codes take the same action.
        switch(msg.what) { // Message from background..
            case 0:
            case 1:
                activity.finish();
                break;

            default:
                Logger.error("IntroActivity", "Unknown message,  what=%d", msg.what);
                break;
        }

        // The message is passed on to WeakHandler after this class has handled it.
        super.handleMessage(msg); // Notify the framework..
    }
}
