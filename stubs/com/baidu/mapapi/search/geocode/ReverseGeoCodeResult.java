// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): a
// position-to-address answer; the stand-in's answers hold no address.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    String address;

    ReverseGeoCodeResult() {
    }

    public String getAddress() {
        return address;
    }
}
