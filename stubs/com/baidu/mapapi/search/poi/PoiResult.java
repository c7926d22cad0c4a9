// Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi): a search answer; the
// stand-in's answers hold no place (getAllPoi() is null, as for the real "not found").
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    List<PoiInfo> pois;

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
