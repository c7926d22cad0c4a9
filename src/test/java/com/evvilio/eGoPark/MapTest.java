/*
 * Runs the map page under Robolectric against the servers that Servers.use selects, with the
 * device's last known GPS fix planted before MainActivity starts. Each test takes the MapFragment
 * held as page 1, reads the Baidu map's markers and status, and compares them with lot lists
 * fetched straight from the server's p/list endpoint. Taps go through Await.tap. idle advances the
 * main looper so that taps are not swallowed by the one-second click throttle. startMap, titles
 * and lotsAround are static so the navigation and list tests can reuse the same start and lookups.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The map page: lots around the start, search at the centre, the info panel, my location. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    MainActivity activity;
    MapFragment map;

    @Before
    public void start() throws Exception {
        Servers.use(RuntimeEnvironment.getApplication(), true);
        activity = startMap();
        map = (MapFragment) activity.getFragment(1);
    }

    /**
     * Puts the device at (31.8655, 117.2752), launches the app's main screen and waits for the first lot search;
     * shared by the other page tests (call Servers.use first).
     */
    static MainActivity startMap() throws Exception {
        // The fix must be in place before the activity is built, because the first centring
        // happens during setup and the location test checks this latitude right after it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.8655);
        here.setLongitude(117.2752);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        BaiduMap bd = ((MapFragment) activity.getFragment(1)).mapView.getMap();
        // Markers appear only once the first search has answered, so this polls for up to 10 000
        // ms before handing the activity back.
        Await.until(() -> !bd.getMarkers().isEmpty(), 10_000);
        return activity;
    }

    /** Lets time pass on the main looper (the click throttle needs 1 s between taps). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


    /**
     * Marker titles come back in the map's marker order, which the tests treat as the order of the
     * server's lot list.
     */
    static List<String> titles(BaiduMap bd) {
        List<String> titles = new ArrayList<>();
        for (Marker m : bd.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    static JsonArray lotsAround(String loc) throws Exception {
        // This is the query the tests expect the map to make: lots within dist 1 of loc, at most
        // 10 of them, with loc given as "lat,lng" text.
        return Servers.call("GET", "p/list?loc=" + loc + "&dist=1&limit=10", null, null).getAsJsonArray("parking_list");
    }

    @Test
    public void showsTheLotsAroundTheStartAndSearchesAroundTheCentreOnATitleTap() throws Exception {
        BaiduMap bd = map.mapView.getMap();
        List<String> expected = new ArrayList<>();
        // The first search's markers must match the server's list for this point name for name and
        // in the same order.
        for (com.google.gson.JsonElement lot : lotsAround("31.858606,117.262896"))
            expected.add(lot.getAsJsonObject().get("name").getAsString());
        assertEquals(expected, titles(bd));
        assertTrue(!expected.contains("科技館停車場"));  // 2.12 km away

        // The gesture moves the centre so that the lot 2.12 km out comes within range, and the
        // header title tap then searches around that new centre.
        bd.moveByGesture(MapStatusUpdateFactory.newLatLng(new LatLng(31.8695, 117.2795)));
        tap(map.rootView.findViewById(R.id.tv_head_text));
        Await.until(() -> titles(bd).contains("科技館停車場"), 10_000);
        // The new search point is the centre written with six decimals, and there is one marker
        // per lot the server returns for it.
        assertEquals(lotsAround("31.869500,117.279500").size(), bd.getMarkers().size());
    }

    @Test
    public void aMarkerTapOpensTheInfoPanel() throws Exception {
        BaiduMap bd = map.mapView.getMap();
        // The marker and the server entry share an index because titles follow the server's order.
        Marker swan = bd.getMarkers().get(titles(bd).indexOf("天鵝湖停車場"));
        JsonObject lot = lotsAround("31.858606,117.262896").get(titles(bd).indexOf("天鵝湖停車場")).getAsJsonObject();

        assertTrue(bd.tapMarker(swan));
        idle(1000);
        assertTrue(map.slidingDrawer.isOpened());
        assertEquals("天鵝湖停車場", text(R.id.tv_pi_name));
        // The panel shows the server's free count over this lot's fixed total of 120.
        assertEquals(lot.get("available").getAsInt() + "/120", text(R.id.tv_pi_free));
        assertEquals("合肥市蜀山區天鵝湖路1號", text(R.id.tv_pi_addr));
        // The distance is scaled by 1000, narrowed to float and truncated: 0.4567 gives 456.7 and
        // then "456m", so it is never rounded up.
        assertEquals((int) (float) (1000 * lot.get("distance").getAsDouble()) + "m", text(R.id.tv_pi_dist));
        // Opening the panel also centres the map on the tapped marker.
        assertEquals(swan.getPosition().latitude, bd.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void theFirstFixCentresTheMapOnTheDeviceAndTheMyLocationButtonMovesItBack() {
        BaiduMap bd = map.mapView.getMap();
        assertEquals(31.8655, bd.getMapStatus().target.latitude, 1e-9);
        // Moving away first shows that the button really moves the map, and idle lets a full
        // second pass so the tap counts.
        bd.moveByGesture(MapStatusUpdateFactory.newLatLng(MapFragment.defaultLocation));
        idle(1000);
        tap(map.rootView.findViewById(R.id.fb_myloc));
        // The button returns the map to the fix planted in startMap.
        assertEquals(31.8655, bd.getMapStatus().target.latitude, 1e-9);
        assertEquals(117.2752, bd.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void thePanelButtonsDoNothingBeforeALotIsPicked() {
        // Waiting out the throttle makes both taps register; with no lot picked, neither of them
        // leaves the map page.
        idle(1000);
        tap(map.rootView.findViewById(R.id.bn_book));
        tap(map.rootView.findViewById(R.id.bn_coupon));
        assertTrue(map.isVisible());
    }

    @Test
    public void withNoFixYetMyLocationLeavesTheMapWhereItIsAndNaviStartsNothing() {
        // Clearing the fix before building a second activity leaves that activity's map with no
        // location at all.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapFragment fresh = (MapFragment) second.getFragment(1);
        BaiduMap bd = fresh.mapView.getMap();
        tap(fresh.rootView.findViewById(R.id.fb_myloc));
        // With no fix the button does nothing, so the map stays on defaultLocation.
        assertEquals(MapFragment.defaultLocation.latitude, bd.getMapStatus().target.latitude, 1e-9);

        Await.until(() -> !bd.getMarkers().isEmpty(), 10_000);
        bd.tapMarker(bd.getMarkers().get(0));
        NaviTest.install(second, "com.baidu.BaiduMap");
        // A navigation app is installed and a lot is picked, yet with no fix nothing is started.
        tap(fresh.rootView.findViewById(R.id.bn_navi));
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void locationEnabledAgainLeavesOneClientThatDisablingStops() {
        // A one-element array lets the lambda count fixes.
        int[] fixes = {0};
        // Enabling and then disabling must leave no location client running, so no fix reaches the
        // callback in the three seconds that follow.
        map.bdMap.setLocationEnabled(true, 2000);
        map.bdMap.setLocationEnabled(false, 0);
        map.bdMap.setLocationCallback(loc -> fixes[0]++);
        idle(3000);
        assertEquals(0, fixes[0]);
    }

    /**
     * Reads the text of a view on the map page through Await.
     */
    String text(int id) {
        return Await.text(map.rootView, id);
    }
}
