/*
 * Confirmation dialog handler for removing a car. Every button dismisses the dialog, and only
 * button id 2, the yes button set up in confirmRemoveCar, sends the delete request, with
 * CarDeleteCallback run on success.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CarDeleteDialogListener implements ButtonDialog.ButtonClickListener {

    final CarIdFragment fragment;
    final String carId;
    CarDeleteDialogListener(CarIdFragment fragment, String carId) {
        this.fragment = fragment;
        this.carId = carId;
    }

    @Override
    public void onButtonClick(final ButtonDialog dialog, int which, Bundle bundle) {
        Logger.info("CaridFragment", "which=%d", which);
        dialog.dismiss();
        switch (which) {
            case 2:
                fragment.removeCar(carId, new CarDeleteCallback(this));
                break;

        }
    }
}
