package com.evvilio.eGoPark;

//---------------------------------------------------------------------------------
// WalletRefreshListener
//---------------------------------------------------------------------------------
//*********************************************************************************

// Wallet refresh callback listener
class WalletRefreshListener implements ParkData.ParkCallback {
    // Fields
    final WalletFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletRefreshListener(WalletFragment frag) {
        fragment = frag;
    }

    @Override
    public void onResult(int status, Object info) {
        // Status and info are ignored, so the balance is redrawn from ParkData.getUser() whatever
        // getWalletInfo reports.
        fragment.showBalance();
    }

}
