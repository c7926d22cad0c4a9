/*
 * Wraps a Baidu MapView for an Activity. The constructor runs setup, which takes the BaiduMap,
 * registers a receiver that shows a toast on key-check and network-error broadcasts, and starts a
 * LocationClient that asks for a fix every second. Each fix goes through LocationAdapter into the
 * map's my-location layer and an optional LocationCallback, and the first fix also moves the
 * camera. Markers carry optional text drawn into their icon and are indexed by Marker for click
 * lookup. POI and reverse-geocode searches create one-shot search objects whose adapters forward
 * results to a SearchCallback. destroy stops location, unregisters the receiver and destroys the
 * MapView.
 */
package com.dorlanor.BaiduSDK;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.favorite.FavoriteManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class axBaiduMap {
	
	/**
	 * Each LatLng takes latitude first, then longitude, e.g. 25.033611 north and 121.565 east.
	 */
	public static final LatLng TAIPEI_CENTER = new LatLng(25.033611,121.565);  
	public static final LatLng TAIPEI_STATION = new LatLng(25.047924,121.517081);  
	public static final LatLng KENTING = new LatLng(21.946567,120.798713);  
	public static final LatLng HUALIEN = new LatLng(23.851676,120.902008);  
	
	public static final LatLng BEIJING_CENTER = new LatLng(39.915291,116.403857);  
	public static final LatLng SHANGHAI_CENTER = new LatLng(31.243316,121.509079);  
	public static final LatLng GUANGZHOU_CENTER = new LatLng(23.155, 113.264);  
	public static final LatLng SHENZHEN_CENTER = new LatLng(22.56, 114.064);  
	
	public static final LatLng BEIJING_NORTH = new LatLng(39.9914944,116.390275);  
	
	public static final int MAP_TYPES[] = new int[]{ 1, 2 };
	public static final MyLocationConfiguration.LocationMode LOCATION_MODES[] = new MyLocationConfiguration.LocationMode[] {
		MyLocationConfiguration.LocationMode.NORMAL, MyLocationConfiguration.LocationMode.FOLLOWING, MyLocationConfiguration.LocationMode.COMPASS		
	}; 

	/**
	 * Registered by setup for the two action strings added to its filter, and shows a short toast
	 * on the enclosing activity for each. Any other action is ignored.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {
				Toast.makeText(activity, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show();
			} else if (action.equals("network error")) {
				Toast.makeText(activity, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public interface LocationCallback {
		void onLocation(LatLng currentLocation);
	}
	public class LocationAdapter implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped, as is any fix that arrives while mapView is null.
			if (location == null || mapView == null) {
				return;
			}
			
			// Accuracy radius and coordinates come from the fix, but the direction is the constant
			// 100 for every fix rather than a reading.
			locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			
			// address keeps its previous value when a fix has no address, so it reflects the last
			// fix that had one and stays null until then.
			if (location.hasAddr()) {
				address = location.getAddrStr();
			}
			
			LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
			
			baiduMap.setMyLocationData(locationData);
			if (locationCallback != null) locationCallback.onLocation(currentLocation);
			
			// firstFix starts true and nothing here sets it back, so only the first fix after
			// construction recenters the map. Later fixes move the dot but not the camera, even
			// after location is turned off and on again.
			if (firstFix) {
				firstFix = false;	
				
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLocation));
			}			
		}
	}

	SDKReceiver sdkReceiver;
	LocationClient locationClient;
	String address;
	MyLocationData locationData;
	Activity activity;
	LocationAdapter locationListener;
	BaiduMap baiduMap;
	MapView mapView;
	FavoriteManager favoriteManager;
	LocationCallback locationCallback;
	
	boolean firstFix = true;
	
	public void setLocationCallback(LocationCallback callback) {
		this.locationCallback = callback;
	}
	
	/**
	 * Static: it needs only a Context and passes that context's application context to the SDK.
	 */
	public static void initSdk(Context context) {
		SDKInitializer.initialize(context.getApplicationContext());
	}
	
    /**
     * Both arguments must be non-null, because setup calls mapView.getMap and registers a receiver
     * on activity before the constructor returns.
     */
    public axBaiduMap(Activity activity, MapView mapView) {
    	this.activity = activity;
    	this.mapView = mapView;
    	setup();
    }
    
    public void setup() {
    	baiduMap = mapView.getMap();
    	    	
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		// Registered on the activity, so it has to be released through destroy while the activity
		// is still alive.
		activity.registerReceiver(sdkReceiver, iFilter);
		
		// A 1000 ms scan span asks for one fix per second.
		setLocationEnabled(true, 1000);
    }
    
    /**
     * Location is stopped before mapView.onDestroy so the client stops delivering fixes to a map
     * that is being torn down. Nulling sdkReceiver makes a second destroy skip unregisterReceiver,
     * which throws for a receiver that is no longer registered.
     */
    public void destroy() {
    	setLocationEnabled(false, 0);
		if (sdkReceiver != null) {
			activity.unregisterReceiver(sdkReceiver);
			sdkReceiver = null;
		}
		mapView.onDestroy();  		
		
		destroyFavorites();
	}
    
    public void setZoom(int level) {
    	setZoomAnimated(level,  false);
    }
    
	/**
	 * level goes to zoomTo unchanged. animated chooses between a smooth transition through
	 * animateMapStatus and an immediate jump through setMapStatus.
	 */
	public void setZoomAnimated(int level, boolean animated) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(level);
		if (animated)
			baiduMap.animateMapStatus(msu);
		else
			baiduMap.setMapStatus(msu);

	}
    
    public void setZoomControlsVisible(boolean visible) {    	
    	mapView.showZoomControls(visible);    	
    }

    public void setScaleControlVisible(boolean visible) {
    	mapView.showScaleControl(visible);  
    }
    
    public LatLng getLocation() {
    	// Reads the location last pushed to the map by the listener, not a new fix; null before the first fix.
    	return baiduMap.getLocationData() == null ? null : new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);	
    }
    
    /**
     * timeSpan is in milliseconds. Each enable stops the client it finds and builds a new LocationClient with its own listener.
     */
    public void setLocationEnabled(boolean enable, int timeSpan) {
    	if (enable) {
			// Re-enabling first tears down the current client through the disable branch, which
			// also turns the map's location layer off; the next line turns it back on.
			if (locationClient != null) setLocationEnabled(false, 0);
			baiduMap.setMyLocationEnabled(true);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);	
			option.setCoorType("bd09ll");   // 返回的定位结果是百度经纬度
			option.setIsNeedAddress(true);
			option.setScanSpan(timeSpan);	// 每 timeSpan 毫秒定一次位   
			locationListener = new LocationAdapter();
			// The application context keeps the client from holding a reference to the Activity.
			locationClient = new LocationClient(activity.getApplicationContext());
			locationClient.registerLocationListener(locationListener);
			locationClient.setLocOption(option);
			locationClient.start();			
    	} else {
    		// Disabling when there is no client only hides the my-location layer. timeSpan is
    		// ignored on this branch.
    		baiduMap.setMyLocationEnabled(false);		
			if (locationClient != null) {
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);
				locationClient.setLocOption(option);
				locationClient.stop();
				// Unregisters the listener saved at enable time. locationListener itself is kept
				// until the next enable replaces it.
				locationClient.unRegisterLocationListener(locationListener);
				locationClient = null;
			}
    	}
    }
    
    /**
     * Halves the drawing rect's width and height to get the view's center pixel, e.g. a 1080x1920
     * view gives (540, 960). It then projects that screen point to a map coordinate. The point is
     * taken relative to the view, without adding bounds.left or bounds.top.
     */
    public LatLng getScreenCenter() {
    	Rect bounds = new Rect();
    	mapView.getDrawingRect(bounds);
    	Point center = new Point((bounds.right - bounds.left) / 2, (bounds.bottom - bounds.top) / 2);    	
    	return baiduMap.getProjection().fromScreenLocation(center);
    }
    
    /**
     * Animated pan to location that keeps the current zoom.
     */
    public void moveTo(LatLng location) {    	
    	MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(location);		
		baiduMap.animateMapStatus(msu);    	    	
    }
    
    public void setMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
    	baiduMap.setOnMapStatusChangeListener(listener);
    }
    
    public void setMyLocationClickListener(BaiduMap.OnMyLocationClickListener listener) {
    	baiduMap.setOnMyLocationClickListener(listener);
    }
    
    public void setMapClickListener(BaiduMap.OnMapClickListener listener) {
    	baiduMap.setOnMapClickListener(listener);    	
    }
    
    public void setMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
    	baiduMap.setOnMarkerClickListener(listener);    	
    }
    
    /**
     * Issues two animations back to back through animateMapStatus: first a zoom to level 17, then
     * a pan to location.
     */
    public void focusOn(LatLng location) {
    	setZoomAnimated(17, true);
    	MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(location);		
		baiduMap.animateMapStatus(msu);    	    	
    }
    
    public void destroyFavorites() {    	
    	if (favoriteManager != null) favoriteManager.destroy();    	
    }
    
    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast truncates, which
     * rounds to the nearest pixel. For example, 16 dp at density 2.625 gives 42.5, which becomes
     * 42, and 5 dp at density 1.5 gives 8.0, which becomes 8.
     */
    public int dpToPx(int dp) {
    	return (int)(activity.getResources().getDisplayMetrics().density * dp + 0.5f);
    } 
    

	ArrayList<MarkerItem> items = new ArrayList<MarkerItem>(10);   
    /**
     * Building an item decodes its icon, draws the label onto it if there is one, and adds a
     * Marker overlay to the map right away, storing the results in options and marker. The anchor
     * (0.5, 1.0, the bottom center) and rotation 0 come from field initializers, which Java runs
     * before the constructor body. Fields changed after construction, such as alpha, visible,
     * level, textColor or activeIconRes, do not change the marker that was already added.
     */
    public class MarkerItem {
		public MarkerItem(int sequenceId, int index, int iconRes, LatLng location, String title, String snippet, String label, boolean flat, boolean draggable) {
			this.sequenceId = sequenceId;
			this.index = index;
			// indexText is fixed at construction; changing index later does not update it.
			this.indexText = String.valueOf(index);
			this.iconRes = iconRes;
			this.position = location;
			this.label = label;
			this.textColor = 0xffffffff;					
			this.title = title;
			this.snippet = snippet;
			this.flat = flat;
			this.draggable = draggable;
			
		    // copy with mutable true gives a writable ARGB_8888 bitmap, which Canvas requires;
		    // drawing into an immutable bitmap throws.
		    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), iconRes).copy(Bitmap.Config.ARGB_8888, true);
		    // A null or empty label leaves the icon as it was decoded.
		    if (label != null && label.length() > 0) {  
		    	Canvas canvas = new Canvas(icon);
		    	Rect bounds = new Rect();
		    	Paint paint = new Paint();	    	
		    	paint.setTypeface(Typeface.DEFAULT); 
		    	paint.setTextSize(dpToPx(16));  // 单位像素
		    	paint.setStrokeWidth(3 * 2);
		    	paint.setColor(textColor);
		    	paint.getTextBounds(label, 0, label.length(), bounds);
		    	// x centers the text horizontally, e.g. an 80 px icon with text 30 px wide gives
		    	// (80-30)/2 = 25. bounds.bottom is only the part below the baseline, so y puts the
		    	// baseline near the vertical middle plus 4 px, e.g. a 100 px icon with bottom 4
		    	// gives 96/2+4 = 52.
		    	canvas.drawText(label, (icon.getWidth() - bounds.right) / 2, (icon.getHeight() - bounds.bottom) / 2 + 4, paint);  // 文字将出现的位置
		    }
		    options = new MarkerOptions().title(title).position(location).icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(draggable).flat(flat).anchor(anchorX, anchorY).rotate(rotation).zIndex(15);
		    // addOverlay is cast to Marker because MarkerOptions produce a marker overlay. putItem
		    // later uses this Marker as the lookup key.
		    marker = (Marker)baiduMap.addOverlay(options);							
		}
		
		public Object tag;
		public int sequenceId;
		public int index;
		public String indexText;
		public int iconRes;
		public int level;
		public LatLng position;
		public String label;
		public int textColor;
		public String title;
		public String snippet;
		public boolean flat;
		public boolean draggable; 
		public MarkerOptions options;
		public Marker marker;			
		
		public boolean visible = true;
		public float alpha = 0.8f;
		public float rotation = 0;	// degree
		public float anchorX = 0.5f;
		public float anchorY = 1.0f;
		
		public int getIndex() {
			return index;
		}    	
		public LatLng getPosition() {
			return position;
		}
		public Object getTag() {
			return tag;
		}
		public MarkerItem setTag(Object tag) {
			this.tag = tag;
			return this;
		}
		public String getTitle() {
			return title;
		}
		public String getSnippet() {
			return snippet;
		}
		public MarkerItem setLevel(int level) {
			this.level = level;
			return this;
		}    	
		// The icon for the marker when it is selected; kept with the item.
		public int activeIconRes;
		public MarkerItem setActiveIcon(int iconRes) {
			this.activeIconRes = iconRes;
			return this;
		}
	}
	
	/**
	 * Maps each added Marker to its item so that click handlers can get the item back through
	 * findItem.
	 */
	HashMap<Marker, MarkerItem> markersByMarker = new HashMap<Marker, MarkerItem>();    	
	
	public static String formatLatLng(LatLng latLng) {    	
    	// %f gives six decimals with a decimal point in any locale, e.g. "25.033611,121.565000", which parseLatLng reads back.
    	return latLng == null? null : String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude);    	
    }
    
    /**
     * Splits on commas and reads the first two parts as latitude and then longitude, ignoring any
     * extra parts. A missing part or a bad number is caught and gives null. For example, "25.0"
     * gives null, while "25.0,121.5,9" gives (25.0, 121.5).
     */
    public static LatLng parseLatLng(String location) {
    	LatLng latlng = null;
    	if (location != null) {
    		try {
				String[] pair = location.split(",");
				latlng = new LatLng(Double.parseDouble(pair[0]), Double.parseDouble(pair[1]));
    		} catch (Exception ex) {
    			
    		}
    	}
    	return latlng;
    }
    
    /**
     * Static and independent of any map: every call creates its own GeoCoder, which
     * GeoResultAdapter destroys after the answer, so calls share no state. The answer arrives
     * later through the listener, at callback with type 1.
     */
    public static void reverseGeocode(LatLng location, SearchCallback callback) {
    	GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new GeoResultAdapter(callback, geoCoder));
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }
    
    public static double distance(LatLng location1, LatLng location2) {
    	return DistanceUtil.getDistance(location1, location2);		
    }
    
    /**
     * Measures only the east-west part. The second point takes location1's latitude and
     * location2's longitude, so for (25, 121) to (26, 122) it measures (25, 121) to (25, 122).
     */
    public static double horizontalDistance(LatLng location1, LatLng location2) {
    	return DistanceUtil.getDistance(location1, new LatLng(location1.latitude, location2.longitude));    	
    }
    
    /**
     * Measures only the north-south part by keeping location1's longitude, so for (25, 121) to
     * (26, 122) it measures (25, 121) to (26, 121).
     */
    public static double verticalDistance(LatLng location1, LatLng location2) {
    	return DistanceUtil.getDistance(location1, new LatLng(location2.latitude, location1.longitude));    	
    }
    
    /**
     * Always creates a marker that is not flat. The overlay is already on the map before addItem
     * registers it for lookup.
     */
    public MarkerItem addMarker(int sequenceId, int index, int iconRes, LatLng location, String title, String snippet, String label, boolean draggable) {
    	MarkerItem item = new MarkerItem(sequenceId, index, iconRes, location, title, snippet, label, false, draggable);
    	addItem(item);
    	return item;
    }
    
    public void addItem(MarkerItem item) {
    	putItem(item,  true);
    }
    
    public void putItem(MarkerItem item, boolean addToItems) {
    	// Skips an item already stored under any key, so adding the same item twice keeps one
    	// entry. containsValue scans every entry, so each add takes time in proportion to the
    	// number of markers.
    	if (!markersByMarker.containsValue(item)) {
	    	markersByMarker.put(item.marker, item);
    	}
    }
    
    public MarkerItem findItem(Marker marker) {
    	return markersByMarker.get(marker);
    }
    
    /**
     * Removes every overlay from the map along with both collections, so findItem returns null for
     * any earlier marker afterwards.
     */
    public void clearAll() {
    	markersByMarker.clear();
    	items.clear();
    	baiduMap.clear();
    }

    public static final int SEARCH_TYPE_IN_BOUND = 0;
	public static final int SEARCH_TYPE_IN_CITY = 1;
	public static final int SEARCH_TYPE_NEARBY = 2;
	public static final int SEARCH_TYPE_POI_DETAIL = 3;    
	/**
	 * These two are the type codes that PoiResultAdapter passes to SearchCallback; geocode answers
	 * use 0 and 1 instead.
	 */
	public static final int SEARCH_RESULT_POI = 5;  // 搜索 poi  
	public static final int SEARCH_RESULT_POI_DETAIL = 6;  // poi 详情
    
    /**
     * type tells how to cast result: 0 is a GeoCodeResult, 1 a ReverseGeoCodeResult,
     * SEARCH_RESULT_POI a PoiResult and SEARCH_RESULT_POI_DETAIL a PoiDetailResult.
     */
    public static interface SearchCallback {
    	void onResult(int type, Object result);
    }
    
    /**
     * Which arguments are used depends on type: in-bound and nearby searches need location,
     * in-city needs cityName, and the detail search reads keywords as the POI uid and ignores
     * paging. An unknown type sends no request.
     */
    public void search(int type, String keywords, String cityName, int pageNum, int pageCapacity, LatLng location, int radiusMeters, SearchCallback callback) {
    	PoiSearch poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new PoiResultAdapter(this, callback, poiSearch));
		switch (type) {
		case SEARCH_TYPE_IN_BOUND:
			// Builds a box 0.005 degrees each way around location. At (25.0, 121.5) it spans
			// 24.995 to 25.005 in latitude and 121.495 to 121.505 in longitude.
			LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(location.latitude - 0.005, location.longitude - 0.005)).include(new LatLng(location.latitude - 0.005, location.longitude + 0.005)).include(new LatLng(location.latitude + 0.005, location.longitude - 0.005)).include(new LatLng(location.latitude + 0.005, location.longitude + 0.005)).build();
			poiSearch.searchInBound(new PoiBoundSearchOption().bound(bounds).keyword(keywords).pageCapacity(pageCapacity).pageNum(pageNum));
			break;
			
		case SEARCH_TYPE_IN_CITY:
			poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(keywords).pageCapacity(pageCapacity).pageNum(pageNum));
			break;
			
		case SEARCH_TYPE_NEARBY:
			// Results come within radiusMeters of location, sorted nearest first.
			poiSearch.searchNearby(new PoiNearbySearchOption().keyword(keywords).location(location).radius(radiusMeters).sortType(PoiSortType.distance_from_near_to_far).pageCapacity(pageCapacity).pageNum(pageNum));
			break;
			
		case SEARCH_TYPE_POI_DETAIL:
			poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(keywords));
			break;
		}    	
    }
    

}
