/*
 * Checks MainActivity's hidden debug page: its opening gesture, the device report, the server
 * dialog, the config buttons, and simulated car arrival and departure. start builds the activity
 * through a kept controller and waits for the first park search. openDebug taps the menu logo six
 * times and stores fragment 0's view in page, which debugText and tap then read. tearDown drives
 * the controller to destroy so the configuration is saved between tests. A test that destroys the
 * activity itself sets controller to null to skip that.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.ParkServer;

/** The debug page, opened by six quick taps on the menu's logo. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    Application app;
    ActivityController<MainActivity> controller;
    View page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();    // saves and drops ParkData's config
    }

    MainActivity start() {
        // The controller is kept so tearDown, or a test, can drive the rest of the lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // the map's first park search
        Await.until(() -> !main.loadingDialog.isShowing(), 10000);
        return main;
    }

    void openDebug(MainActivity main) {
        View logo = main.findViewById(R.id.iv_logo);
        for (int i = 0; i < 5; i++)
            logo.performClick();
        // Checked after the fifth tap, so the sixth is shown to be the one that opens the page.
        assertNull("five taps are not enough", main.getFragment(0));
        logo.performClick();
        Await.until(() -> main.getFragment(0) != null && main.getFragment(0).getView() != null, 5000);
        page = main.getFragment(0).getView();
    }

    String debugText() {
        return ((TextView) page.findViewById(R.id.tv_debug)).getText().toString();
    }

    Dialog tap(int id) {
        page.findViewById(id).performClick();
        // Idling runs the posted work, so a dialog the button opens is already shown when it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sixQuickLogoTapsOpenTheDebugPageWithTheDeviceInfo() {
        openDebug(start());
        // The model, package and GPS lines come from the running device and app.
        assertTrue(debugText().contains("Model=" + Build.MODEL));
        assertTrue(debugText().contains("PKG=com.evvilio.eGoPark"));
        assertTrue(debugText().contains("GPS="));
        assertEquals("啟動開發人員模式!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDialogPointsTheNextStartAtTheTypedHostAndPort() throws Exception {
        // A second ParkServer that does not know the user; starting the app against it first shows
        // that the dialog's change is what makes the next start work.
        ParkServer other = new ParkServer();
        other.start();
        try {
            // nanoTime % 100000 with %05d gives five digits under 新R, kept apart from the other
            // tests' plates.
            String plate = "新R" + String.format("%05d", System.nanoTime() % 100000);
            Servers.storeNewUser(app, plate);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            // commit writes at once, so the activity about to start reads the other port.
            prefs.edit().putString("port", String.valueOf(other.getPort())).commit();
            openDebug(start());

            Dialog dlg = tap(R.id.btn_server);
            TextView port = dlg.findViewById(R.id.et_svr_port);
            // The dialog opens with the stored port.
            assertEquals(String.valueOf(other.getPort()), port.getText().toString());
            port.setText(String.valueOf(Servers.park.getPort()));
            yes();
            // Destroying saves the config; controller is set to null so tearDown doesn't destroy
            // it twice.
            controller.pause().stop().destroy();
            controller = null;
            assertEquals(String.valueOf(Servers.park.getPort()), prefs.getString("port", null));

            // the next start talks to the server that knows this user: its car is listed
            MainActivity main = start();
            ListView menu = main.findViewById(R.id.mi_list);
            // Row 1 opens the cars page under key 3, whose load fills the user's cars.
            menu.performItemClick(null, 1, 1);
            // One car means the list came from Servers.park, the only server that holds this
            // plate.
            Await.until(() -> main.getFragment(3) != null && ParkData.getUser().getCarIdCount() == 1, 10000);
            assertTrue(ParkData.getUser().hasCarId(plate));
        } finally {
            other.stop();
        }
    }

    @Test
    public void configDumpDeleteAndReset() {
        openDebug(start());
        // The default SharedPreferences file lives in shared_prefs, beside the files directory.
        File prefs = new File(app.getFilesDir().getParent(), "shared_prefs/com.evvilio.eGoPark_preferences.xml");
        tap(R.id.btn_config);
        assertTrue(debugText().contains("File = '" + prefs.getAbsolutePath() + "'"));
        // The dump shows the XML itself, whose port entry matches the test server.
        assertTrue(debugText().contains("name=\"port\">" + Servers.park.getPort() + "<"));

        tap(R.id.btn_cfgdel);
        // btn_cfgdel removes the file itself, not just its entries.
        assertFalse(prefs.exists());

        tap(R.id.btn_reset);
        // After reset the server dialog shows the built-in host and port 80, and the stored login
        // is gone.
        Dialog dlg = tap(R.id.btn_server);
        assertEquals("api.parking.example", ((TextView) dlg.findViewById(R.id.et_svr_host)).getText().toString());
        assertEquals("80", ((TextView) dlg.findViewById(R.id.et_svr_port)).getText().toString());
        assertFalse(ParkData.getUser().isLoggedIn());
    }

    @Test
    public void carArrivalAndDepartureMakeAParkingTicket() throws Exception {
        String plate = "新S" + String.format("%05d", System.nanoTime() % 100000);
        Servers.storeNewUser(app, plate);
        String token = Servers.token(app);
        MainActivity main = start();
        main.getMyCars(null);     // the cars the dialog lists, as the cars page loads them
        // The arrival dialog lists only cars the user object knows, so the single car is awaited
        // first.
        Await.until(() -> ParkData.getUser().getCarIdCount() == 1, 10000);
        openDebug(main);

        // yes() confirms the dialog; success shows only as a toast, which is what the test waits
        // for.
        tap(R.id.btn_car_arr);
        yes();
        Await.until(() -> "sendCarArrival() ok!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server's open records for the user must hold exactly one ticket, for this plate.
        JsonArray open = Servers.call("GET", "users/self/equip/parking/fee", token, null)
                .getAsJsonArray("IpsParkingRecords");
        assertEquals(1, open.size());
        JsonObject ticket = open.get(0).getAsJsonObject();
        assertEquals(ParkData.formatCarNumber(plate), ticket.get("plate_no").getAsString());
        assertEquals("#52:0", ticket.getAsJsonObject("parking_lot").get("pid").getAsString());

        tap(R.id.btn_car_dep);
        yes();
        Await.until(() -> "sendCarDeparture() ok!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject done = Servers.call("GET", "users/self/equip/parking/history", token, null)
                .getAsJsonArray("history").get(0).getAsJsonObject();
        // Departure closes the same record: the history's first entry keeps the ticket's rid, and
        // its departure is not before its arrival.
        assertEquals(ticket.get("rid"), done.get("rid"));
        assertTrue(done.get("departure").getAsLong() >= done.get("arrival").getAsLong());
    }
}
