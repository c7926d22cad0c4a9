/*
 * Runs after a car is removed. If the user's stored car count is exactly one, it clears the active
 * car id and refreshes login state, then saves preferences and reloads the car list.
 */
package com.evvilio.eGoPark;

class CarDeleteCallback implements ParkData.ParkCallback {

    final CarDeleteDialogListener dialogListener;
    CarDeleteCallback(CarDeleteDialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onResult(int which, Object data) {
        if (ParkData.getUser().getCarIdCount() == 1) {
            ParkData.getUser().setCarId("");
            dialogListener.fragment.activity.refreshLoginState();
        }
        ParkData.getUser().savePreferences();
        dialogListener.fragment.fetchCarList();
    }
}
