/*
 * Runs the recharge flows from the wallet home to the result screens and checks the shown text and
 * the stub member's balance, which starts at 100.00 in each test. A test sets PayTask.setPaid or
 * WXAPIFactory.setPaid to true to have its payment complete; left false, the balance must stay
 * unchanged. Each flow picks a menu item and a channel in RechargeModeDialog, then follows the
 * started intents with next until the success or failure screen. The promotion tests set the
 * stub's wallet.isActivity flag, which routes recharge through the promotion screen where a tier
 * bonus is added.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;
import com.talvirio.kaikaitravel.wallet.money.view.RechargeModeDialog;
import com.talvirio.kaikaitravel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn(PHONE);
    }

    /**
     * Both setPaid switches are static, so they are reset after each test to stop a paid setting
     * carrying into the next one.
     */
    @After
    public void tearDown() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    @Test
    public void anAlipayRechargeLeftUnpaidChangesNothing() {
        Activity recharge = openRecharge(main());
        pay(recharge, 1, R.id.rl_recharge_mode_dialog_pay_zfb);
        // The toPay.do request shows that the order reached the stub, and the 1 s idle then gives
        // any follow-up time to run.
        TestSupport.waitUntil(() -> StubServer.lastRequest.path.endsWith("/toPay.do"));
        TestSupport.idleFor(1000);
        // When the payment is left unpaid, no result screen starts.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(100.0, member().balance, 0.001);
    }

    @Test
    public void aPaidAlipayRechargeIsCredited() {
        PayTask.setPaid(true);
        Activity recharge = openRecharge(main());
        pay(recharge, 1, R.id.rl_recharge_mode_dialog_pay_zfb);
        // Menu item 1 pays 100, so the balance goes from 100 to 200.
        Activity success = next(recharge, RechargeSuccessActivity.class);
        TestSupport.waitUntil(() -> "当前余额 200.00元".equals(text(success, R.id.tv_recharge_success_remain_amount)));
        assertEquals("实际支付 100.00元", text(success, R.id.tv_recharge_success_real_pay_amount));
        assertEquals(200.0, member().balance, 0.001);

        // Asked again, the same recharge is not credited twice.
        Activity again = Robolectric.buildActivity(RechargeSuccessActivity.class, success.getIntent()).setup().get();
        TestSupport.waitUntil(() -> "当前余额 200.00元".equals(text(again, R.id.tv_recharge_success_remain_amount)));
        assertEquals(200.0, member().balance, 0.001);
    }

    @Test
    public void aWechatRechargeLeftUnpaidShowsWhy() {
        Activity recharge = openRecharge(main());
        pay(recharge, 0, R.id.rl_recharge_mode_dialog_pay_wx);
        // For a WeChat payment the result is shown on WXPayEntryActivity instead of
        // RechargeSuccessActivity.
        Activity entry = next(recharge, WXPayEntryActivity.class);
        TestSupport.waitUntil(() -> "支付未完成，余额未变动".equals(text(entry, R.id.tv_recharge_fail_reason)));
        assertEquals("充值失败", text(entry, R.id.navTitle));
        assertEquals(100.0, member().balance, 0.001);
    }

    @Test
    public void aPaidWechatRechargeIsCredited() {
        WXAPIFactory.setPaid(true);
        Activity recharge = openRecharge(main());
        pay(recharge, 0, R.id.rl_recharge_mode_dialog_pay_wx);
        Activity entry = next(recharge, WXPayEntryActivity.class);
        // Menu item 0 credits 50: 100 + 50 = 150.
        TestSupport.waitUntil(() -> "当前余额 150.00元".equals(text(entry, R.id.tv_recharge_success_remain_amount)));
        assertEquals(150.0, member().balance, 0.001);
    }

    @Test
    public void anOtherAmountIsTypedAndPaid() {
        PayTask.setPaid(true);
        Activity recharge = openRecharge(main());
        GridView grid = (GridView) recharge.findViewById(R.id.gview);
        // Position 3 is the other-amount item, which opens PayOptionsActivity.
        grid.performItemClick(null, 3, 3);
        Activity options = next(recharge, PayOptionsActivity.class);
        ((EditText) options.findViewById(R.id.pay_money_et)).setText(".");
        options.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) options.findViewById(R.id.pay_money_et)).setText("30.555");
        // The field keeps at most two decimals, so 30.555 is cut to 30.55.
        assertEquals("30.55", text(options, R.id.pay_money_et));
        options.findViewById(R.id.btn_pay).performClick();
        Activity success = next(options, RechargeSuccessActivity.class);
        // 100 + 30.55 = 130.55.
        TestSupport.waitUntil(() -> "当前余额 130.55元".equals(text(success, R.id.tv_recharge_success_remain_amount)));
        assertEquals(130.55, member().balance, 0.001);
    }

    @Test
    public void aPromotionAddsTheBonusOfTheTierReached() {
        State.get().raw.getAsJsonObject("wallet").addProperty("isActivity", true);
        PayTask.setPaid(true);
        Activity main = main();
        main.findViewById(R.id.btn_recharge).performClick();
        Activity promotion = next(main, WalletActivityTimeActivity.class);
        ((GridView) promotion.findViewById(R.id.gv_wallet_activity)).performItemClick(null, 2, 2);
        assertEquals("充值200元  10.00", text(promotion, R.id.tv_activity_title));
        promotion.findViewById(R.id.btn_wallet_activity_time_pay_summit).performClick();
        // No channel row is tapped, so the dialog's preselected channel is used.
        modeDialog().findViewById(R.id.btn_pay).performClick();
        Activity success = next(promotion, RechargeSuccessActivity.class);
        // 200 reaches the 100 tier: 5% is 10, its cap.
        TestSupport.waitUntil(() -> "当前余额 310.00元".equals(text(success, R.id.tv_recharge_success_remain_amount)));
        // The credited amount is 200 + 10 = 210.00, which gives the 310.00 balance.
        assertEquals("210.00", text(success, R.id.tv_recharge_success_pay_money));
        assertEquals("实际支付 200.00元", text(success, R.id.tv_recharge_success_real_pay_amount));
    }

    @Test
    public void aPromotionOtherAmountShowsTheCreditTheServerGives() {
        State.get().raw.getAsJsonObject("wallet").addProperty("isActivity", true);
        WXAPIFactory.setPaid(true);
        Activity main = main();
        main.findViewById(R.id.btn_recharge).performClick();
        Activity promotion = next(main, WalletActivityTimeActivity.class);
        ((GridView) promotion.findViewById(R.id.gv_wallet_activity)).performItemClick(null, 3, 3);
        // Position 3 on the promotion grid opens the other-amount screen.
        Activity other = next(promotion, RechargeActivityTimeOtherAmountActivity.class);
        ((EditText) other.findViewById(R.id.et_input_money)).setText("600");
        // 600 reaches the 500 tier: 10% is 60, under its cap of 80.
        assertEquals("660.0", text(other, R.id.tv_actual_recharge));
        // Paying 600 by WeChat credits 660, so the balance becomes 100 + 660 = 760.
        other.findViewById(R.id.rl_recharge_pay_wx).performClick();
        other.findViewById(R.id.btn_recharge).performClick();
        Activity entry = next(other, WXPayEntryActivity.class);
        TestSupport.waitUntil(() -> "当前余额 760.00元".equals(text(entry, R.id.tv_recharge_success_remain_amount)));
        assertEquals("660.00", text(entry, R.id.tv_recharge_success_pay_money));
    }

    private static Activity main() {
        return Robolectric.buildActivity(WalletMainActivity.class).setup().get();
    }

    /** Recharge from the wallet home: the menu comes from the server. */
    private static Activity openRecharge(Activity main) {
        // Checking 100.00 first confirms the seeded balance before any recharge.
        assertEquals("100.00", text(main, R.id.wallet_num));
        main.findViewById(R.id.btn_recharge).performClick();
        return next(main, RechargeActivity.class);
    }

    /** Taps a menu item, the channel row, then pay. */
    private static void pay(Activity recharge, int item, int channelRow) {
        ((GridView) recharge.findViewById(R.id.gview)).performItemClick(null, item, item);
        Dialog dialog = modeDialog();
        dialog.findViewById(channelRow).performClick();
        dialog.findViewById(R.id.btn_pay).performClick();
    }

    private static Dialog modeDialog() {
        // Searches every recorded dialog for a RechargeModeDialog that is showing, and fails the
        // test instead of returning null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RechargeModeDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no pay dialog");
    }

    /** Waits for the screen the activity starts next and opens it with its intent. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        // peekNextStartedActivity leaves the intent in place for the wait, and
        // getNextStartedActivity then takes it; the class check fails the test if a different
        // screen was started.
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static State.Member member() {
        return State.get().member(PHONE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
