/*
 * Holds a final reference to the WalletListFragment it was created for and passes the activity on
 * to WeakHandler. Its handleMessage body is empty, so a message posted to it has no effect.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

//---------------------------------------------------------------------------------
// WalletListHandler
//---------------------------------------------------------------------------------
//*********************************************************************************

class WalletListHandler extends WeakHandler {
    //---------------------------------------------------------------------------------
    // Fields
    final WalletListFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletListHandler(WalletListFragment frag, Activity act) {
        super(act);
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
