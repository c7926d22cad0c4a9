// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): the real one is the map engine's
// rendering surface; this one is a plain View holding one BaiduMap (state only, draws no map tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    final BaiduMap map;
    boolean zoomControlsShown = true;
    boolean scaleControlShown = true;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }
}
