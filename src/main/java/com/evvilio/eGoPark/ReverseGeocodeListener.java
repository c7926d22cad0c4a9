/*
 * Receives reverse-geocode results from axBaiduMap for POI taps on the map. It casts the result
 * object to ReverseGeoCodeResult and logs the event code with the address; nothing on screen
 * changes.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evvilio.libeskygo.Logger;
import com.dorlanor.BaiduSDK.axBaiduMap;

// Logs the reverse-geocode result.
class ReverseGeocodeListener implements axBaiduMap.SearchCallback {
    final MapFragment mapFragment;
    ReverseGeocodeListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onResult(int evt, Object obj) {
        ReverseGeoCodeResult result = (ReverseGeoCodeResult) obj;
        String addr = result.getAddress();
        Logger.info(MapFragment.TAG, "evt=%d, addr=%s", evt, addr);
    }
}
