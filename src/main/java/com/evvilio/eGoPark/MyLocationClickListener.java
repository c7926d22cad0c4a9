/*
 * When the user taps the my-location marker, logs the current location that the fragment's bdMap
 * reports and does nothing else.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.map.BaiduMap;
import com.evvilio.libeskygo.Logger;

class MyLocationClickListener implements BaiduMap.OnMyLocationClickListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MyLocationClickListener(MapFragment frag) {
        fragment = frag;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnMyLocationClickListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public boolean onMyLocationClick() {
        Logger.info(TAG, "my: loc=%s", fragment.bdMap.getLocation());
        // False reports the tap as not consumed to the map SDK.
        return false;
    }

    private final static String TAG = "MapFragment";
}
