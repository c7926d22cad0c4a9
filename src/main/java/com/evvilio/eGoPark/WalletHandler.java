/*
 * Holds a final reference to the WalletFragment it was created for and passes the activity on to
 * WeakHandler. Its handleMessage body is empty, so a message posted to it has no effect.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

//---------------------------------------------------------------------------------
// WalletHandler
//---------------------------------------------------------------------------------
//*********************************************************************************

class WalletHandler extends WeakHandler {
    // Fields
    final WalletFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletHandler(WalletFragment frag, Activity act) {
        super(act);
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
