// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): an overlay's image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
