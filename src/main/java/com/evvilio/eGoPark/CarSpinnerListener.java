/*
 * Makes the car chosen in the spinner the user's active car, then saves preferences and refreshes
 * the activity's login state.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class CarSpinnerListener implements AdapterView.OnItemSelectedListener {

    final CarIdFragment fragment;
    CarSpinnerListener(CarIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String sel_car = (String) fragment.carSpinner.getSelectedItem();
        Logger.info("CaridFragment", "i=%d, l=%d, item=%s", i, l, sel_car);

        // Position i indexes fragment.carList directly. This holds because refreshCarList builds
        // the spinner entries from that same list, in the same order.
        ParkData.getUser().setCarId(fragment.carList.get(i).carId);
        ParkData.getUser().savePreferences();
        fragment.activity.refreshLoginState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.info("CaridFragment", "Nothing!");
    }
}
