/*
 * Drives NativePayActivity for one order that awaits payment. The cases are paying from the wallet
 * through WalletDialogActivity's password grid, a wrong password, a balance below the amount, and
 * Alipay and WeChat payments, paid or not. Each test seeds a signed-in member who has a pay
 * password and a status-15 order of 35.5, opens the pay screen, and waits for the 100.00 wallet
 * balance. It then follows each started screen by hand and feeds results back with receiveResult.
 * The outcome is caught from PayResultDispatcher's listener as {isOnline, isSuccess} and checked
 * against the member's balance and the order's status and paid amount.
 */
package com.talvirio.kaikaitravel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeActivity;
import com.talvirio.kaikaitravel.wallet.money.view.WalletDialogActivity;
import com.talvirio.kaikaitravel.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativePayActivityTest {
    private static final String PHONE = "13800138000";
    /**
     * The order every test pays; its status and paid fields are read afterwards to see whether the
     * payment settled it.
     */
    private State.Order order;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        State.get().member(PHONE).payPassword = "123456";
        // A returned hourly order waiting to be paid.
        order = new State.Order();
        order.orderNo = "H20240201001";
        order.phone = PHONE;
        order.plate = "吉AD10001";
        order.takeSiteId = State.get().sites.get(0).id;
        order.returnSiteId = order.takeSiteId;
        order.createAt = "2024-02-01 09:00:00";
        order.status = 15;
        order.amount = 35.5;
        State.get().orders.add(order);
    }

    @Test
    public void paysAnOrderFromTheWalletWithThePassword() {
        // A lambda cannot assign a local variable, so a one-element array holds the callback's
        // result; the slot stays null until the dispatcher reports.
        final boolean[][] result = new boolean[1][];
        PayResultDispatcher.getInstance().setListener((entity, isOnline, isSuccess) -> result[0] = new boolean[]{isOnline, isSuccess});
        Activity pay = open("35.50");
        pay.findViewById(R.id.btn_summit_pay).performClick();
        TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        // Robolectric does not launch started activities on its own, so the wallet dialog is built
        // from the intent that the pay screen started.
        Activity dialog = Robolectric.buildActivity(WalletDialogActivity.class, intent).setup().get();
        assertEquals("￥35.50", text(dialog, R.id.tv_wallet_dialog_money));
        type(dialog, "123456");
        TestSupport.waitUntil(dialog::isFinishing);
        // Hands the dialog's result code and data back to the pay screen, as onActivityResult
        // would receive them in a running app.
        shadowOf(pay).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        TestSupport.waitUntil(() -> {
            // Each poll advances the main looper's clock by 500 ms, so work that the screens post
            // with a delay can run while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return result[0] != null;
        });
        // Completed, and the order then reads as paid.
        assertTrue(result[0][0]);
        assertTrue(result[0][1]);
        // The 35.50 payment comes off the 100.00 balance (100 - 35.5 = 64.5), and the status moves
        // from 15 to 19.
        assertEquals(64.5, State.get().member(PHONE).balance, 0.001);
        assertEquals(19, order.status);
    }

    @Test
    public void aWrongPasswordLeavesTheBalanceAlone() {
        Activity pay = open("35.50");
        pay.findViewById(R.id.btn_summit_pay).performClick();
        TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity dialog = Robolectric.buildActivity(WalletDialogActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        // 654321 differs from the 123456 pay password set in setUp.
        type(dialog, "654321");
        TestSupport.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
        assertEquals("", grid(dialog).getText().toString());
        assertEquals(100.0, State.get().member(PHONE).balance, 0.001);
        assertEquals(15, order.status);
    }

    @Test
    public void aBalanceTooLowOffersARecharge() {
        // 120 is above the 100.00 balance, so pay is refused on the click itself, with no wait
        // before the toast check, and the recharge button appears.
        order.amount = 120;
        Activity pay = open("120.00");
        pay.findViewById(R.id.btn_summit_pay).performClick();
        assertEquals("您的钱包余额不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_recharge).getVisibility());
        pay.findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paysAnOrderByAlipaySettledWhenTheOrderIsAskedAfter() {
        boolean[][] result = listen();
        // Set before the pay screen opens and reset in finally, so later tests start with unpaid
        // Alipay results.
        PayTask.setPaid(true);
        try {
            Activity pay = open("35.50");
            // Chooses the Alipay row before submitting; the first test submits without choosing
            // and gets the wallet dialog.
            pay.findViewById(R.id.rl_day_pay_zfb).performClick();
            pay.findViewById(R.id.btn_summit_pay).performClick();
            await(result);
        } finally {
            PayTask.setPaid(false);
        }
        // Completed, checked against the order detail, which settled it; the wallet is untouched.
        assertTrue(result[0][0]);
        assertTrue(result[0][1]);
        assertEquals(19, order.status);
        assertEquals(35.5, order.paid, 0.001);
        assertEquals(100.0, State.get().member(PHONE).balance, 0.001);
    }

    @Test
    public void paysAnOrderByWechatThroughItsResultScreen() {
        boolean[][] result = listen();
        WXAPIFactory.setPaid(true);
        try {
            Activity pay = open("35.50");
            pay.findViewById(R.id.rl_day_pay_wx).performClick();
            pay.findViewById(R.id.btn_summit_pay).performClick();
            TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Intent intent = shadowOf(pay).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
            // The result reaches the dispatcher only after WXPayEntryActivity is built from the
            // intent that the pay screen started.
            Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
            await(result);
        } finally {
            WXAPIFactory.setPaid(false);
        }
        assertTrue(result[0][0]);
        assertTrue(result[0][1]);
        assertEquals(19, order.status);
        assertEquals(35.5, order.paid, 0.001);
    }

    @Test
    public void anUnpaidAlipayResultLeavesTheOrderToPay() {
        boolean[][] result = listen();
        // PayTask's paid flag stays as the other tests leave it, false, so the Alipay result comes
        // back unpaid.
        Activity pay = open("35.50");
        pay.findViewById(R.id.rl_day_pay_zfb).performClick();
        pay.findViewById(R.id.btn_summit_pay).performClick();
        await(result);
        // Not completed: the order screen shows its payment failure, and the order is still to pay.
        assertFalse(result[0][0]);
        assertFalse(result[0][1]);
        assertEquals(15, order.status);
        assertEquals(0, order.paid, 0.001);
    }

    /** Where the pay result lands: {completed, paid}. */
    private static boolean[][] listen() {
        // Registers the listener on the dispatcher singleton and returns the holder that the
        // listener fills.
        final boolean[][] result = new boolean[1][];
        PayResultDispatcher.getInstance().setListener((entity, isOnline, isSuccess) -> result[0] = new boolean[]{isOnline, isSuccess});
        return result;
    }

    /**
     * Polls until the listener has fired, advancing the main looper by 500 ms on each poll.
     */
    private static void await(boolean[][] result) {
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return result[0] != null;
        });
    }

    /** The pay screen for the order, as the order screens open it, once the balance is shown. */
    private Activity open(String money) {
        // Passes the order number and amount text in a LeaserentPayBo under constant_data. The
        // wait on 100.00元 ensures the wallet balance has loaded before the test taps anything.
        LeaserentPayBo bo = new LeaserentPayBo();
        bo.setOrderNo(order.orderNo);
        bo.setMoney(money);
        Activity pay = Robolectric.buildActivity(NativePayActivity.class,
                new Intent().putExtra("constant_data", bo)).setup().get();
        TestSupport.waitUntil(() -> "100.00元".equals(text(pay, R.id.tv_wallet_money)));
        return pay;
    }

    private static EditText grid(Activity dialog) {
        // The password EditText is the second child of the grid layout; both typing and the
        // clearing after a wrong password are seen through it.
        return (EditText) ((ViewGroup) dialog.findViewById(R.id.gd_wallet_password_dialog)).getChildAt(1);
    }

    private static void type(Activity dialog, String digits) {
        grid(dialog).setText(digits);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
