/*
 * Fills the car ticket dialog each time it shows. The spinner items are built from
 * ParkData.getUser().getCarIds(), with each carId passed through ParkData.formatCarNumber, and the
 * text field is filled from the static DebugFragment.pid. A CarIdSpinnerListener is attached so
 * that each pick writes back into the static DebugFragment.plateNo, which the send methods later
 * read.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvilio.libeskygo.ButtonDialog;

import java.util.ArrayList;

class CarIdDialogInitListener implements ButtonDialog.DialogShowListener {
    final DebugFragment debugFragment;

//=============================================================================
// CarIdDialogInitListener: Constructor
//=============================================================================
    CarIdDialogInitListener(DebugFragment debugFragment) {
        this.debugFragment = debugFragment;
    }

//=============================================================================
// onDialogShow
//=============================================================================
    @Override
    public void onDialogShow(ButtonDialog dialog, View container) {
        ArrayList<ParkData.CarInfo> carAry = ParkData.getUser().getCarIds();
        // The array has one slot per car, in the same order as the user's list, so spinner
        // position i shows car i.
        String[] carStrAry = new String[carAry.size()];
        for( int i=0 ; i<carAry.size() ; i++ ) {
            String carId = carAry.get(i).carId;
            carStrAry[i] = ParkData.formatCarNumber(carId);
        }

        // The rows show the formatted strings, so every later lookup must compare formatted text,
        // not raw carIds.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(debugFragment.activity, R.layout.spin_carid, carStrAry);

        EditText pidField = (EditText) dialog.findViewById(R.id.et_carid);
        pidField.setText(DebugFragment.pid);

        Spinner spinner = (Spinner) dialog.findViewById(R.id.sp_sel_carid);

        spinner.setOnItemSelectedListener(new CarIdSpinnerListener(this, spinner));
        spinner.setAdapter(spinnerAdapter);

        // This restores the last picked plate and is skipped when plateNo is null or empty.
        // getPosition matches with equals against the formatted strings; for example, a plateNo
        // equal to carStrAry[2] selects row 2.
        if (DebugFragment.plateNo != null && DebugFragment.plateNo.length() > 0)
            spinner.setSelection(spinnerAdapter.getPosition(DebugFragment.plateNo));      // Select the spinner item being selected.
    }
}
