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
        backend.BackendServer.start(8765);
        backend.Store.reset();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            looper.idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
