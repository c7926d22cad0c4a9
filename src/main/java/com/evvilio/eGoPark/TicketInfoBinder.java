/*
 * Fills the ticket information dialog from the fragment's ticket, with fragment.type choosing
 * between two layouts. Type 2 uses the alternate title and stay labels, measures the stay from
 * checkOutTime to now and hides the fee and discount rows. Any other type measures the stay from
 * entry to exit, or to now while the car has not left, and shows fee, discount and total. Amounts
 * are held in hundredths and shown divided by 100 with two decimals after a yuan sign.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.TextView;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

/**
 * DialogShowListener implementation to setup and show the "Ticket Information Dialog".
 */
class TicketInfoBinder implements ButtonDialog.DialogShowListener {

    final TicketInfoFragment fragment;

    TicketInfoBinder(TicketInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogShow(ButtonDialog dialog, View container) {
        // Reused for each label whose string depends on whether type is 2.
        int rid;

        // Setup the title string.
        rid = (fragment.type != 2 ? R.string.text_tick_title : R.string.text_tick_otitle);
        TextView view = (TextView) dialog.findViewById(R.id.tv_tick_title);
        view.setText(fragment.getString(rid));

        // Fill the entry texts.
        view = (TextView) dialog.findViewById(R.id.tv_tick_carid);
        view.setText(fragment.ticket.carNumber);

        view = (TextView) dialog.findViewById(R.id.tv_tick_idate);
        view.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", fragment.ticket.startTime));

        view = (TextView) dialog.findViewById(R.id.tv_tick_odate);
        // An endTime of 0 marks a car still in the lot, so the exit field shows the not-out text
        // rather than a date.
        if (fragment.ticket.endTime == 0L) {
            view.setText(fragment.getString(R.string.text_tick_notout));
        } else {
            long time = fragment.ticket.endTime;
            if (time == 0L) {
                time = TimeUtil.currentTimeMillis();
            }
            view.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", time));
        }

        rid = (fragment.type != 2 ? R.string.text_tick_stay : R.string.text_tick_ostay);
        view = (TextView) dialog.findViewById(R.id.tv_tick_stay_text);
        view.setText(fragment.getString(rid));

        // Show the stay time (duration)
        view = (TextView) dialog.findViewById(R.id.tv_tick_stay);
        // Elapsed seconds since checkout are passed with the unit label string to
        // formatDurationUnits; checking out 90 000 ms ago gives a duration of 90.
        if (fragment.type == 2) {
            long time = TimeUtil.currentTimeMillis();
            int duration = (int) ((time - fragment.ticket.checkOutTime) / 1000);
            String s = TimeUtil.formatDurationUnits(duration, "秒分时天月年");
            view.setText(s);
        } else {
            // The stay ends at endTime, or at now while endTime is still 0; startTime 1 000 000
            // and endTime 4 600 000 give 3 600 seconds.
            long time = fragment.ticket.endTime;
            if (fragment.ticket.endTime == 0L) {
                time = TimeUtil.currentTimeMillis();
            }
            int duration = (int) ((time - fragment.ticket.startTime) / 1000);
            String s = TimeUtil.formatDurationUnits(duration, "秒分时天月年");
            view.setText(s);
        }

        view = (TextView) dialog.findViewById(R.id.tv_tick_fee_text);
        if (fragment.type == 2) {
            view.setVisibility(View.GONE);
        } else {
            rid = (fragment.type != 2 ? R.string.text_tick_fee: R.string.text_tick_ofee);
            view.setText(fragment.getString(rid));
        }

        // price is in hundredths, so 1250 displays as 12.50.
        float fee = fragment.ticket.price / 100.0f;
        view = (TextView) dialog.findViewById(R.id.tv_tick_fee);
        if (fragment.type == 2) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(FormatUtil.format("%s %.2f", "\u00a5", fee));
        }

        view = (TextView) dialog.findViewById(R.id.tv_tick_off_text);
        if (fragment.type == 2) {
            view.setVisibility(View.GONE);
        }

        float off = fragment.ticket.discount / 100.0f;
        view = (TextView) dialog.findViewById(R.id.tv_tick_off);
        if (fragment.type == 2) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(FormatUtil.format("%s %.2f", "\u00a5", off));
        }

        // The total label and value stay visible for every type, so for type 2 the total is the
        // only money field shown.
        rid = (fragment.type != 2 ? R.string.text_tick_fee : R.string.text_tick_ofee);
        view = (TextView) dialog.findViewById(R.id.tv_tick_total_text);
        view.setText(fragment.getString(rid));

        // originalPrice is also the fee that PayDialogCallback charges.
        float sum = fragment.ticket.originalPrice / 100.0f;
        view = (TextView) dialog.findViewById(R.id.tv_tick_total);
        view.setText(FormatUtil.format("%s %.2f", "\u00a5", sum));
    }

}
