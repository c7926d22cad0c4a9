package com.evvilio.eGoPark;

import android.view.View;

/**
 * Clears history and restarts login in mode 1 with no extras.
 */
class ShowHomeClickListener implements View.OnClickListener {
    final MainActivity activity;
    ShowHomeClickListener(MainActivity activity) {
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
