/*
 * Drives the wallet home screen against the stub server and checks the balance it shows and the
 * screen its recharge button opens. Each test starts from a reseeded server with one signed-in
 * member, so the home first reads 100.00. The second test changes the stub's stored balance while
 * the screen is paused, fetches it through PayResultHelper, and checks that the screen shows the
 * new value once it is resumed.
 */
package com.talvirio.kaikaitravel.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.wallet.money.model.WalletMenu;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.WalletActivityTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wallet home and the balance it shows. */
@RunWith(RobolectricTestRunner.class)
public class WalletMainTest {

    /**
     * The server is reset before the sign-in, so every test starts from the same seeded member and
     * balance.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void theWalletShowsTheBalanceAndRechargeOpensTheServersMenu() {
        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        assertEquals("100.00", ((TextView) wallet.findViewById(R.id.wallet_num)).getText().toString());

        wallet.findViewById(R.id.btn_recharge).performClick();
        // The next screen starts only after an asynchronous answer, so the test polls for it
        // instead of reading the started intent at once.
        TestSupport.waitUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // The expected screen follows the stub's wallet.isActivity flag: true expects the
        // promotion screen, false the plain recharge screen.
        boolean activity = State.get().raw.getAsJsonObject("wallet").get("isActivity").getAsBoolean();
        assertEquals((activity ? WalletActivityTimeActivity.class : RechargeActivity.class).getName(),
                next.getComponent().getClassName());
        assertEquals("wllet", next.getStringExtra("constant_data"));
        // The WalletMenu passed on carries the balance the home screen showed.
        assertEquals("100.00", ((WalletMenu) next.getSerializableExtra("constant_data1")).getCurrentMoney());
    }

    @Test
    public void aFetchedBalanceShowsWhenTheWalletComesBack() {
        ActivityController<WalletMainActivity> controller = Robolectric.buildActivity(WalletMainActivity.class).setup();
        WalletMainActivity wallet = controller.get();
        // The balance is changed only after pausing, so the new value can reach the view only when
        // the screen resumes, not through its first setup.
        controller.pause();
        State.get().member("13800138000").balance = 88.5;
        // A one-element array lets the anonymous listener set a flag that the waitUntil lambda
        // reads, because captured locals must be effectively final.
        boolean[] loaded = new boolean[1];
        new PayResultHelper(wallet, new PayResultHelper.BalanceListener() {
            @Override
            public void onCreditPointLoaded() {
            }

            @Override
            public void onMoneyLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onCouponsLoaded() {
            }
        }).fetchMoney();
        // fetchMoney answers asynchronously, and only onMoneyLoaded matters here, so the other two
        // callbacks are left empty.
        TestSupport.waitUntil(() -> loaded[0]);
        // The stored 88.5 comes back from MemberUtils as a two-decimal string, "88.50".
        assertEquals("88.50", MemberUtils.getMoney());
        controller.resume();
        assertEquals("88.50", ((TextView) wallet.findViewById(R.id.wallet_num)).getText().toString());
    }
}
