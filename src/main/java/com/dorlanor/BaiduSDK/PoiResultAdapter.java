/*
 * Receives the answer to one PoiSearch request, passes it to a SearchCallback tagged
 * SEARCH_RESULT_POI or SEARCH_RESULT_POI_DETAIL, and destroys the PoiSearch on every path, so each
 * search object is used once.
 */
package com.dorlanor.BaiduSDK;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

class PoiResultAdapter implements OnGetPoiSearchResultListener {
	final axBaiduMap map;
	final axBaiduMap.SearchCallback callback;
	final PoiSearch search;
	
	PoiResultAdapter(axBaiduMap map, axBaiduMap.SearchCallback callback, PoiSearch search) {
		this.map = map;
		this.callback = callback;
		this.search = search;
	}
	

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or empty poi list destroys the search and returns without calling the callback.
		List<PoiInfo> infoList = result.getAllPoi();
		if (infoList == null || infoList.size() == 0) {
			search.destroy();
			return;
		}

		if (callback != null) callback.onResult(axBaiduMap.SEARCH_RESULT_POI, result);
		search.destroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Detail results are forwarded without the emptiness check that list results get, so the
		// callback sees detail answers whatever they contain.
		if ( callback != null) callback.onResult(axBaiduMap.SEARCH_RESULT_POI_DETAIL, result);
		search.destroy();		
	}
}
