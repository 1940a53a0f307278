package com.torderix.msx.kmb;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the in-process stand-in server, and waiting on the main looper.
 */
public class AppTestSupport {
    public static final int PORT = 18080;
    private static StandInServer sServer;

    public static synchronized StandInServer startServer() {
        if (sServer == null) {
            try {
                sServer = new StandInServer(PORT).start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return sServer;
    }

    /** A fresh server with the seed data, so each test starts from the same state. */
    public static synchronized StandInServer restartServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        return startServer();
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
