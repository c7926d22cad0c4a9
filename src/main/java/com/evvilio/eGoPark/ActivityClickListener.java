package com.evvilio.eGoPark;

import android.view.View;

/**
 * Listener that forwards a click to the main activity.
 */
class ActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every click counts toward the debug tap sequence, whichever view was clicked.
        activity.countDebugTap();
    }
}
