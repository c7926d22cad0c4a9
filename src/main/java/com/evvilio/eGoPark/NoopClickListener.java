/*
 * Logs each click under MapFragment's tag and does nothing else, keeping a reference to the
 * MapFragment it was built for.
 */
package com.evvilio.eGoPark;

import android.view.View;

import com.evvilio.libeskygo.Logger;

// Click listener that only logs the click.
class NoopClickListener implements View.OnClickListener {
    final MapFragment mapFragment;
    NoopClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onClick(View view) {
        Logger.info(MapFragment.TAG, "+");
    }
}
