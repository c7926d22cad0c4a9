/*
 * Covers LoginActivity as MainActivity launches it: SMS sign-in with its error cases, sign-up with
 * an invitation code and a plate typed on the keypad, and the silent sign-in from a stored token.
 * startLogin builds MainActivity, lets it start LoginActivity either from the header button or by
 * itself, and builds that activity from the captured intent. finishLogin waits for result 1 and
 * hands it to MainActivity by hand, then reads the plate in the header.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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

/** Sign-in, sign-up with a plate, and the automatic sign-in of the next start, against ParkServer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Application app;
    MainActivity main;
    LoginActivity la;

    @Before
    public void setUp() throws Exception {
        ParkData.getUser().setCarId(null);   // a new process (initUser keeps the car when prefs hold none)
        app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
    }


    static String message() {
        // The latest dialog must be showing; dismissing it lets the next call read a newer one.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String text = String.valueOf(shadowOf(d).getMessage());
        d.dismiss();
        return text;
    }

    View page(int key) {
        // The tests use key 0 for sign-in, 1 for sign-up, 2 for the plate page and 3 for the
        // agreement.
        return la.navigator.getFragment(key).getView();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Starts the app, then the LoginActivity that MainActivity started for req (from the header or by itself). */
    Intent startLogin(boolean tapLogin) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the tap, idling 600 ms gives MainActivity time to start the login on its own.
        if (tapLogin)
            tap(main.findViewById(R.id.ib_login));
        else
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        la = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return intent;
    }

    /** Waits for LoginActivity to end with result 1 and hands the result to MainActivity; returns the header plate. */
    String finishLogin(Intent intent) {
        Await.until(la::isFinishing, 10_000);
        assertEquals(1, shadowOf(la).getResultCode());
        // Handed over with code 1 and no data, as Robolectric does not pass results between
        // activities.
        shadowOf(main).receiveResult(intent, 1, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_plate).getVisibility());
        return ((TextView) main.findViewById(R.id.tv_carid)).getText().toString();
    }

    @Test
    public void signInWithTheSmsCodeLoadsTheCarsIntoTheHeader() throws Exception {
        String mobile = Servers.newMobile();
        Servers.addCar(Servers.signUp(mobile).get("token").getAsString(), "皖A54321");
        Intent intent = startLogin(true);
        View p = page(0);

        // Seven digits are refused locally with msg_cell_err.
        type(p, R.id.et_cell, "1390000");
        tap(p.findViewById(R.id.btn_otp));
        assertEquals(la.getString(R.string.msg_cell_err), message());

        type(p, R.id.et_cell, mobile);
        tap(p.findViewById(R.id.btn_otp));
        Await.until(la::isTimerRunning, 10_000);
        String code = Servers.park.lastOtp(mobile);
        // A second tap while the timer runs only shows the remaining seconds; the server's last
        // code stays the same.
        tap(p.findViewById(R.id.btn_otp));
        assertEquals(com.evvilio.libeskygo.FormatUtil.format(la.getString(R.string.text_otp_timer),
                la.getRemainingSeconds()), message());
        assertEquals(code, Servers.park.lastOtp(mobile));

        // The wrong code can never equal the real one: 000001 if the real one is 000000, else
        // 000000.
        type(p, R.id.et_otp, code.equals("000000") ? "000001" : "000000");
        tap(p.findViewById(R.id.btn_login));
        Await.dialog(la.getString(R.string.err_title));
        // The server's refusal arrives as err_0x40100023, and the user stays logged out.
        assertEquals(la.getString(R.string.err_0x40100023), message());
        assertFalse(ParkData.getUser().isLoggedIn());

        type(p, R.id.et_otp, code);
        tap(p.findViewById(R.id.btn_login));
        assertEquals("皖A-54321", finishLogin(intent));
        assertEquals(mobile, ParkData.getUser().cell);
    }

    @Test
    public void signUpWithAnInvitationCodeThenRegisterAPlateOnTheKeypad() throws Exception {
        String inviter = Servers.newMobile();
        String invitation = Servers.signUp(inviter).get("invitationCode").getAsString();
        Intent intent = startLogin(true);
        tap(page(0).findViewById(R.id.btn_register));
        View p = page(1);
        tap(p.findViewById(R.id.btn_agree));
        WebView web = page(3).findViewById(R.id.wv_view);
        // The agreement is loaded from the app's assets.
        assertEquals("file:///android_asset/agreement/index.html", shadowOf(web).getLastLoadedUrl());
        tap(page(3).findViewById(R.id.iv_head_menu));
        // The head menu button returns to the sign-up page.
        assertEquals(1, la.navigator.getCurrentKey());

        String mobile = Servers.newMobile();
        type(p, R.id.et_cell, mobile);
        tap(p.findViewById(R.id.btn_otp));
        Await.until(la::isTimerRunning, 10_000);
        type(p, R.id.et_otp, Servers.park.lastOtp(mobile));
        type(p, R.id.et_code, invitation);
        tap(p.findViewById(R.id.btn_register));
        // A successful registration moves on to the plate page.
        Await.until(() -> la.navigator.getCurrentKey() == 2, 10_000);

        View car = page(2);
        tap(car.findViewById(R.id.btn_carid));
        AlertDialog keypad = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup provinces = keypad.findViewById(R.id.tl_layout1), letters = keypad.findViewById(R.id.tl_layout2);
        tap(((ViewGroup) provinces.getChildAt(1)).getChildAt(2));            // index 8: 沪
        // Choosing a province reveals the letter table, and choosing a letter closes the keypad.
        assertEquals(View.VISIBLE, letters.getVisibility());
        tap(((ViewGroup) letters.getChildAt(0)).getChildAt(3));              // D
        assertFalse(keypad.isShowing());
        assertEquals("沪D", ((TextView) car.findViewById(R.id.btn_carid)).getText().toString());
        // Typed in lowercase; the header shows it upper-cased with a dash.
        type(car, R.id.et_carno, "8a8b8");
        tap(car.findViewById(R.id.btn_submit));
        assertEquals("沪D-8A8B8", finishLogin(intent));

        String token = ParkData.getUser().getToken();
        JsonObject car0 = Servers.call("GET", "users/self/cars", token, null).getAsJsonArray("cars").get(0)
                .getAsJsonObject();
        // The server stores area and serial apart; joined they give the plate without the dash.
        assertEquals("沪D8A8B8", car0.get("registeredArea").getAsString() + car0.get("serial").getAsString());
        assertEquals(1, Servers.call("GET", "users/self/coupons", token, null).get("total").getAsInt());   // invite10
    }

    @Test
    public void theNextStartSignsInByItselfFromTheStoredLogin() throws Exception {
        Servers.storeNewUser(app, "皖B13579");
        Intent intent = startLogin(false);
        // The auto extra marks a login that MainActivity started by itself from the stored token.
        assertTrue(intent.getBooleanExtra("auto", false));
        assertEquals("皖B-13579", finishLogin(intent));
        assertTrue(ParkData.getUser().hasCarId("皖B13579"));        // the cars came from the server
    }

    @Test
    public void aRejectedStoredTokenLogsOutSilently() throws Exception {
        Servers.storeNewUser(app, null);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("token", "revoked").commit();
        startLogin(false);
        Await.until(() -> !ParkData.getUser().isLoggedIn(), 10_000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_login).getVisibility());
        // The logout leaves the token empty, not null.
        assertEquals("", ParkData.getUser().getToken());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())      // no error dialog for 0x40100000
            assertFalse(d instanceof AlertDialog
                    && app.getString(R.string.err_title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
    }
}
