/*
 * Builds the row views of the wallet credit list for the CustomArrayAdapter in WalletListFragment.
 * provideView inflates a new wallet_row for the adapter item at the given position and fills in
 * the date, credited amount, balance and payment logo from that ParkData.Record.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

//---------------------------------------------------------------------------------
// WalletRowFactory
//---------------------------------------------------------------------------------
//*********************************************************************************

// Define the adapter row ui views
class WalletRowFactory implements CustomArrayAdapter.ViewProvider {
    // Fields
    final WalletListFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    WalletRowFactory(WalletListFragment frag) {
        fragment = frag;
    }

    //------------------------------------------------------------------------------
    @Override
    public View provideView(ArrayAdapter adapter, int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(fragment.activity).inflate(R.layout.wallet_row, null);
        // Set view content
        ParkData.Record wallet = (ParkData.Record)adapter.getItem(position);
        TextView tv;
        // Date
        tv = (TextView)view.findViewById(R.id.tv_date);
        // endTime is treated as epoch milliseconds.
        tv.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", wallet.endTime));
        // Money
        tv = (TextView)view.findViewById(R.id.tv_money);
        // level and score are in hundredths and shown with one decimal: a level of 1250 reads
        // "+¥12.5", and a score of 300 reads "¥3.0" after the balance label.
        tv.setText(FormatUtil.format("+%s%.1f", "¥", wallet.level / 100f));
        // Balance
        tv = (TextView)view.findViewById(R.id.tv_balance);
        String text = fragment.getString(R.string.text_wall_balance) + FormatUtil.format("%s%.1f", "¥", wallet.score / 100f);
        tv.setText(text);
        // Payment icon
        ImageView iv = (ImageView)view.findViewById(R.id.iv_logo);
        int imgid = 0;
        // Only kinds 1 and 2 pick a logo; any other kind leaves imgid at 0, so the image from the
        // layout is kept.
        switch(wallet.kind) {
            case 1: // Alipay
                imgid = R.drawable.logo_zfubao;
                break;
            case 2: // WeChat
                imgid = R.drawable.logo_wechat;
                break;
        }
        if (imgid > 0)
            iv.setImageResource(imgid);
        // Done
        return view;
    }

}
