// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): the real one is the map engine's
// rendering surface; this one is a plain View holding one BaiduMap (state only, draws no map tiles, only the
// markers' icons at their places).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    final BaiduMap map;
    boolean zoomControlsShown = true;
    boolean scaleControlShown = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection p = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            if (marker.icon == null) continue;
            double x = p.width / 2 + (marker.position.longitude - p.target.longitude) * Projection.METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(p.target.latitude)) / p.metresPerPixel;
            double y = p.height / 2 - (marker.position.latitude - p.target.latitude) * Projection.METRES_PER_DEGREE
                    / p.metresPerPixel;
            // anchored at the middle of the icon's bottom edge
            canvas.drawBitmap(marker.icon.bitmap, (float) x - marker.icon.bitmap.getWidth() / 2f,
                    (float) y - marker.icon.bitmap.getHeight(), null);
        }
    }

    public void onDestroy() {
        map.clear();
    }

    public void showZoomControls(boolean show) {
        // This view draws no zoom buttons; the real one shows or hides them.
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }
}
