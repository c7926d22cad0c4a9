/*
 * Serves as the completion listener that loadWallets passes into fetchWallets.
 * WalletCreditCallback calls onResult(0, null) after the list has been rebuilt and refreshed; this
 * listener only logs the call and does not read status or data.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;

//---------------------------------------------------------------------------------
// WalletListLoadedListener
//---------------------------------------------------------------------------------
//*********************************************************************************

// Wallet list load callback listener
class WalletListLoadedListener implements ParkData.ParkCallback {
    // Fields
    final WalletListFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletListLoadedListener(WalletListFragment frag) {
        fragment = frag;
    }

    @Override
    public void onResult(int status, Object data) {
        Logger.info("WalletListFragment", "+");
    }

}
