/*
 * Covers the park list (page 5, opened by the map header's back button) and the detail page 6 that
 * a row opens. It also covers the navigate, coupon and book buttons on the info panel, on a list
 * row and on the detail page. Setup stores a new user without a plate, starts the map and installs
 * one navigation app, so navigate starts an intent directly. Lots are found by name in ParkData,
 * and that index serves as both marker index and list position. startsActions holds the checks
 * shared by all three places.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The park list page, the park detail page, and the lot actions offered on the panel, a row and the detail. */
@RunWith(RobolectricTestRunner.class)
public class ParkListTest {
    MainActivity activity;
    MapFragment map;

    @Before
    public void start() throws Exception {
        Servers.use(RuntimeEnvironment.getApplication(), true);
        Servers.storeNewUser(RuntimeEnvironment.getApplication(), null);
        activity = MapTest.startMap();
        map = (MapFragment) activity.getFragment(1);
        // With exactly one navigation app installed, navigate starts it without a chooser.
        NaviTest.install(activity, "com.autonavi.minimap");
    }

    ListView openList() {
        tap(map.rootView.findViewById(R.id.bn_head_back));
        // The list on page 5 uses the same id as the side menu's list, so it is looked up inside
        // that page's own view.
        return (ListView) activity.getFragment(5).getView().findViewById(R.id.mi_list);
    }

    static int lot(String name) {
        // Returns the lot's position in ParkData's list; an unknown name fails the test, with the
        // name as the message.
        for (int i = 0; i < ParkData.getParkingLots().size(); i++)
            if (ParkData.getParkingLot(i).name.equals(name)) return i;
        throw new AssertionError(name);
    }

    /** The row shown for a position, scrolled into view (the screen holds three rows). */
    static View row(ListView list, int position) {
        // Only visible rows have child views. The list is scrolled and the looper idled for
        // layout, then the child is indexed from the first visible row, so position 5 with row 3
        // on top is child 2.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listsEveryLotAndARowOpensItsDetailPage() {
        ListView list = openList();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(text(row(list, i), R.id.tv_pi_name));
        // The list holds the same lots, in the same order, as the map's markers.
        assertEquals(MapTest.titles(map.mapView.getMap()), names);

        int swan = lot("天鵝湖停車場");
        shadowOf(list).performItemClick(swan);
        View detail = activity.getFragment(6).getView();
        ParkData.ParkingLot p = ParkData.getParkingLot(swan);
        assertEquals("天鵝湖停車場", text(detail, R.id.tv_park_name));
        assertEquals("" + p.available, text(detail, R.id.tv_free_data));
        // 120 is this lot's total, as on the map panel. The rate and address are the server's
        // values for it.
        assertEquals("120", text(detail, R.id.tv_total_data));
        assertEquals("5元/小時，首15分鐘免費", text(detail, R.id.tv_rate_data));
        assertEquals("合肥市蜀山區天鵝湖路1號", text(detail, R.id.tv_addr_data));
    }

    @Test
    public void thePanelStartsTheLotsActions() {
        BaiduMap bd = map.mapView.getMap();
        bd.tapMarker(bd.getMarkers().get(lot("政務中心地下停車場")));
        startsActions(map.rootView, "政務中心地下停車場");
    }

    @Test
    public void aRowStartsTheLotsActions() {
        startsActions(row(openList(), lot("萬達廣場停車場")), "萬達廣場停車場");
    }

    @Test
    public void theDetailPageStartsTheLotsActions() {
        shadowOf(openList()).performItemClick(lot("創新產業園停車場"));
        startsActions(activity.getFragment(6).getView(), "創新產業園停車場");
    }

    /** Navigate, coupon and book on the given view start their jobs for the lot named. */
    void startsActions(View root, String name) {
        ParkData.ParkingLot p = ParkData.getParkingLot(lot(name));
        shadowOf(activity).clearNextStartedActivities();
        tap(root.findViewById(R.id.bn_navi));
        Intent navi = shadowOf(activity).getNextStartedActivity();
        // Coordinates are appended as Java's double text, so they match whatever digits the lot
        // stores.
        assertEquals("androidamap://navi?dev=1&style=1&poiid=BGVIS&lat=" + p.location.latitude + "&lon="
                + p.location.longitude, navi.getDataString());

        tap(root.findViewById(R.id.bn_coupon));
        if (p.hasCoupon) {
            // The coupon dialog fills in after it opens, so the test waits until its park name
            // view exists.
            Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_park) != null, 10_000);
            assertEquals(name, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_coupon_park));
        } else {
            assertEquals(activity.getString(R.string.msg_no_coupon_err),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Closes whichever dialog showed so that it does not hide the booking result.
        ShadowDialog.getLatestDialog().dismiss();

        tap(root.findViewById(R.id.bn_book));
        // A reservable lot opens booking page 9 with the lot's name. Otherwise an alert says
        // booking is not possible.
        if (p.reservable) {
            assertEquals(name, text(activity.getFragment(9).getView(), R.id.tv_name));
        } else {
            assertEquals(activity.getString(R.string.msg_no_booking_err),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
