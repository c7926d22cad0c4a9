package com.evvilio.eGoPark;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLngBounds;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.ScheduledTimer;
import com.dorlanor.BaiduSDK.axBaiduMap;

/**
 * Runs once the map has stayed still for the delay set in MapStatusListener.
 */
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
        // arg must be the MapStatus passed to setTickListener; any other type throws here.
        MapStatus s = (MapStatus) arg;
        LatLngBounds b = s.bound;

        Logger.info(TAG, "[-] z/r/d/x/y=%.1f/%.1f/%.1f/%d/%d, center=%s, bound=%s/%s, dist=%.1f/h=%.1f/v=%.1f", s.zoom, s.rotate, s.overlook,
                s.targetScreen.x, s.targetScreen.y, axBaiduMap.formatLatLng(b.getCenter()),
                axBaiduMap.formatLatLng(b.northeast), axBaiduMap.formatLatLng(b.southwest),
                axBaiduMap.distance(b.northeast, b.southwest),
                axBaiduMap.horizontalDistance(b.northeast, b.southwest), axBaiduMap.verticalDistance(b.northeast, b.southwest)
        );

        // The larger of the two spans of the visible bound, truncated to int, e.g. 1200.7 wide and
        // 800.2 high gives 1200.
        int maxdist = (int) Math.max(axBaiduMap.horizontalDistance(b.northeast, b.southwest), axBaiduMap.verticalDistance(b.northeast, b.southwest));
    }

    private final static String TAG = "MapFragment";
}
