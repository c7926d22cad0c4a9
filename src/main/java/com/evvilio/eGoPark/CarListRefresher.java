/*
 * Callback that reloads the setup fragment's car list whenever any result arrives, ignoring the id
 * and payload.
 */
package com.evvilio.eGoPark;

import com.evvilio.eGoPark.ParkData.ParkCallback;

class CarListRefresher implements ParkCallback {
	final CarSetupFragment fragment;
	CarListRefresher(CarSetupFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onResult( int id, Object args) {
		fragment.reloadCarList();
	}
}
