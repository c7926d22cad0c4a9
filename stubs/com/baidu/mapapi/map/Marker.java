// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): an icon at a position on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final String title;
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        this.title = options.title;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
