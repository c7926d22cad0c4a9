// Stand-in for the Baidu map SDK's MapStatus (com.baidu.mapapi.map): where the map looks, how near,
// and the area the view shows.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLng target;
    /** The view pixel where target is shown (the view centre). */
    public final Point targetScreen;
    /** The area the view shows. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        // Always 0 here; the real map status reports the rotation and tilt the user gave the map.
        this.rotate = 0;
        this.overlook = 0;
        this.targetScreen = new Point(width / 2, height / 2);
        Projection projection = new Projection(target, zoom, width, height);
        this.bound = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new Point(0, 0)))
                .include(projection.fromScreenLocation(new Point(width, height)))
                .build();
    }
}
