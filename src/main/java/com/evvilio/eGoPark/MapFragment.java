/*
 * Main map page. onCreateView initialises the map SDK, builds the map and its listeners, moves to
 * the default center and posts an automatic park search 500 ms later. Tapping a marker goes
 * through onMarkerSelected to showParkInfo, which stores the park's pid in a Bundle on mapView's
 * tag; onClick reads that tag for booking, coupons, navigation and the detail page. Searches go
 * from searchParks to requestParks to ParkApi.listParkings, with results delivered to
 * ParkListCallback. onDestroyView destroys bdMap, and the next onCreateView builds a new one.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.HtmlUtils;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.ScheduledTimer;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;
import com.evvilio.libeskygo.axSlidingDrawer;
import com.dorlanor.BaiduSDK.axBaiduMap;

// 地图信息页.
public class MapFragment extends Fragment implements View.OnClickListener {
 	static final String TAG = "MapFragment";

    MainActivity mainActivity;
    View rootView;
    MapView mapView;
    /**
     * Wrapper around mapView; it exists only between onCreateView and onDestroyView.
     */
    axBaiduMap bdMap;

    // Default map center location.
    static final LatLng defaultLocation = new LatLng(31.858606,117.262896);
    // Map center location.
    LatLng lastCenter;
    // Map handler.
    WeakHandler handler;
    // Map message.
    static final int MsgAutoSearch = 1;
    /** Fires once the map has stayed still after a move. */
    ScheduledTimer settleTimer;
    /** Search mode: 1->keyword search, 2->nearby search. */
    int searchMode = 2;
    /** Nearby radius in meter. */
    int searchRadius = 1000;
    /** Search page index, begin with 0. */
    int pageNum = 0;
    /** Search page size. */
    int pageSize = 10;
    /** Search city. */
    String city = "上海";
    /** Search keyword. */
    String keyword = "加油站";
    /** Is searching flag. */
    boolean searching;

    // Sliding drawer.
    axSlidingDrawer slidingDrawer;
    // Push info view into sliding drawer.
    View infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = MainActivity.instance;
        Logger.info(TAG, "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        // Do sdk initialization.
        axBaiduMap.initSdk(getActivity());
        // Inflated after initSdk, since this layout holds the map view.
        rootView = inflater.inflate(R.layout.map_fragment, container, false);
        // Do install click-listeners by widget types.
        AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout), new String[]{"ViewGroup", "FrameLayout", "Button", "ImageButton", "ImageView", "TextView"}, this);

        // Created before the drawer and map setup, so the task posted at the end of this method
        // has a handler to run on; it also serves MsgAutoSearch messages.
        handler = new MapHandler(this, mainActivity);
        // Install sliding drawer listener.
        slidingDrawer = (axSlidingDrawer) rootView.findViewById(R.id.sliding_drawer);
        slidingDrawer.setOnDrawerScrollListener(new MapDrawerCallback(this));
        slidingDrawer.setOnDrawerOpenListener(new DrawerOpenedListener(this));
        slidingDrawer.setOnDrawerCloseListener(new DrawerClosedListener(this));
        settleTimer = new ScheduledTimer(mainActivity);

        // Get map view.
        mapView = (MapView) rootView.findViewById(R.id.mv_view);
        // Every later bdMap call in this fragment uses this wrapper over the inflated map view.
        bdMap = new axBaiduMap(mainActivity, mapView);
        // Set default zoom level.
        bdMap.setZoom(17);
        // Hide zoom controls.
        bdMap.setZoomControlsVisible(false);
        // Show scale bar.
        bdMap.setScaleControlVisible(true);
        // Install map status change listener.
        bdMap.setMapStatusChangeListener(new MapStatusListener(this));
        // Install location callback.
        bdMap.setLocationCallback(new FirstSearchListener(this));
        // Install my-location click listener.
        bdMap.setMyLocationClickListener(new MyLocationClickListener(this));
        // Install marker click listener.
        bdMap.setMarkerClickListener(new MarkerClickListener(this));
        // Install map click listener.
        bdMap.setMapClickListener(new MapClickListener(this));

        // Do map initialization.
        moveToDefault();
        // Register handler task.
        handler.postDelayed(new AutoMapSearchTask(this), 500);

        // Pairs with markStart at the top to log how long view creation took.
        Logger.info(TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "+");
        // Releases the map wrapper along with the view; the fragment must not touch bdMap again
        // until onCreateView runs.
        bdMap.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose(TAG, "+");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.verbose(TAG, "+");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.verbose(TAG, "+: hidden=%s", hidden);
    }

    @Override
    public void onClick(View view)
    {
        // Check throttle.
        if(!UiUtil.throttleClick(view))
            return;

        int id = view.getId();
        Logger.info(TAG, "<CLICK> id=0x%x", id);

        // The Bundle set by showParkInfo. It stays null until a park has been shown, so booking
        // and coupons check for it.
        Bundle extra = (Bundle) mapView.getTag();
        switch (id) {
        // Show more info.
        case R.id.pi_row:
            // No break: pi_row falls through, logs both tags and opens the same detail page as the
            // two rows.
            Logger.info(TAG, "<pi_row>");
        case R.id.ll_row1:
        case R.id.ll_row2:
            Logger.info(TAG, "<ll_row>");
            mainActivity.navigateTo(6, extra);
            break;
        case R.id.bn_book:
            Logger.info(TAG, "<bn_book>");
            // Booking and coupons use the pid of the park shown in the panel; before a park is
            // shown there is none, and they do nothing.
            if (extra != null) mainActivity.book(extra.getInt("pid"));
            break;
        case R.id.iv_park_coupon:
        case R.id.bn_coupon:
            Logger.info(TAG, "<bn_coupon>");
            if (extra != null) mainActivity.shakeCoupon(extra.getInt("pid"));
            break;
        case R.id.bn_navi:
            Logger.info(TAG, "<bn_navi>");
            // The panel's Bundle is passed as it is, including null when no park has been shown
            // yet.
            mainActivity.showNaviChooser(extra);
            break;

        case R.id.iv_head_menu: {
            Logger.info(TAG, "<iv_head_menu>");
            mainActivity.openMenu();
            break;
        }
        case R.id.tv_head_text: {
            Logger.info(TAG, "<tv_head_text>");
            // Searches around the current screen center, not the device location.
            LatLng ctr = bdMap.getScreenCenter();
            searchParks(ctr, "停車場", 0, searchRadius, true, null);
            break;
        }
        case R.id.bn_head_back: {
            Logger.info(TAG, "<bn_head_back>");
            mainActivity.navigateTo(5, extra);
            break;
        }

        case R.id.btn_main_shake:
            Logger.info(TAG, "<btn_main_shake>");
            // The main shake button passes -1 in place of a park id, since it is not tied to a
            // shown park.
            mainActivity.shakeCoupon(-1);
            break;
        case R.id.btn_main_pay:
            Logger.info(TAG, "<btn_main_pay>");
            mainActivity.requestInvoice();
            break;
        case R.id.fb_myloc:
            // Re-centres the map on the position bdMap last located.
            bdMap.moveTo(bdMap.getLocation());
            break;

        case R.id.tv_pi_name:
        case R.id.tv_pi_addr:
        case R.id.tv_pi_free:
        case R.id.tv_pi_rate:
        case R.id.tv_pi_dist:
        case R.id.ib_pi_more:
        case R.id.iv_pi_icon:
        case R.id.iv_pi_view:
            mainActivity.navigateTo(6, extra);
            break;
        default:
            Logger.error(TAG, "Unknown id, id=0x%x", id);
            break;
        }
    }

    // Public API.
    public LatLng getCenter() {
        // Returns the device location from bdMap, not the screen center used by the title tap.
        return bdMap.getLocation();
    }

    public void showParkInfo(ParkData.ParkingLot park) {
        // Set extra to used by status-info..., etc.
        Bundle extra = new Bundle();
        // Only the pid is kept; onClick reads it back from mapView's tag for booking, coupons and
        // details.
        extra.putInt("pid", park.id);
        mapView.setTag(extra);

        NoopClickListener listener = new NoopClickListener(this);
        // pi_row routes through this fragment's onClick, where it falls through to the detail
        // page.
        rootView.findViewById(R.id.pi_row).setOnClickListener(this);
        // Fill contents here...
        TextView tv = (TextView) rootView.findViewById(R.id.tv_pi_name);
        tv.setText(park.name);
        tv = (TextView) rootView.findViewById(R.id.tv_pi_free);
        // Shows available in red over capacity, for available 12 and capacity 50 " 12/50".
        Spanned spanned = Html.fromHtml(HtmlUtils.colorFont(" "+park.available, AppUtil.getColor(R.color.RED))+"/"+park.capacity);
        tv.setText(spanned);
        tv = (TextView) rootView.findViewById(R.id.tv_pi_addr);
        tv.setText(park.address);
        tv = (TextView) rootView.findViewById(R.id.tv_pi_dist);
        // The distance is truncated by the int cast: for 123.7 m the text is a red " 123" followed
        // by "m".
        spanned = Html.fromHtml(HtmlUtils.colorFont(String.format(" %d", (int) park.distance), AppUtil.getColor(R.color.RED)) + "m");
        tv.setText(spanned);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_park_coupon);
        // The coupon icon shows only for parks with a coupon.
        int visibility = View.VISIBLE;
        if(!park.hasCoupon) {
            visibility = View.INVISIBLE;
        }
        iv.setVisibility(visibility);
        // Only parks with a coupon get the coupon click handler.
        if(park.hasCoupon) {
            iv.setOnClickListener(this);
        }
    }

    // Show park detail info.
    public void onMarkerSelected(Marker bdMarker) {
        // An open drawer is closed at once before its content is refilled, and reopened with
        // animation after the map moves.
        if(slidingDrawer.isOpened()) {
            slidingDrawer.close();
        }
        // Search park by bdMarker.
        axBaiduMap.MarkerItem item = bdMap.findItem(bdMarker);
        // A marker that matches no stored item is only logged; the panel and the map stay as they
        // were.
        if(item == null) {
            Logger.error(TAG, "Marker not found, title=%s", bdMarker.getTitle());
        }
        else {
            // The item's tag is cast to ParkingLot, so markers must be added with a ParkingLot as
            // their tag, or this throws ClassCastException.
            ParkData.ParkingLot park = (ParkData.ParkingLot) item.getTag();
            showParkInfo(park);
            LatLng center = bdMarker.getPosition();
            // Move to selected park.
            bdMap.moveTo(center);
            slidingDrawer.animateOpen();
            Logger.info(TAG, "mid=%d, pid=%d, title=%s, addr=%s, loc=%s", item.getIndex(),
                    park.id, item.getTitle(), item.getSnippet(), axBaiduMap.formatLatLng(item.getPosition()));
        }
    }

    public void onPoiSelected(MapPoi poi) {
        LatLng loc = poi.getPosition();
        Logger.info(TAG, "poi: name=%s, loc=%s", poi.getName(), FormatUtil.format("%f,%f", loc.latitude, loc.longitude));
        // Asynchronous; ReverseGeocodeListener only logs the address, so a POI tap changes nothing
        // on screen.
        axBaiduMap.reverseGeocode(loc, new ReverseGeocodeListener(this));
    }

    public void hideInfoPanel() {
        slidingDrawer.animateClose();
        // Only hidden when an info view has been set.
        if(infoView != null) {
            infoView.setVisibility(View.GONE);
        }
    }

    // Move the map to the default location.
    public void moveToDefault() {
        Logger.info(TAG, "<GEO_GUOGOU>");
        // Kept as lastCenter so searchParks can log it when called without a center.
        lastCenter = defaultLocation;
        bdMap.focusOn(lastCenter);
    }

    public interface SearchCallback {

    }


    public void requestParks(LatLng center, int distance, ParkData.ParkCallback callback) {
        Logger.info(TAG, "+");
        // Shows the loading indicator before the asynchronous call.
        mainActivity.showLoading();
        ContentValues values = new ContentValues();
        // The query sends the center as formatted text, with fixed values "1" for dist and "10"
        // for limit.
        values.put("loc", axBaiduMap.formatLatLng(center));
        values.put("dist", "1");
        values.put("limit", "10");
        // Do the async call.
        ParkApi.listParkings(values, new ParkListCallback(this, callback));
    }

    /**
     * Forwards center and radius to requestParks with no callback of its own.
     */
    public void searchParks(LatLng center, String keyword, int mode, int radius, boolean animate, SearchCallback callback) {
        // The fallback center is only logged; the given center is passed on.
        Logger.info(TAG, "+: ctr=%s, key=%s, radius=%d",
                center == null ? lastCenter != null ? lastCenter : bdMap.getLocation() : center, keyword, radius);

        requestParks(center, radius, null);
    }

    public void searchByKeyword(String keyword, String city) {
        Logger.info(TAG, "+");
        // Keyword search within the city, paged by pageNum and pageSize, with results going to
        // PoiSearchCallback.
        bdMap.search(axBaiduMap.SEARCH_TYPE_IN_CITY, keyword, city, pageNum, pageSize, null, 0, new PoiSearchCallback(this));
    }
}
