package com.branezo.tourist;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once per run and waits for the app's answers on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend replacement (once) and gives each test the seed data afresh. */
    public static void startBackend() {
        // Fixed port 8765; Store.reset follows so each test gets the seed data even when the
        // server was already up.
        backend.BackendServer.start(8765);
        backend.Store.reset();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs everything posted so far before checking, so answers posted from background
            // threads get their turn.
            looper.idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after the condition, so it gets one last look at thirty
            // seconds.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // A short sleep gives background threads time to post.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * For a screen left before its answer arrives: waits (thirty seconds at most) until an answer is posted to the
     * main looper, without running anything before it, then runs it.
     */
    public static void runPostedReply() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        // isIdle turns false as soon as anything is queued; idle() then runs everything due, not
        // only the first item.
        while (looper.isIdle()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        looper.idle();
    }
}
