/*
 * Shows the wallet screen: the user's balance and buttons to open the credit list or start a
 * payment. onCreateView requests fresh wallet info only for a logged-in user;
 * MainActivity.getWalletInfo reports back through WalletRefreshListener, which calls showBalance
 * to draw the balance held by ParkData. Every click passes through UiUtil.throttleClick before it
 * is dispatched.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

//---------------------------------------------------------------------------------
// WalletFragment
//---------------------------------------------------------------------------------
//*********************************************************************************

public class WalletFragment extends Fragment implements View.OnClickListener {
    // Fields
    MainActivity activity;
    View rootView;
    WeakHandler handler;

    // Methods
    //---------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
        // markStart here and lapMillis at the end log how long view creation took.
        Logger.info("WalletFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle args = getArguments();
        if (args != null) {
            Logger.info("WalletFragment", "+");
        }
        handler = new WalletHandler(this, activity);
        rootView = inflater.inflate(R.layout.wallet_fragment, container, false);
        // Set click listeners for Button/ImageView/ImageButton
        ViewGroup layout = (ViewGroup)rootView.findViewById(R.id.ll_layout);
        // Views of these class names under ll_layout get this fragment as their click listener, so
        // a new button needs a case in onClick.
        final String[] stack = new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"};
        AppUtil.setClickListenersByNames(layout, stack, this);
        // Initialize UI
        TextView textView;
        textView = (TextView)rootView.findViewById(R.id.tv_head_text);
        textView.setText(getString(R.string.head_wallet));
        // Load content
        if (ParkData.getUser().isLoggedIn()) {
            loadBalance();
        }
        // Measure
        Logger.info("WalletFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("WalletFragment", "+");
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Clicks rejected by throttleClick are dropped before being logged or dispatched.
        if (!UiUtil.throttleClick(v)) {
            return;
        }
        int id = v.getId();
        Logger.info("WalletFragment", "<CLICK> id=0x%x", id);
        switch (id) {
            case R.id.iv_head_menu:
                Logger.info("WalletFragment", "<iv_head_menu>");
                activity.openMenu();
                break;
            case R.id.bn_head_back:
            case R.id.iv_head_back:
                Logger.info("WalletFragment", "<tv_head_back>");
                activity.navigateBack();
                break;
            case R.id.btn_wallet_list:
                // Open wallet credits list
                openWalletList();
                break;
            case R.id.btn_alipass:
                activity.startPayment(0, null);
                break;
            default:
                Logger.error("WalletFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }

    //---------------------------------------------------------------------------------
    public void loadBalance() {
        Logger.info("WalletFragment", "+");
        // Asynchronous: the balance is drawn only when the listener fires, not when this method
        // returns.
        activity.getWalletInfo(new WalletRefreshListener(this));
    }

    //---------------------------------------------------------------------------------
    public void showBalance() {
        Logger.info("WalletFragment", "+");
        TextView tv_money = (TextView)rootView.findViewById(R.id.tv_money);
        // Reads the cached user balance rather than a server reply; a balance of 12.5 is shown as
        // "¥12.50" with two decimals.
        float balance = ParkData.getUser().getBalance();
        tv_money.setText(FormatUtil.format("¥%.2f", balance));
    }

    //---------------------------------------------------------------------------------
    public void openWalletList() {
        Logger.info("WalletFragment", "+");
        // The same screen code 8 is checked by requireLogin and passed to navigateTo, so
        // navigation happens only when requireLogin returns true.
        if (activity.requireLogin(8)) {
            activity.navigateTo(8, null);
        }
    }

}
