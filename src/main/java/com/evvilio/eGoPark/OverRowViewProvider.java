/*
 * Builds each row of the overstay ticket list: it inflates a new row layout and fills it from the
 * ParkingOrder at that position with check-in time, stay length, fee and payment time.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.TimeUtil;

class OverRowViewProvider implements CustomArrayAdapter.ViewProvider
{
    final TicketInfoFragment owner;
    OverRowViewProvider(TicketInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public View provideView(ArrayAdapter adapter, int position, View convertView, ViewGroup parent)
    {
        // Create a row view and fill it with the data from the item.
        View row    = LayoutInflater.from(owner.activity).inflate(R.layout.ticketover_row, null);
        // Items are the ParkingOrder objects from ParkData.getTickets(3), supplied by
        // setupOverList or OverListRefresher.
        ParkData.ParkingOrder order = (ParkData.ParkingOrder) adapter.getItem(position);
        TextView start = (TextView) row.findViewById(R.id.tv_over_start);
        start.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", order.checkInTime));

        // Set up the parking time, total cost and payment date
        TextView time = (TextView) row.findViewById(R.id.tv_over_time);
        // Millisecond difference becomes seconds, e.g. 5,400,000 ms gives 5400, shown with the
        // given unit labels.
        time.setText(TimeUtil.formatDurationUnits((int)(order.payTime - order.checkInTime) / 1000, "秒分时天月年"));
        TextView fee = (TextView) row.findViewById(R.id.tv_over_fee);
        // Price is in cents, so 1250 shows as "¥ 12.50".
        fee.setText(FormatUtil.format("%s %.2f", "¥", order.price / 100.0f));
        TextView pdate = (TextView) row.findViewById(R.id.tv_over_pdate);
        pdate.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", order.payTime));

        // And return the view.
        return row;
    }
}
