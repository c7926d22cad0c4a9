package com.evvilio.eGoPark;

import android.widget.TextView;

import com.evvilio.libeskygo.FormatUtil;

/**
 * Ignores code and info, so the labels are redrawn whether or not the load worked. For type 0,
 * refreshAmounts then rewrites this label from balance.
 */
class WalletRefreshCallback implements ParkData.ParkCallback
{
    final TicketInfoFragment owner;

    WalletRefreshCallback(TicketInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, Object info)
    {
        // Refresh the user's wallet amount.
        ((TextView) owner.rootView.findViewById(R.id.tv_wall_info)).setText(FormatUtil.format("%s %.2f", "¥", ParkData.getUser().getBalance()));

        // Now update any costs associated with it.
        owner.refreshAmounts();
    }
}
