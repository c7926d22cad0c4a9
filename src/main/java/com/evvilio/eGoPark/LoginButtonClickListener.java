/*
 * Handles the login button: the menu closes first, then the fragment history is cleared, and only
 * then does login start.
 */
package com.evvilio.eGoPark;

import android.view.View;

/**
 * Clears history and restarts login in mode 1 with no extras.
 */
class LoginButtonClickListener implements View.OnClickListener {
    final MainActivity activity;
    LoginButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeMenu();
        // Clear back history.
        activity.clearFragments();
        activity.startLogin(1, null);
    }
}
