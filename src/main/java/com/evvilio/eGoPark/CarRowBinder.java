/*
 * Builds each car row. It inflates a new carid_row3 view on every call, shows the car id through
 * ParkData.formatCarNumber, and gives the row's delete button a CarDeleteClickListener bound to
 * that car and the adapter.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;

class CarRowBinder implements CustomArrayAdapter.ViewProvider {

    final CarIdFragment fragment;
    CarRowBinder(CarIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View provideView(ArrayAdapter adapter, int pos, View cview, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(fragment.activity);
        // The passed cview is replaced, so no recycled row is reused.
        cview = mInflater.inflate(R.layout.carid_row3, null);

        //-- Get data
        ParkData.CarInfo item = (ParkData.CarInfo) adapter.getItem(pos);

        TextView tv = (TextView) cview.findViewById(R.id.tv_carid);
        tv.setText(ParkData.formatCarNumber(item.carId));

        Button button = (Button) cview.findViewById(R.id.bn_delete);
        button.setOnClickListener(new CarDeleteClickListener(this, item, adapter));
        return cview;
    }
}
