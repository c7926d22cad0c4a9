/*
 * Drives the cars page and the settings page through MainActivity under Robolectric, and checks
 * each change against the cars the server holds for the same token. login registers a new user
 * with the first plate and adds any others on the server. It then starts MainActivity and waits
 * for its loading dialog to close. openMenuPage taps a side-menu row and waits until the fragment
 * under the given key has a view and nothing is loading. Plates come from the shared static serial
 * so tests in one run don't collide on the server, and serverCars reads the server's count for
 * comparison.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The cars page (menu "my cars") and the settings page's auto-payment switch, against ParkServer. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
    /**
     * Seeded from the clock, so plates from separate runs against a long-lived server are unlikely
     * to repeat; plate() increments it before each use.
     */
    static int serial = (int) (System.nanoTime() % 90000);
    Application app;
    String token;
    MainActivity main;

    /** A plate no other test has registered: province 新 (index 30), letter Q (16), 5 digits. */
    static String plate() {
        // The modulo keeps the number within five digits and %05d pads it: with serial at 41 the
        // call yields 新Q00042.
        return "新Q" + String.format("%05d", ++serial % 100000);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
    }

    void login(String... plates) throws Exception {
        // Only the first plate goes in with the stored login; later plates are added on the server
        // through the token, so the app learns of them only when a page loads the car list.
        Servers.storeNewUser(app, plates[0]);
        token = Servers.token(app);
        for (int i = 1; i < plates.length; i++) Servers.addCar(token, plates[i]);
        // Built after the server holds every car, so the first load already sees all of them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // the map's first park search
        // Every later step assumes the start-up request has finished; without this wait the tests
        // would race it.
        Await.until(() -> !main.loadingDialog.isShowing(), 10000);
    }

    int serverCars() throws Exception {
        // Counts the server's list rather than the adapter, to prove that a page action reached
        // the server.
        return Servers.call("GET", "users/self/cars", token, null).getAsJsonArray("cars").size();
    }

    /** Taps the side menu's item at pos and waits for the page's car load. */
    View openMenuPage(int pos, int key) {
        ListView menu = main.findViewById(R.id.mi_list);
        // The clicked view is a fresh row from the adapter, and pos doubles as the row id.
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        // The fragment exists before its car request returns, so its view and the closed loading
        // dialog are both awaited.
        Await.until(() -> main.getFragment(key) != null && main.getFragment(key).getView() != null
                && !main.loadingDialog.isShowing(), 10000);
        return main.getFragment(key).getView();
    }

    ListView list(View page) {
        return page.findViewById(R.id.lv_list);
    }

    String header() {
        return ((TextView) main.findViewById(R.id.tv_carid)).getText().toString();
    }

    /** Types the plate on the page's keypad and field and taps "add". */
    void addOnPage(View page, String plate) {
        page.findViewById(R.id.btn_carid).performClick();
        // Both tables come from the latest dialog, the keypad the plate button just opened; the
        // row and column indices pick the keys noted beside them.
        ViewGroup keys = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_layout1);
        ViewGroup letters = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tl_layout2);
        ((ViewGroup) keys.getChildAt(5)).getChildAt(0).performClick();      // index 30: 新
        ((ViewGroup) letters.getChildAt(2)).getChildAt(4).performClick();   // index 16: Q
        ((TextView) page.findViewById(R.id.et_license)).setText(plate.substring(2));
        // The field got plate.substring(2), the five digits after province and letter, which
        // together with the keypad choice make the whole plate sent by add.
        page.findViewById(R.id.btn_add_carid).performClick();
    }

    @Test
    public void carsPageListsChoosesAddsAndDeletes() throws Exception {
        // c is made now but registered only through the page.
        String a = plate(), b = plate(), c = plate();
        login(a, b);
        View page = openMenuPage(1, 3);
        assertEquals(2, list(page).getAdapter().getCount());
        assertEquals(ParkData.formatCarNumber(a), header());

        Spinner spinner = page.findViewById(R.id.sp_sel_carid);
        // Row 1 of the spinner is b, the second car in load order; choosing it must change both
        // the header and the user's active car.
        spinner.setSelection(1);
        Await.until(() -> header().equals(ParkData.formatCarNumber(b)), 5000);
        assertEquals(b, ParkData.getUser().getCarId());

        addOnPage(page, c);
        // The list grows only after the server confirms, so the count is awaited before the server
        // is asked.
        Await.until(() -> list(page).getAdapter().getCount() == 3, 10000);
        assertEquals(3, serverCars());
        // The new car is appended last, at row 2.
        assertEquals(ParkData.formatCarNumber(c),
                ((TextView) list(page).getAdapter().getView(2, null, list(page)).findViewById(R.id.tv_carid))
                        .getText().toString());

        // Row 1 is b, the active car at this point; yes() confirms the delete dialog.
        list(page).getAdapter().getView(1, null, list(page)).findViewById(R.id.bn_delete).performClick();
        yes();
        Await.until(() -> list(page).getAdapter().getCount() == 2, 10000);
        assertEquals(2, serverCars());
        assertFalse(ParkData.getUser().hasCarId(b));
        // the deleted car was the active one: the first car left takes its place, with no error dialog
        Await.until(() -> header().equals(ParkData.formatCarNumber(a)), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void duplicateAndSixthCarAreRefused() throws Exception {
        // Four cars on the server plus e make five; any further plate must be refused.
        String a = plate(), b = plate(), c = plate(), d = plate(), e = plate();
        login(a, b, c, d);
        View page = openMenuPage(1, 3);
        // b already belongs to this user, so the add is answered with a message dialog and no car
        // is added.
        addOnPage(page, b);
        assertEquals(app.getString(R.string.msg_carid_existed), message());
        addOnPage(page, e);
        Await.until(() -> list(page).getAdapter().getCount() == 5, 10000);
        // A fresh plate, refused only because the user already has five.
        addOnPage(page, plate());
        assertEquals(app.getString(R.string.msg_carid_exceed), message());
        // The server still holds five, so neither refusal added a car.
        assertEquals(5, serverCars());
    }

    String message() {
        // Reads the most recent dialog's message, which must be the one the last add opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingsSwitchSavesAutoPaymentPerCar() throws Exception {
        String a = plate(), b = plate();
        login(a, b);
        // Menu row 10 opens the settings page under key 4, which lists the same cars with an
        // auto-payment switch.
        View page = openMenuPage(10, 4);
        assertEquals(2, list(page).getAdapter().getCount());
        // Only row 1's switch is tapped, so afterwards exactly the second car should have
        // auto-payment on.
        list(page).getAdapter().getView(1, null, list(page)).findViewById(R.id.ib_enable).performClick();
        Await.until(() -> !main.loadingDialog.isShowing(), 10000);
        JsonObject[] cars = new JsonObject[2];
        for (int i = 0; i < 2; i++)
            cars[i] = Servers.call("GET", "users/self/cars", token, null).getAsJsonArray("cars").get(i).getAsJsonObject();
        assertEquals(false, cars[0].get("autoPayment").getAsBoolean());
        assertEquals(true, cars[1].get("autoPayment").getAsBoolean());
    }
}
