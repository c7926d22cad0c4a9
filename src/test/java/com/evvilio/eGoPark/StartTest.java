/*
 * Follows app start-up through SplashScreen, IntroActivity and MainActivity. ParkData's static
 * config is treated as process state, and newProcess clears it to stand for a fresh launch. The
 * first start goes from the splash to the intro; finishing the intro's four pages starts
 * MainActivity, and the next fresh start goes straight to MainActivity. The other tests check that
 * the intro's pages survive recreation, and that a main screen pointed at a closed local port
 * shows its error and hides its loading dialog.
 */
package com.evvilio.eGoPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheIntroUntilNextThenTheNextStartGoesStraightToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, false);
        // Uses the manifest's launcher intent, so the app starts the way the home screen would
        // start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        newProcess();
        Intent next = startFrom(launcher);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        View nextButton = null;
        // Each page is made current and laid out, and only the last one, page 3, shows the next
        // button.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            nextButton = intro.pagerAdapter.getItem(page).getView().findViewById(R.id.bn_next);
            assertEquals("page " + page, page == 3, nextButton.isShown());
        }
        nextButton.performClick();
        assertTrue(intro.isFinishing());
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Bringing up MainActivity completes the first run, and the fresh start below then goes
        // straight to it.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // Android may end the process without MainActivity.onDestroy; the next start is a new process
        newProcess();
        assertEquals(MainActivity.class.getName(), startFrom(launcher).getComponent().getClassName());
    }

    @Test
    public void theIntroKeepsItsPagesWhenItIsRebuilt() throws Exception {
        Servers.use(RuntimeEnvironment.getApplication(), false);
        ActivityController<IntroActivity> c = Robolectric.buildActivity(IntroActivity.class).setup();
        // After recreate rebuilds the activity, position 3 is found by the tag
        // FragmentPagerAdapter gives it, "android:switcher:<pager id>:3". Its next button must
        // still show.
        c.recreate();
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment last = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        assertTrue(last.getView().findViewById(R.id.bn_next).isShown());
    }

    @Test
    public void anUnreachableServerShowsItsErrorAndHidesTheSpinner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        int closed;
        // Port 0 takes any free port, and once the socket closes, connections to that port are
        // refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        // commit writes the port before the activity is built, rather than later as apply might.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("port", "" + closed).commit();
        // Clears the held config as a new process would. The finally block does the same, so later
        // tests do not start with a config built here.
        newProcess();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the map's first lot search
            AlertDialog error = Await.dialog(app.getString(R.string.err_title));
            assertEquals(app.getString(R.string.err_0x00000002), shadowOf(error).getMessage().toString());
            // Once the error shows, the loading dialog must be hidden.
            assertFalse(main.loadingDialog.isShowing());
        } finally {
            newProcess();
        }
    }

    /** A new process holds no config yet (ParkData keeps it in a static field). */
    static void newProcess() {
        ParkData.config = null;
    }

    /** Starts the launcher activity and lets its splash move on; returns what it started. */
    static Intent startFrom(Intent launcher) {
        // The splash moves on after a delay. One simulated second covers that delay, and the
        // splash must then be finishing.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
