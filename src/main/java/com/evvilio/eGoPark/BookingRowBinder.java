/*
 * Builds one row of the booking list from a ParkData.Reservation, showing the plate id and the
 * start and end times formatted as yyyy/MM/dd HH:mm. Text colour follows the fragment's current
 * tab: black on tab 0 and dark red on any other tab.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.TimeUtil;

class BookingRowBinder implements CustomArrayAdapter.ViewProvider {

    final BookingListFragment fragment;
    BookingRowBinder(BookingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View provideView(ArrayAdapter adapter, int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(fragment.mainActivity);
        // A fresh book_row is inflated on every call and the incoming convertView is replaced, so
        // no state from a previously shown row carries over.
        convertView = mInflater.inflate(R.layout.book_row, null);
        ParkData.Reservation item = (ParkData.Reservation) adapter.getItem(position);

        TextView mTextView = (TextView) convertView.findViewById(R.id.tv_name);
        // Each of the five text views repeats the same tab check, so changing the colour rule
        // means editing every one of them.
        mTextView.setTextColor(AppUtil.getColor((fragment.currentTab == 0) ? R.color.ego_ctn_black : R.color.ego_ctn_dark_red));
        mTextView.setText(item.carId);

        mTextView = (TextView) convertView.findViewById(R.id.tv_idate_text);
        mTextView.setTextColor(AppUtil.getColor((fragment.currentTab == 0) ? R.color.ego_ctn_black : R.color.ego_ctn_dark_red));

        mTextView = (TextView) convertView.findViewById(R.id.tv_idate);
        mTextView.setTextColor(AppUtil.getColor((fragment.currentTab == 0) ? R.color.ego_ctn_black : R.color.ego_ctn_dark_red));
        // startTime and endTime go straight to TimeUtil.formatMillis with the same pattern the
        // list callbacks use in their debug logs.
        mTextView.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", item.startTime));

        mTextView = (TextView) convertView.findViewById(R.id.tv_odate_text);
        mTextView.setTextColor(AppUtil.getColor((fragment.currentTab == 0) ? R.color.ego_ctn_black : R.color.ego_ctn_dark_red));

        mTextView = (TextView) convertView.findViewById(R.id.tv_odate);
        mTextView.setTextColor(AppUtil.getColor((fragment.currentTab == 0) ? R.color.ego_ctn_black : R.color.ego_ctn_dark_red));
        mTextView.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", item.endTime));

        ImageButton button = (ImageButton) convertView.findViewById(R.id.ib_del);


        return convertView;
    }
}
