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

    /** Starts the stand-in server if needed and resets it to its data file. */
    public static void freshServer() {
        StubServer.start();
        StubServer.reset();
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
        waitUntil(() -> StubServer.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.checkCode)).setText(StubServer.lastSmsCode(phone));
        login.findViewById(R.id.nextStep).performClick();
        waitUntil(() -> MemberUtils.isLogin() && phone.equals(MemberUtils.getTel()));
        controller.pause().stop().destroy();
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
