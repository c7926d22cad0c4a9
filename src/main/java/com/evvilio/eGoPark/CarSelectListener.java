/*
 * Logs car spinner selections on the booking screen. onItemSelected reads the current item from
 * fragment.carSpinner and logs it with the position and row id, while onNothingSelected only logs.
 * Nothing is stored here; confirmBooking reads the spinner itself when the booking is confirmed.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

//---------------------------------------------------------------------------------
// CarSelectListener
//---------------------------------------------------------------------------------
//*********************************************************************************

// Car selection listener
class CarSelectListener implements AdapterView.OnItemSelectedListener {
    // Fields
    final BookingFragment fragment;

    // Methods
    //---------------------------------------------------------------------------------
    CarSelectListener(BookingFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = (String)fragment.carSpinner.getSelectedItem();
        Logger.info("BookingFragment", "i=%d, l=%d, item=%s", position, id, item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Logger.info("BookingFragment", "Nothing!");
    }

}
