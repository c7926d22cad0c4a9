/*
 * Runs the app from its launcher intent under Robolectric, with native graphics on a 360x640 dp
 * xhdpi screen. It is a walk-through, not a check: splash, the intro pager, then the main map once
 * the map shows markers. Each step builds the next activity with launch from the intent the
 * previous one started. show prints each screen's visible texts and writes a PNG of it. main runs
 * the class through JUnitCore, prints failure traces and exits with 0 or 1.
 */
package com.evvilio.eGoPark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: the app as a phone runs it, from the manifest's launcher activity, against the app server's
 * replacement and the payment stand-in on free loopback ports. It prints each screen's visible texts and
 * writes a PNG of it under target/screens/. Run by main() (not by surefire: the name matches no pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented jars for this run. The property is set before
        // JUnitCore starts the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Robolectric's main thread is not a daemon: without the exit the JVM would never end.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Passes false where the tests pass true. The line printed below says the intro has not
        // been seen yet, so the intro screens come up.
        Servers.use(app, false);
        System.out.println("App server: http://127.0.0.1:" + Servers.park.getPort() + "/v1/, payment server: "
                + Servers.pay.getBaseUrl() + " (first run: intro not seen yet)");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        show(splash, "1-splash");
        // One second of looper time lets the splash start its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Activity intro = launch(shadowOf(splash).getNextStartedActivity());
        show(intro, "2-intro-page1");

        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        // Jumps straight to the last intro page, without animation.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        show(intro, "3-intro-page4");
        // The pager may hold several pages as children. Only the next button that is shown gets
        // clicked, and that click starts the activity read below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View next = pager.getChildAt(i).findViewById(R.id.bn_next);
            if (next.isShown()) next.performClick();
        }

        MainActivity main = (MainActivity) launch(shadowOf(intro).getNextStartedActivity());
        final MapFragment map = (MapFragment) main.getFragment(1);
        // the map page searches around its start position half a second after it comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The wait ends only when the map has markers from the lot search, with 15000 as the
        // limit.
        Await.until(() -> !map.mapView.getMap().getMarkers().isEmpty(), 15000);
        show(main, "4-main");
        System.out.println("  the lots the app server lists around the start position " + MapFragment.defaultLocation.latitude
                + "," + MapFragment.defaultLocation.longitude + ":");
        for (Marker marker : map.mapView.getMap().getMarkers()) {
            System.out.println("    marker " + marker.getTitle() + " at " + marker.getPosition().latitude
                    + "," + marker.getPosition().longitude);
        }
    }

    /** Starts the activity an intent names, as the system does, and lets it come up. */
    static Activity launch(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component. An intent without a component
        // fails here, because getComponent returns null.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs the work the new activity posted before it is printed or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Prints the visible texts of the activity (and of a dialog over it) and writes its PNG. */
    static void show(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ":"
                + (texts.length() > 0 ? texts : " (no text)"));
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.setLength(0);
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("[" + name + "] dialog:" + texts);
        }
        try {
            // Bitmap.createBitmap rejects a zero width or height. That error, like any other
            // drawing failure, is printed instead of ending the walk-through.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            // Creates target/screens under the working directory if it is missing.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + file);
        } catch (Throwable e) {
            System.out.println("  (no PNG: drawing failed here: " + e + ")");
        }
    }

    static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are appended in tree order. A non-empty TextView adds its text; an ImageButton
        // adds its content description in brackets, for example " | [menu]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            texts.append(" | [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
