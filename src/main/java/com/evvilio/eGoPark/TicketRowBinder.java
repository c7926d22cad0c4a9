/*
 * Builds each ticket list row from the ParkingOrder at that position, using the fragment's tabType
 * to pick labels, values and colors. On any tab other than 0 every text is colored dark red. On
 * the recent tab only the exit label and value turn red, and only for refunded tickets. Those
 * refunded tickets also switch to checkout-based labels and show the time since checkout.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.TimeUtil;

/**
 * View provider to customize ticket list row views for ticket list adapters.
 */
class TicketRowBinder implements CustomArrayAdapter.ViewProvider {

    final TicketListFragment fragment;

    TicketRowBinder(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View provideView(ArrayAdapter adapter, int pos, View row, ViewGroup parent) {
        /* Initialize the row view */
        Activity activity = fragment.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each call inflates a fresh row, so colors start from the layout defaults; that is why
        // only the red cases are set and no branch resets a color.
        row = inflater.inflate(R.layout.ticket_row, null);

        ParkData.ParkingOrder item = (ParkData.ParkingOrder) adapter.getItem(pos);
        TextView view;

        view = (TextView) row.findViewById(R.id.tv_ticket_carid);
        view.setText(item.carNumber);
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_park);
        // A null lot address shows as an empty string.
        view.setText(item.lotAddress != null ? item.lotAddress : "");
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_idate_text);
        // Only a refunded ticket on the recent tab gets the checkout-start label; history rows
        // always use the entry label.
        String prompt = fragment.getString(fragment.tabType == 0 && item.refunded ?
                                               R.string.text_tick_ostart : R.string.text_tick_idate);
        view.setText(prompt);
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_idate);
        long millis;
        // The shown date keeps the same rule: checkOutTime for refunded recent tickets, startTime
        // for everything else.
        if (fragment.tabType == 0) {
            millis = (item.refunded ? item.checkOutTime : item.startTime);
        } else {
            millis = item.startTime;
        }
        view.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", millis));
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_odate_text);
        prompt = fragment.getString(fragment.tabType == 0 && item.refunded ?
                R.string.text_tick_overdue : R.string.text_tick_odate);
        view.setText(prompt);
        if (fragment.tabType != 0 || item.refunded) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_odate);
        // Recent refunded tickets show seconds since checkOutTime, e.g. 120 000 ms ago gives 120.
        // Otherwise, on either tab, an endTime of 0 shows the not-out text and any other value its
        // date.
        if (fragment.tabType == 0) {
            if (item.refunded) {
                long time = TimeUtil.currentTimeMillis();
                int duration = (int) ((time - item.checkOutTime) / 1000);
                String s = TimeUtil.formatDurationUnits(duration, "秒分时天月年");
                view.setText(s);
            } else if (item.endTime == 0L) {
                view.setText(fragment.getString(R.string.text_tick_notout));
            } else {
                view.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", item.endTime));
            }
        } else {
            if (item.endTime == 0L) {
                view.setText(fragment.getString(R.string.text_tick_notout));
            } else {
                view.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", item.endTime));
            }
        }
        if (fragment.tabType != 0 || item.refunded) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        view = (TextView) row.findViewById(R.id.tv_coupon_order_text);
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        // orderNo is the value TicketDeleteDialogCallback passes to deleteTicket after looking the
        // ticket up by position.
        view = (TextView) row.findViewById(R.id.tv_coupon_order);
        view.setText(item.orderNo);
        if (fragment.tabType != 0) {
            view.setTextColor(AppUtil.getColor(R.color.ego_ctn_dark_red));
        }

        ImageButton button = (ImageButton) row.findViewById(R.id.ib_del);

        return row;
    }

}
