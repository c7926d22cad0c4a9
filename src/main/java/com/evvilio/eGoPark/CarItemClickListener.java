/*
 * Handles taps on car rows by logging the row position and adapter id.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class CarItemClickListener implements AdapterView.OnItemClickListener {
    final CarIdFragment fragment;

    CarItemClickListener(CarIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.info("CaridFragment", "pos=%d, id=%d", i, l);
        Bundle args = new Bundle();
        args.putInt("pid", i);
    }
}
