/*
 * Turns a Baidu POI search result into numbered map markers. A missing or empty list is only
 * logged. Otherwise each POI is logged and added to the fragment's map with the small parking icon
 * and a label counting from 1.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.evvilio.libeskygo.Logger;
import com.dorlanor.BaiduSDK.axBaiduMap;

import java.util.List;

class PoiSearchCallback implements axBaiduMap.SearchCallback {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    PoiSearchCallback(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (SearchCallback)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onResult(int retcode, Object arg) {
        // arg must be a PoiResult, or the cast throws. An empty search shows up here as a null or
        // empty getAllPoi list, which the check below handles.
        PoiResult poiResult = (PoiResult) arg;
        List<PoiInfo> poiList = poiResult.getAllPoi();

        if (poiList == null || poiList.size() == 0) {
            Logger.warn(TAG, "No result!");
            return;
        }

        int count = poiList.size();
        Logger.info(TAG, "count=%d", count);
        for (int i = 0; i < count; ++i) {
            PoiInfo info = poiList.get(i);
            Logger.info(TAG, "#%d: name=%s, addr=%s, phone=%s", i + 1, info.name, info.address, info.phoneNum);
            LatLng ll = new LatLng(info.location.latitude, info.location.longitude);
            // As in ParkListCallback, the first argument is 2, and indexes run from 0 while labels
            // are i+1; for example, the third POI gets index 2 and label "3". Existing markers are
            // not cleared first.
            fragment.bdMap.addMarker(2, i, R.drawable.parking06_48x48, ll, info.name, info.address, "" + (i+1), false).setActiveIcon(R.drawable.parking05_64x64);
        }
    }

    private final static String TAG = "MapFragment";
}
