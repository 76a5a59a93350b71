package com.talvirio.kaikaitravel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvirio.kaikaitravel.stubserver.StubServer;

import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in server, started once per JVM and put back to its data file
 * before each test, and a wait that idles the main looper until the app's answer has arrived.
 */
public class TestSupport {

    /** Starts the stand-in server if needed and resets it to its data file. */
    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Idles the main looper (where Volley and the stand-ins deliver) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for a while, for checks that nothing arrives. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
