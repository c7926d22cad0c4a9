// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix. The stand-in
// takes it from Android's LocationManager and has no address lookup.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    final double latitude;
    final double longitude;
    final float radius;

    /**
     * Built only from an Android Location, whereas Baidu's BDLocation has a public no-argument
     * constructor.
     */
    BDLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.getAccuracy();
    }

    public float getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAddr() {
        return false;
    }

    public String getAddrStr() {
        return null;
    }
}
