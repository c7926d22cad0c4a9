/*
 * Follow-up for the car list fetch that rebuilds the car screen's spinner and list from the stored
 * user data.
 */
package com.evvilio.eGoPark;

class CarListRefreshCallback implements ParkData.ParkCallback {

    final CarIdFragment fragment;
    CarListRefreshCallback(CarIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int which, Object data) {
        fragment.refreshCarList();
    }
}
