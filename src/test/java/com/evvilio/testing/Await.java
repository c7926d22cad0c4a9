package com.evvilio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for Ion/Volley callbacks, which are delivered on the (paused) main looper. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done, long timeoutMillis) {
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        if (!v.performClick()) throw new AssertionError("nothing handles a tap on " + v);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
