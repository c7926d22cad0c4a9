/*
 * Sends each tapped map marker to MapFragment.onMarkerSelected after logging the marker's title.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.evvilio.libeskygo.Logger;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MarkerClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnMarkerClickListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.verbose(TAG, "marker=%s", marker.getTitle());
        this.fragment.onMarkerSelected(marker);
        // True marks the click as consumed, so the map SDK does none of its own marker handling
        // for it.
        return true;
    }

    private final static String TAG = "MapFragment";
}
