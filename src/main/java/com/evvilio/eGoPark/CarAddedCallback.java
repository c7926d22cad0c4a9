/*
 * Runs after a car is added. If the user's stored car count is still zero, it makes the added car
 * the active one and refreshes login state, then saves preferences and reloads the car list.
 */
package com.evvilio.eGoPark;

class CarAddedCallback implements ParkData.ParkCallback {

    final CarIdFragment fragment;
    final String carId;

    CarAddedCallback(CarIdFragment fragment, String carId) {
        this.fragment = fragment;
        this.carId = carId;
    }

    @Override
    public void onResult(int which, Object data) {
        if (ParkData.getUser().getCarIdCount() == 0) {
            ParkData.getUser().setCarId(carId);
            fragment.activity.refreshLoginState();
        }
        ParkData.getUser().savePreferences();
        fragment.fetchCarList();
    }
}
