// Stand-in for the Baidu search SDK's PoiDetailResult (com.baidu.mapapi.search.poi): a place-detail answer.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
    PoiDetailResult() {
    }
}
