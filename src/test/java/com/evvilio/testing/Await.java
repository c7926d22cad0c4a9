/*
 * Lets tests run the app against real servers while Robolectric holds the main looper paused.
 * Every helper idles the looper, so that posted callbacks, click handlers and dialog messages run
 * before the test looks at the UI.
 */
package com.evvilio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for Ion/Volley callbacks, which are delivered on the (paused) main looper. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done, long timeoutMillis) {
        // Measured in real time with nanoTime, not on the Robolectric clock, because the network
        // replies come from other threads.
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
            // Idling first runs any reply already posted, so a condition met at once returns
            // without sleeping. The short sleep below gives the request threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user's tap: more than a second after the last one (the app drops taps within 1 s, UiUtil.throttleClick). */
    public static void tap(View v) {
        // Advances the looper clock by 1.1 s, running whatever comes due, so the throttle lets
        // this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        if (!v.performClick()) throw new AssertionError("nothing handles a tap on " + v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert dialog with this title to show (not one shown and dismissed before). */
    public static AlertDialog dialog(String title) {
        // Each check rereads the latest dialog, since a later one may replace it during the wait.
        // String.valueOf turns a missing title into text rather than failing.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())), 10_000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest alert dialog and lets its listener run (on the main looper). */
    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
