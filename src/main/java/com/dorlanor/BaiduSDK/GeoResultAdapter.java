/*
 * Passes one geocoder answer to a SearchCallback and then destroys the GeoCoder, so each GeoCoder
 * serves exactly one request. Forward results arrive as type 0 and reverse results as type 1. A
 * null callback only skips the forwarding, not the destroy.
 */
package com.dorlanor.BaiduSDK;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

final class GeoResultAdapter implements OnGetGeoCoderResultListener {
	final axBaiduMap.SearchCallback callback;
	final GeoCoder coder;
	
	GeoResultAdapter(axBaiduMap.SearchCallback callback, GeoCoder coder) {
		this.callback = callback;
		this.coder = coder;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if ( callback != null) callback.onResult(0, result);			
		coder.destroy();			
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if ( callback != null) callback.onResult(1, result);
		coder.destroy();
	}
}
