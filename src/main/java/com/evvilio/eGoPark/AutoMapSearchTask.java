/*
 * Runnable posted by MapFragment after its view is created. If the network is connected, it
 * searches parks around defaultLocation with a 1000 m radius. If offline, it is skipped and not
 * rescheduled.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class AutoMapSearchTask implements Runnable {
    final MapFragment mapFragment;
    AutoMapSearchTask(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void run() {
        if(UiUtil.isNetworkConnected()) {
            Logger.info(MapFragment.TAG, "Auto map search.");
            mapFragment.searchParks(MapFragment.defaultLocation, "停車場", 0, 1000, true, null);
        }
    }
}
