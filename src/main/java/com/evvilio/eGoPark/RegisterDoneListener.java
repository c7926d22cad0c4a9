/*
 * Whenever registration reports back, switches the login activity to page 2 with no arguments,
 * ignoring the id and payload.
 */
package com.evvilio.eGoPark;

import com.evvilio.eGoPark.ParkData.ParkCallback;

class RegisterDoneListener implements ParkCallback {
	final RegisterPhoneFragment fragment;
	RegisterDoneListener(RegisterPhoneFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onResult(int id, Object arg) {
		fragment.activity.showPage(2, null);
	}
}
