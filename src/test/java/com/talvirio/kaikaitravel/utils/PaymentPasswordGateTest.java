package com.talvirio.kaikaitravel.utils;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.bo.IsPasswordBo;
import com.talvirio.kaikaitravel.login.NoPasswordLoginActivity;
import com.talvirio.kaikaitravel.setting.MeActivity;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet entry on the member page asks the server whether a payment password is set. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordGateTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** The next started activity of the given class, skipping others the page started. */
    private static Intent started(Activity activity, Class<?> cls) {
        // Each getNextStartedActivity call consumes an intent, so every intent before the match is
        // dropped; null once the queue is empty.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aSetPasswordOpensTheWalletAndIsRememberedPerPhone() {
        // Giving the stub member a payment password makes the server report one as set.
        State.get().member("13800138000").payPassword = "135790";
        MeActivity me = TestSupport.open(MeActivity.class, null);
        me.findViewById(R.id.moneny_layout).performClick();
        waitUntil(() -> started(me, WalletMainActivity.class) != null);

        // The gate's stored answer reads back as 200 for the signed-in phone.
        assertEquals(200, new IsPasswordBo().getCode(me));

        // The answer is kept per phone: another member on this device is asked again.
        MemberUtils.setTel("13900139000");
        // Nothing is stored for this phone yet, so the wallet does not open at once.
        assertFalse(MemberUtils.requireLogin(me, WalletMainActivity.class, false));
        // Waits for the question to finish so its request does not outlive the test.
        waitUntil(() -> !LoadingDialogUtils.isLoadingShowing());
    }

    @Test
    public void anExpiredSessionSendsTheMemberToTheLoginScreen() {
        // The server forgets the session; the app still holds its cookie.
        StubServer.reset();
        MeActivity me = TestSupport.open(MeActivity.class, null);
        me.findViewById(R.id.moneny_layout).performClick();
        // The session cookie no longer matches the server, which leads to the login screen instead
        // of the wallet.
        waitUntil(() -> started(me, NoPasswordLoginActivity.class) != null);
    }
}
