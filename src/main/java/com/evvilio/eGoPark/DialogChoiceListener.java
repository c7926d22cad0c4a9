/*
 * Closes the dialog on any button press. Button 1 then starts login with code 5, and button 2
 * navigates to target 13; any other button only closes the dialog.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class DialogChoiceListener implements ButtonDialog.ButtonClickListener {
	final MainActivity page;
	DialogChoiceListener(MainActivity mainActivity) {
		this.page = mainActivity;
	}
	@Override
	public void onButtonClick(ButtonDialog dialog, int button, Bundle arg) {
		Logger.info("MainActivity", "which=%d", button);
		dialog.dismiss();
		switch(button) {
		case 1:
			page.startLogin(5, null);
			break;
		case 2:
			page.navigate(13);
			break;
		}
	}
}
