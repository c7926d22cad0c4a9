/*
 * Exercises the map's shake button with a guest device and with a stored login, covering the
 * coupon dialog, the login round trip it leads to and the coupon list page. setUp gives every test
 * a random Wi-Fi MAC, so each test looks to the server like a new device. MapTest.startMap
 * provides the running MainActivity. list finds the coupon list in fragment 13 and returns null
 * until it exists, so waits can poll it. The last test calls getCouponType directly with a kind
 * the server does not have.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.dialog;
import static com.evvilio.testing.Await.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Shake for a coupon from the map, as a guest and logged in, and the coupon list it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        // each test is a new device for the server (guests are known by their Wi-Fi MAC)
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Three random bytes follow the fixed 02:00:00 prefix and %02x pads each: 10, 255 and 3
        // give 02:00:00:0a:ff:03.
        shadowOf(info).setMacAddress(String.format("02:00:00:%02x:%02x:%02x", (int) (Math.random() * 256),
                (int) (Math.random() * 256), (int) (Math.random() * 256)));
        // The app reads the WifiManager's connection info, so the MAC is set there before any test
        // starts the activity.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void guestShakesACouponThenLogsInAndSeesItInTheList() throws Exception {
        MainActivity main = MapTest.startMap();
        tap(main.findViewById(R.id.btn_main_shake));
        AlertDialog dlg = dialog(main.getString(R.string.text_shake_head));
        // The id reads "No. " followed by the code; substring(4) below strips that four-character
        // prefix.
        assertTrue(text(dlg, R.id.tv_coupon_id).matches("No\\. \\w+"));
        String code = text(dlg, R.id.tv_coupon_id).substring(4);
        assertEquals("停車抵用券 5 元", text(dlg, R.id.tv_coupon_type));
        assertEquals(ParkData.getParkingLot(0).name, text(dlg, R.id.tv_coupon_park));
        assertTrue(text(dlg, R.id.tv_coupon_date).matches("失效時間: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        // The hint shows for a guest, while the logged-in test expects it GONE.
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.tv_coupon_hint).getVisibility());

        tap(dlg.getButton(DialogInterface.BUTTON_NEGATIVE));                // 登入領取
        // The negative button starts LoginActivity for a result with request code 5, which
        // receiveResult answers further down.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        Intent login = started.intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // a user who signed up earlier (a minute ago: one SMS code a minute) signs in
        String mobile = Servers.newMobile();
        Servers.signUp(mobile);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // Built from the very intent MainActivity started, so its extras reach the login page.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) la.findViewById(R.id.et_cell)).setText(mobile);
        tap(la.findViewById(R.id.btn_otp));
        Await.until(la::isTimerRunning, 10_000);   // the app has the server's answer to its code request
        ((EditText) la.findViewById(R.id.et_otp)).setText(Servers.park.lastOtp(mobile));
        tap(la.findViewById(R.id.btn_login));
        Await.until(la::isFinishing, 10_000);
        // Result code 1 marks a completed login for MainActivity.
        assertEquals(1, shadowOf(la).getResultCode());

        // Robolectric doesn't forward the result by itself, so it is handed to MainActivity, which
        // then opens the coupon list.
        shadowOf(main).receiveResult(login, shadowOf(la).getResultCode(), shadowOf(la).getResultIntent());
        Await.until(() -> list(main) != null && list(main).getCount() > 0, 10_000);
        View row = list(main).getAdapter().getView(0, null, list(main));
        // The coupon the guest shook is now listed for the signed-in user.
        assertEquals("No. " + code, ((TextView) row.findViewById(R.id.tv_coupon_id)).getText().toString());
    }

    @Test
    public void loggedInUserShakesACouponOpensTheListAndIsRefusedASecond() throws Exception {
        // With a stored login the shake is claimed directly; null registers no car.
        Servers.storeNewUser(app, null);
        MainActivity main = MapTest.startMap();
        tap(main.findViewById(R.id.btn_main_shake));
        AlertDialog dlg = dialog(main.getString(R.string.text_shake_head));
        String id = text(dlg, R.id.tv_coupon_id);
        assertEquals("停車抵用券 5 元", text(dlg, R.id.tv_coupon_type));
        assertEquals(View.GONE, dlg.findViewById(R.id.tv_coupon_hint).getVisibility());
        assertEquals(main.getString(R.string.btn_shake_coupon), dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        tap(dlg.getButton(DialogInterface.BUTTON_POSITIVE));

        // Exactly one coupon is expected: the one just shaken.
        Await.until(() -> list(main) != null && list(main).getCount() == 1, 10_000);
        View page = main.navigator.getFragment(13).getView();
        assertEquals(id, ((TextView) list(main).getAdapter().getView(0, null, list(main))
                .findViewById(R.id.tv_coupon_id)).getText().toString());
        // The counts are read right after each tap, so each tab's list must already be filled when
        // the tap returns: none in history, one in the list.
        tap(page.findViewById(R.id.btn_tab_hist));
        assertEquals(0, list(main).getCount());
        tap(page.findViewById(R.id.btn_tab_list));
        assertEquals(1, list(main).getCount());

        // Back on the map, a second shake on the same day is refused with the dlg_coupon_one
        // dialog.
        tap(page.findViewById(R.id.iv_head_back));
        tap(main.findViewById(R.id.btn_main_shake));
        AlertDialog refused = dialog(main.getString(R.string.dlg_coupon_one));
        assertEquals("每人每天限領一張", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void noCouponOfTheAskedKindCallsNothingAndShowsNoFailure() throws Exception {
        MainActivity main = MapTest.startMap();
        boolean[] called = {false};
        // The callback only records that it ran; for an unknown kind it must not be called.
        main.getCouponType("no-such-tag", (code, info) -> called[0] = true);
        Await.until(() -> !main.loadingDialog.isShowing(), 10_000);
        assertFalse(called[0]);
        // The last dialog shown is no AlertDialog, so no failure message appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    static ListView list(MainActivity main) {
        // Fragment 13 holds the coupon list; null while the fragment or its view is missing lets
        // Await conditions poll without throwing.
        android.support.v4.app.Fragment f = main.navigator.getFragment(13);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_list);
    }
}
