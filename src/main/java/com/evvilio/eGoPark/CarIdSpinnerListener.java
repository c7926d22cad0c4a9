/*
 * Keeps the static DebugFragment.plateNo in step with the car spinner in the ticket dialog. Each
 * selection copies the shown text into that field, and sendCarArrival and sendCarDeparture later
 * send it as plate_no. A cleared selection only logs, so the previous value stays.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evvilio.libeskygo.Logger;

class CarIdSpinnerListener implements AdapterView.OnItemSelectedListener {
    final CarIdDialogInitListener carIdListener;
    final Spinner spinner;

//=============================================================================
// CarIdSpinnerListener: Constructor
//=============================================================================
    CarIdSpinnerListener(CarIdDialogInitListener carIdListener, Spinner spinner) {
        this.carIdListener = carIdListener;
        this.spinner = spinner;
    }

//=============================================================================
// onItemSelected
//=============================================================================
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value is read from the stored spinner, not from parent. It is the formatted string
        // built in CarIdDialogInitListener, not the raw carId.
        String plateNo = (String) spinner.getSelectedItem();
        DebugFragment.plateNo = plateNo;

        Logger.info("DebugFragment", "i=%d, l=%d, item=%s, carid=%s", position, id, plateNo, DebugFragment.plateNo);
    }

//=============================================================================
// onNothingSelected
//=============================================================================
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // plateNo is not cleared here, so the last real pick is the one that gets sent.
        Logger.info("DebugFragment", "Nothing!");
    }
}
