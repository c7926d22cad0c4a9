/*
 * Tests the account and settings pages against the app server. setUp stores a new user's login and
 * reads its token. startSignedIn replays the automatic login that the main activity starts.
 * openMenuPage opens a side-menu page and waits until its fragment view exists and the loading
 * dialog is gone. One test seeds the name and mail on the server, checks the page shows them,
 * saves edits and confirms them by GET. The other logs out from the settings page and checks that
 * the user and the main screen are reset.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account page (name and e-mail, PUT users/self) and logout from the settings page, against ParkServer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    Application app;
    MainActivity main;
    String mobile, token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        // Stores a fresh user's login with null in place of a plate. The token comes from that
        // stored login, so the tests can call the server as this user.
        mobile = Servers.storeNewUser(app, null);
        token = Servers.token(app);
    }

    /** Starts the app and lets its automatic sign-in (the stored login) load the user from the server. */
    void startSignedIn() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper 600 ms lets the main activity start the login activity for its
        // automatic sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent auto = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, auto).setup().get();
        Await.until(la::isFinishing, 10_000);
        // Returns the login page's result code, with no data, to the main activity's pending
        // request.
        shadowOf(main).receiveResult(auto, shadowOf(la).getResultCode(), null);
    }

    View openMenuPage(int pos, int key) {
        ListView menu = main.findViewById(R.id.mi_list);
        // The click carries a row view built by the adapter, and pos serves as both the position
        // and the id.
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        // key is the fragment key, not the menu position: row 0 leads to key 2 and row 10 to key
        // 4. The wait also needs the loading dialog gone before the page is read.
        Await.until(() -> main.getFragment(key) != null && main.getFragment(key).getView() != null
                && !main.loadingDialog.isShowing(), 10_000);
        return main.getFragment(key).getView();
    }

    @Test
    public void theAccountPageShowsAndSavesTheNameAndMailTheServerHolds() throws Exception {
        // Sets the name and mail on the server before sign-in, so the page shows them when it
        // loads.
        Servers.call("PUT", "users/self", token, "{\"fullname\":\"王小明\",\"email\":\"wang@example.com\"}");
        startSignedIn();
        View page = openMenuPage(0, 2);
        assertEquals(mobile, text(page, R.id.tv_cell));
        assertEquals("王小明", text(page, R.id.et_name));
        assertEquals("wang@example.com", text(page, R.id.et_mail));

        ((EditText) page.findViewById(R.id.et_name)).setText("王大明");
        ((EditText) page.findViewById(R.id.et_mail)).setText("da@example.com");
        page.findViewById(R.id.btn_acc_set).performClick();
        // The update toast is awaited before the server is read back, so the GET runs after the
        // save has been answered.
        Await.until(() -> app.getString(R.string.text_set_update).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        JsonObject self = Servers.call("GET", "users/self", token, null);
        assertEquals("王大明", self.get("fullname").getAsString());
        assertEquals("da@example.com", self.get("email").getAsString());

        // After going back and reopening the page, it must show the saved values.
        page.findViewById(R.id.bn_head_back).performClick();
        page = openMenuPage(0, 2);
        assertEquals("王大明", text(page, R.id.et_name));
        assertEquals("da@example.com", text(page, R.id.et_mail));
    }

    @Test
    public void logoutFromTheSettingsPage() throws Exception {
        // This test builds MainActivity without startSignedIn, with only the stored login from
        // setUp, and the settings page must still show the logout row.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openMenuPage(10, 4);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_logout).getVisibility());
        page.findViewById(R.id.ib_set_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.text_logout), String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm button queued before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // After logout, ParkData's user is not logged in and its token is empty. The main screen
        // shows the login button, hides the plate row, and the navigator's back stack is empty.
        assertFalse(ParkData.getUser().isLoggedIn());
        assertEquals("", ParkData.getUser().getToken());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_plate).getVisibility());
        assertTrue(main.navigator.isBackStackEmpty());
    }
}
