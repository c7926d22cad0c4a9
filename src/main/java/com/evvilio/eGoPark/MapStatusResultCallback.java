/*
 * Runs when the settle timer fires after a map move and logs the final view. It logs zoom,
 * rotation, overlook, the target screen point, the center and corners of the visible bounds, and
 * their diagonal, horizontal and vertical distances. It gets these through the axBaiduMap helpers
 * and changes no state.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLngBounds;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.ScheduledTimer;
import com.dorlanor.BaiduSDK.axBaiduMap;

class MapStatusResultCallback implements ScheduledTimer.TickListener {
    final MapStatusListener statusListener;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MapStatusResultCallback(MapStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (ScheduledTimer.TickListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onTick(Object arg) {
        // The timer hands back the status that MapStatusListener passed to setTickListener. The
        // cast holds only while a MapStatus is the object passed there.
        MapStatus status = (MapStatus) arg;
        LatLngBounds bound = status.bound;

        Logger.info(TAG, "[-] z/r/d/x/y=%.1f/%.1f/%.1f/%d/%d, center=%s, bound=%s/%s, dist=%.1f/h=%.1f/v=%.1f", status.zoom, status.rotate, status.overlook,
                status.targetScreen.x, status.targetScreen.y, axBaiduMap.formatLatLng(bound.getCenter()),
                axBaiduMap.formatLatLng(bound.northeast), axBaiduMap.formatLatLng(bound.southwest),
                axBaiduMap.distance(bound.northeast, bound.southwest),
                axBaiduMap.horizontalDistance(bound.northeast, bound.southwest), axBaiduMap.verticalDistance(bound.northeast, bound.southwest)
        );

        // maxdist is the larger of the horizontal and vertical spans of the bounds, truncated to
        // int. For example, 1834.6 and 2210.9 give 2210.
        int maxdist = (int) Math.max(axBaiduMap.horizontalDistance(bound.northeast, bound.southwest), axBaiduMap.verticalDistance(bound.northeast, bound.southwest));
    }

    private final static String TAG = "MapFragment";
}
