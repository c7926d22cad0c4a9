// Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode): an address-to-position answer.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
    GeoCodeResult() {
    }
}
