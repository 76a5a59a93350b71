package com.talvirio.kaikaitravel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.talvirio.kaikaitravel.login.NoPasswordLoginActivity;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in server, started once per JVM and put back to its data file
 * before each test, and a wait that idles the main looper until the app's answer has arrived.
 */
public class TestSupport {

    /**
     * Starts the stand-in server if needed and resets it to its data file. The app's event bus is
     * process-wide, so it is replaced too: screens of earlier tests stay subscribed to the old one
     * and no longer react to this test's events.
     */
    public static void freshServer() {
        StubServer.start();
        // start() runs once per JVM. reset() puts the data back before every test.
        StubServer.reset();
        try {
            // After defaultInstance is cleared, the next getDefault() creates a new bus.
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the test fails instead of running on a shared
            // bus.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in as the member with this phone the way a user does: the login screen asks for an SMS
     * code, the code is read from the stand-in server's log, and the login answer's session is kept.
     */
    public static void signIn(String phone) {
        // A device has an id; Robolectric's starts without one, and the login form sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        ActivityController<NoPasswordLoginActivity> controller =
                Robolectric.buildActivity(NoPasswordLoginActivity.class).setup();
        NoPasswordLoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.mobilePhone)).setText(phone);
        login.findViewById(R.id.getCheckCode).performClick();
        // The SMS code exists only after the server has handled the code request.
        waitUntil(() -> StubServer.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.checkCode)).setText(StubServer.lastSmsCode(phone));
        // The member may still be signed in from an earlier test: wait for this login's session.
        String before = String.valueOf(MemberUtils.getJsessionId());
        login.findViewById(R.id.nextStep).performClick();
        // All three must hold: signed in, with this phone, and with a session that differs from
        // the earlier one. String.valueOf makes a null session compare as "null".
        waitUntil(() -> MemberUtils.isLogin() && phone.equals(MemberUtils.getTel())
                && !before.equals(String.valueOf(MemberUtils.getJsessionId())));
        // The login screen is destroyed so that it does not answer events in later tests.
        controller.pause().stop().destroy();
    }

    /** Allows location (and the other permissions the main screen asks for) and puts the device there. */
    public static void placeDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
    }

    /** Idles the main looper (where Volley and the stand-ins deliver) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        // Waits up to 15 seconds of wall time. Each round idles the looper, checks the condition,
        // then sleeps 20 ms so that other threads can post their answers.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // The condition is checked after idling, so an answer that is already posted
                // counts in the first round.
                if (condition.call()) {
                    return;
                }
                // The timeout is checked only after a failed check, so the condition always gets
                // one last look.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // AssertionErrors, including the condition's own, are rethrown as they are. Other
            // exceptions are wrapped.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root (depth first) that is a TextView showing this text, or null. */
    public static android.view.View viewWithText(android.view.View root, String text) {
        // The whole text must match exactly. A partial match is not found.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = viewWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest showing dialog that holds the view (some are shown a moment after the answer). */
    public static android.app.Dialog dialogWith(int id) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(() -> {
            // Later matches overwrite earlier ones, so the last showing match in the list is
            // returned.
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            if (found[0] == null) {
                // When nothing matches, 100 ms of looper time passes so that dialogs posted with a
                // delay can appear.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The list is shared across tests in the JVM, and closeAll empties it.
     */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Opens the screen with the intent (null for none); closeAll() in @After destroys it. */
    public static <T extends android.app.Activity> T open(Class<T> cls, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens open() opened, so none stays registered with the event bus or a
     * receiver and answers events of the next test.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Waits until the activity has started the screen, skipping the others it started, and gives
     * its intent. A null screen waits for an intent meant for another app (no component).
     */
    public static android.content.Intent started(android.app.Activity from, Class<?> screen) {
        android.content.Intent[] found = new android.content.Intent[1];
        waitUntil(() -> {
            android.content.Intent next;
            // Each round consumes every started intent. Intents that don't match are discarded,
            // and a later match replaces an earlier one.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (screen == null ? next.getComponent() == null
                        : next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Idles the main looper for a while, for checks that nothing arrives. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Wall time, not looper time. 500 ms gives about 25 rounds of idling plus a 20 ms sleep.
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
