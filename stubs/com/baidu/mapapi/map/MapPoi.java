// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a named place of the base map that a user
// taps (see BaiduMap.tapPoi).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    final String name;
    final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
