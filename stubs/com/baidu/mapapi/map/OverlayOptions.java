// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): how to make an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
