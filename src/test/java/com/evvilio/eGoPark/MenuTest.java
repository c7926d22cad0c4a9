/*
 * Drives MainActivity's side menu end to end. The header icon shows the menu, and each ungated row
 * opens its page and hides the menu again. When logged out, the account row brings up a login
 * prompt, and the login result then shows the requested page. LoginActivity itself is not run: the
 * test stores a user and hands MainActivity the result code it would receive.
 */
package com.evvilio.eGoPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    // the page each menu row opens (MenuItemClickListener); row 2 goes back to the map
    static final int[] PAGES = {2, 3, 1, 13, 7, 10, 14, 17, 16, 19, 4};

    @Test
    public void menuOpensFromTheHeaderEachRowOpensItsPageAndGatedRowsAfterALogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.mi_list);
        assertFalse(menu.isShown());
        // A second passes first so the header tap is not throttled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getFragment(1).getView().findViewById(R.id.iv_head_menu).performClick();
        assertTrue(menu.isShown());

        // Rows 0 and 1 need a login and are checked after it. Each row click closes the menu, so
        // the menu is reopened every time.
        for (int row = 2; row < PAGES.length; row++) {
            main.openMenu();
            shadowOf(menu).performItemClick(row);
            assertFalse(menu.isShown());
            assertTrue("row " + row, main.getFragment(PAGES[row]).isVisible());
        }

        // logged out, the account row asks for a login, whose button starts LoginActivity for that page
        main.openMenu();
        // Logged out, the account row shows a prompt instead of its page.
        shadowOf(menu).performItemClick(0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 2 is PAGES[0], the page the account row leads to, and it is the page shown
        // once the result arrives.
        assertEquals(2, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // the sign-in itself is LoginActivity's job: the user it leaves logged in, then its result 1
        Servers.storeNewUser(app, "皖A12345");
        // Loads the stored user into ParkData so MainActivity sees someone logged in when the
        // result is delivered.
        ParkData.initUser();
        shadowOf(main).receiveResult(started.intent, 1, null);

        assertTrue(main.getFragment(2).isVisible());
        assertFalse(menu.isShown());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ib_login).getVisibility());
        // The plate is shown with a hyphen after its first two characters, so "皖A12345" becomes
        // "皖A-12345".
        assertEquals("皖A-12345", ((TextView) main.findViewById(R.id.tv_carid)).getText().toString());
        // logged in, a gated row opens its page at once
        main.openMenu();
        shadowOf(menu).performItemClick(1);
        assertTrue(main.getFragment(3).isVisible());
    }
}
