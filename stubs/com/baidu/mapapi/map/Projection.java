// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): view pixels to map positions. The
// view centre shows the map's target; at zoom z one pixel spans 2^(18-z) metres.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final double METRES_PER_DEGREE = 111195.08;

    final LatLng target;
    final double metresPerPixel;
    final int width;
    final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.metresPerPixel = Math.pow(2, 18 - zoom);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        // Flat approximation around the target; the real projection is Mercator-based and differs
        // away from the centre.
        double north = (height / 2 - point.y) * metresPerPixel;
        double east = (point.x - width / 2) * metresPerPixel;
        double latitude = target.latitude + north / METRES_PER_DEGREE;
        double longitude = target.longitude
                + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        return new LatLng(latitude, longitude);
    }
}
