/*
 * Covers booking against the local servers. The first test books a lot from the map as a guest,
 * passes through sign-in, and checks the booking form's defaults, the refusal of equal times and
 * the stored reservation. The second seeds three bookings on the server and deletes two. It then
 * walks the booking list's current and history tabs, navigating, cancelling and deleting from the
 * detail page and by long press. message reads the latest alert's text, and server fetches a
 * booking list from the server for the stored user.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.text;
import static com.evvilio.testing.Await.yes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Booking a lot, and the booking list with its detail, cancel and delete. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * The plate is a fixed prefix plus a fresh mobile number from its seventh character on, so it
     * differs between test instances.
     */
    String plate = "皖Q" + Servers.newMobile().substring(6);

    @Before
    public void start() throws Exception {
        Servers.use(RuntimeEnvironment.getApplication(), true);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * list names both the endpoint and the array in its answer, reservations or history.
     */
    static JsonArray server(String list) throws Exception {
        return Servers.call("GET", "users/self/equip/booking/" + list, ParkData.getUser().getToken(), null)
                .getAsJsonArray(list);
    }

    @Test
    public void bookingResumesAfterTheLoginAndLandsOnTheBookingList() throws Exception {
        MainActivity activity = MapTest.startMap();
        MapFragment map = (MapFragment) activity.getFragment(1);
        BaiduMap bd = map.mapView.getMap();
        // Taps the marker whose title is the lot's name, found by its index in MapTest.titles.
        bd.tapMarker(bd.getMarkers().get(MapTest.titles(bd).indexOf("天鵝湖停車場")));
        tap(map.rootView.findViewById(R.id.bn_book));
        // Booking as a guest first asks to register. yes accepts, and the login page is started
        // for a result.
        assertEquals(activity.getString(R.string.msg_needreg_booking), message());
        yes();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // What a sign-in leaves: the stored login and the user's cars; then the login page answers 1.
        Servers.storeNewUser(RuntimeEnvironment.getApplication(), plate);
        // Loads the stored login into ParkData and waits for getMyCars to answer. Only then is the
        // login result 1 handed back, so the form can preselect the plate.
        ParkData.initUser();
        boolean[] loaded = {false};
        activity.getMyCars((code, data) -> loaded[0] = true);
        Await.until(() -> loaded[0], 10_000);
        shadowOf(activity).receiveResult(login.intent, 1, null);
        // MapTest.idle(0) lets the booking continue after the result, which opens the form as
        // fragment key 9.
        MapTest.idle(0);

        BookingFragment form = (BookingFragment) activity.getFragment(9);
        assertEquals("天鵝湖停車場", text(form.rootView, R.id.tv_name));
        assertEquals(ParkData.formatCarNumber(plate), form.carSpinner.getSelectedItem());
        // By default, entry is one hour from now and exit two hours from now, each on the hour.
        // For example, at 14:20 the form shows 15:00 and 16:00.
        long now = System.currentTimeMillis();
        assertEquals(TimeUtil.formatMillis("yyyy/MM/dd HH:00", now + 3600000L),
                form.inDateSpinner.getSelectedItem() + " " + form.inTimeSpinner.getSelectedItem());
        // Saves the default exit positions, to restore after the refused attempt.
        int outDate = form.outDateSpinner.getSelectedItemPosition(), outTime = form.outTimeSpinner.getSelectedItemPosition();
        assertEquals(TimeUtil.formatMillis("yyyy/MM/dd HH:00", now + 7200000L),
                form.outDateSpinner.getSelectedItem() + " " + form.outTimeSpinner.getSelectedItem());

        // Setting exit equal to entry makes the form refuse with text_book_wrong.
        form.outDateSpinner.setSelection(form.inDateSpinner.getSelectedItemPosition());
        form.outTimeSpinner.setSelection(form.inTimeSpinner.getSelectedItemPosition());
        tap(form.rootView.findViewById(R.id.btn_booking));
        assertEquals(activity.getString(R.string.text_book_wrong), message());
        yes();

        form.outDateSpinner.setSelection(outDate);
        form.outTimeSpinner.setSelection(outTime);
        tap(form.rootView.findViewById(R.id.btn_booking));
        yes();
        // After a successful booking, the app shows the booking list (key 10) and ParkData holds
        // one current reservation.
        Await.until(() -> activity.getFragment(10) != null && ParkData.getReservations(0).size() == 1, 10_000);
        JsonArray booked = server("reservations");
        assertEquals(1, booked.size());
        // The booked lot's pid as the server reports it, compared as a string.
        assertEquals("#12:0", booked.get(0).getAsJsonObject().getAsJsonObject("parking_lot").get("pid").getAsString());
        assertEquals(ParkData.formatCarNumber(plate), booked.get(0).getAsJsonObject().get("plate_no").getAsString());
    }

    @Test
    public void theBookingListShowsBothTabsAndCancelsAndDeletes() throws Exception {
        Servers.storeNewUser(RuntimeEnvironment.getApplication(), plate);
        String token = Servers.token(RuntimeEnvironment.getApplication());
        String cid = Servers.call("GET", "users/self/cars", token, null).getAsJsonArray("cars").get(0)
                .getAsJsonObject().get("id").getAsString();
        // Three one-hour bookings spaced two hours apart, starting two hours from now. The first
        // spans t to t+1h, the second t+2h to t+3h, and the third t+4h to t+5h.
        long hour = 3600000L, t = System.currentTimeMillis() + 2 * hour;
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++)
            ids[i] = Servers.call("POST", "users/self/equip/booking", token, "{\"pid\":\"12:1\",\"cid\":\"" + cid
                    + "\",\"arrival\":\"" + (t + 2 * i * hour) + "\",\"departure\":\"" + (t + (2 * i + 1) * hour) + "\"}")
                    .get("book_id").getAsString();
        // Deleting the second and third leaves one current booking. ParkData's history list then
        // holds those two, as the wait below expects.
        Servers.call("DELETE", "users/self/equip/booking/" + ids[1], token, null);
        Servers.call("DELETE", "users/self/equip/booking/" + ids[2], token, null);

        MainActivity activity = MapTest.startMap();
        // Menu row 5 opens the booking list, fragment key 10.
        shadowOf((ListView) activity.findViewById(R.id.mi_list)).performItemClick(5);
        BookingListFragment page = (BookingListFragment) activity.getFragment(10);
        ListView list = (ListView) page.rootView.findViewById(R.id.lv_list);
        Await.until(() -> list.getCount() == 1 && ParkData.getReservations(1).size() == 2, 10_000);
        assertEquals("政務中心地下停車場", text(ParkListTest.row(list, 0), R.id.tv_name));
        tap(page.rootView.findViewById(R.id.btn_tab_hist));
        assertEquals(2, list.getCount());

        // a current booking: its detail cancels it
        tap(page.rootView.findViewById(R.id.btn_tab_book));
        shadowOf(list).performItemClick(0);
        View detail = activity.getFragment(11).getView();
        assertEquals(ParkData.formatCarNumber(plate), text(detail, R.id.tv_book_carid));
        // The navigation app's package is made to look installed, and pending starts are cleared.
        // The next started activity is then the navi button's intent.
        NaviTest.install(activity, "com.autonavi.minimap");
        shadowOf(activity).clearNextStartedActivities();
        tap(detail.findViewById(R.id.btn_navi));
        assertEquals("the booked lot", "androidamap://navi?dev=1&style=1&poiid=BGVIS&lat=31.8552&lon=117.261",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // After cancelling, the current tab is empty, the server has no reservations, and the
        // history holds all three bookings.
        tap(detail.findViewById(R.id.btn_cancel));
        yes();
        Await.until(() -> list.getCount() == 0, 10_000);
        assertEquals(0, server("reservations").size());
        assertEquals(3, server("history").size());

        // a history booking: deleted from its detail page, then by a long press on its row
        tap(page.rootView.findViewById(R.id.btn_tab_hist));
        shadowOf(list).performItemClick(0);
        // The id of the first history row is taken before the delete, so the wait can check that
        // neither remaining row has it.
        String gone = ((ParkData.Reservation) list.getItemAtPosition(0)).id;
        tap(activity.getFragment(11).getView().findViewById(R.id.btn_delete));
        yes();
        Await.until(() -> list.getCount() == 2 && !gone.equals(((ParkData.Reservation) list.getItemAtPosition(0)).id)
                && !gone.equals(((ParkData.Reservation) list.getItemAtPosition(1)).id), 10_000);
        assertEquals(2, server("history").size());

        // Calls the long-press listener directly for row 0. Confirming it deletes one more history
        // entry.
        list.getOnItemLongClickListener().onItemLongClick(list, ParkListTest.row(list, 0), 0, 0);
        yes();
        Await.until(() -> list.getCount() == 1, 10_000);
        assertEquals(1, server("history").size());
    }
}
