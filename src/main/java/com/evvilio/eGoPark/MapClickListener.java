/*
 * Routes taps on the Baidu map to the MapFragment. A tap on empty map hides the info panel, and a
 * tap on a point of interest goes to onPoiSelected.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MapClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnMapClickListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onMapClick(LatLng loc) {
        this.fragment.hideInfoPanel();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        this.fragment.onPoiSelected(poi);
        // False reports the POI click as not consumed to the map SDK, so the SDK may still handle
        // it in its own way.
        return false;
    }
}
