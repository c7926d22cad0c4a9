/*
 * Responds to taps on rows of the wallet credit list, as attached in
 * WalletListFragment.onCreateView. onItemClick logs the tapped position and row id under the
 * "WalletListFragment" tag; the position indexes the fragment's items list, the same list the
 * adapter shows.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

//---------------------------------------------------------------------------------
// WalletItemClickListener
//---------------------------------------------------------------------------------
//*********************************************************************************

// Wallet item click listener
class WalletItemClickListener implements AdapterView.OnItemClickListener {
    // Fields
    final WalletListFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletItemClickListener(WalletListFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info("WalletListFragment", "pos=%d, id=%d", position, id);
        Bundle args = new Bundle();
        args.putInt("bid", position);
    }

}
