/*
 * On each location fix it sets the MapFragment's searching flag and logs the first search, but
 * only while the flag is still false; calls made after the flag is set do nothing.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.model.LatLng;
import com.evvilio.libeskygo.Logger;
import com.dorlanor.BaiduSDK.axBaiduMap;

class FirstSearchListener implements axBaiduMap.LocationCallback {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    FirstSearchListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (LocationCallback)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onLocation(LatLng loc) {
        // MapStatusListener.onMapStatusChangeFinish also sets searching to true, so if a map move
        // finishes before the first fix, this log never appears.
        if (!this.fragment.searching) {
            Logger.info(TAG, "1st search!");
            this.fragment.searching = true;
        }
    }

    private final static String TAG = "MapFragment";
}
