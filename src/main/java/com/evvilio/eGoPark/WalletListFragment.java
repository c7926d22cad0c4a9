/*
 * Shows the user's wallet credit history as a list. items is the one list shared by the
 * CustomArrayAdapter, WalletRowFactory and WalletCreditCallback: loadWallets clears it and calls
 * fetchWallets, and the callback refills it from the server reply and calls refreshList so the
 * adapter redraws. Rows are built by WalletRowFactory, taps go to WalletItemClickListener, and
 * both the back and menu header icons navigate back.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.util.ArrayList;

//---------------------------------------------------------------------------------
// WalletListFragment
//---------------------------------------------------------------------------------
//*********************************************************************************

public class WalletListFragment extends Fragment implements View.OnClickListener {
    // Fields
    MainActivity activity;
    View rootView;
    WeakHandler handler;
    CustomArrayAdapter adapter;
    /**
     * Initialized here so it exists before the adapter wraps it; the adapter and
     * WalletCreditCallback work on this same object, so it is cleared and refilled rather than
     * replaced.
     */
    ArrayList<ParkData.Record> items = new ArrayList<>();

    // Methods
    //---------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
        Logger.info("WalletListFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle args = getArguments();
        if (args != null) {
            Logger.info("WalletListFragment", "+");
        }
        handler = new WalletListHandler(this, activity);
        rootView = inflater.inflate(R.layout.walletlist_fragment, container, false);
        // Set click listeners for Button/ImageView/ImageButton
        ViewGroup layout = (ViewGroup)rootView.findViewById(R.id.ll_layout);
        final String[] stack = new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"};
        AppUtil.setClickListenersByNames(layout, stack, this);
        // Initialize UI
        activity.setBackButton(rootView);
        TextView textView;
        textView = (TextView)rootView.findViewById(R.id.tv_head_text);
        textView.setText(getString(R.string.head_walletlist));
        // The adapter is created before loadWallets runs, so refreshList has an adapter to notify
        // when the reply arrives.
        adapter = new CustomArrayAdapter(activity, R.layout.wallet_row, items);
        adapter.setViewProvider(new WalletRowFactory(this));
        // Set adapter to list view
        ListView lv = (ListView)rootView.findViewById(R.id.lv_list);
        lv.setAdapter(adapter);
        // While items is empty, including during loading, the android.R.id.empty view is shown
        // instead of rows.
        lv.setEmptyView(rootView.findViewById(android.R.id.empty));
        lv.setOnItemClickListener(new WalletItemClickListener(this));
        // Load data
        loadWallets();
        // Measure
        Logger.info("WalletListFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("WalletListFragment", "+");
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.info("WalletListFragment", "<CLICK> id=0x%x", id);
        switch (id) {
            case R.id.bn_head_back:
            case R.id.iv_head_back:
                Logger.info("WalletListFragment", "<tv_head_back>");
                activity.navigateBack();
                break;
            case R.id.iv_head_menu:
                Logger.info("WalletListFragment", "<iv_head_menu>");
                // On this screen the menu icon goes back instead of opening the menu.
                activity.navigateBack();
                break;
            default:
                Logger.error("WalletListFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }

    //---------------------------------------------------------------------------------
    public void refreshList() {
        Logger.info("WalletListFragment", "+");
        // Only notifies the adapter; callers must have changed items first.
        adapter.notifyDataSetChanged();
    }

    //---------------------------------------------------------------------------------
    public void loadWallets() {
        Logger.info("WalletListFragment", "+");
        // Cleared before the request is sent; WalletCreditCallback clears it again before
        // refilling.
        items.clear();
        fetchWallets(new WalletListLoadedListener(this));
    }

    //---------------------------------------------------------------------------------
    public void fetchWallets(final ParkData.ParkCallback listener) {
        Logger.info("WalletListFragment", "+");
        // The loading indicator is hidden in WalletCreditCallback.onResponse.
        activity.showLoading();
        // Call to remote server to get wallet credits
        ContentValues reqValues = new ContentValues();
        // No request parameters are added; the reply goes to WalletCreditCallback along with the
        // given listener, which may be null.
        ParkApi.getWalletCredits(reqValues, new WalletCreditCallback(this, listener));
    }

}
