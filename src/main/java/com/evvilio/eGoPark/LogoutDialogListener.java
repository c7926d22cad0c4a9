/*
 * Handles the logout dialog, which is always dismissed. Button 2 clears the user's login flag,
 * token and car id first, so the visibility update, the login refresh and the fragment clearing
 * that follow all see the logged-out user.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class LogoutDialogListener implements ButtonDialog.ButtonClickListener {
	final CarSetupFragment fragment;
	LogoutDialogListener(CarSetupFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onButtonClick(ButtonDialog alert, int which, Bundle args) {
		Logger.info("SetupFragment", "which=%d", which); 
		alert.dismiss();
		switch( which ){
			case 0:
				break;
			case 2:
				ParkData.getUser().setLoggedIn( false).setToken("").setCarId("");
				fragment.updateLogoutVisibility();
				fragment.activity.refreshLoginState();
				fragment.activity.clearFragments();
				break;
		}
	} 
}
