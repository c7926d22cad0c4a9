/*
 * Debounces map moves for the MapFragment. A move that starts hides the info panel, and every
 * start or change stops the shared settleTimer. Only a finished move re-arms the timer, with a
 * fresh MapStatusResultCallback that gets the final MapStatus once 500 ms pass without further
 * movement.
 */
package com.evvilio.eGoPark;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MapStatusListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnMapStatusChangeListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        this.fragment.hideInfoPanel();
        if (this.fragment.settleTimer.isRunning())
            this.fragment.settleTimer.stop();
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (this.fragment.settleTimer.isRunning())
            this.fragment.settleTimer.stop();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        this.fragment.searching = true;
        // The listener and its status are set before startAfter. Any move that begins within the
        // 500 ms stops the timer in the handlers above, so only the last finished status reaches
        // onTick.
        this.fragment.settleTimer.setTickListener(new MapStatusResultCallback(this), status);
        this.fragment.settleTimer.startAfter(500);
    }
}
