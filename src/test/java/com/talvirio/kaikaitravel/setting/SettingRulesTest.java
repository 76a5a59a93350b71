/*
 * Checks the less common branches of the member page, the deposit refund, the bank-card withdrawal
 * form and the feedback screen, each run against the stub server. Each test first changes the
 * stub's `State` or `CostApi` records, then opens a screen through `TestSupport` and clicks
 * through it. It then waits with `waitUntil` until the expected dialog, toast, started intent or
 * server-side record shows up. The deposit tests share `openDeposit`, which returns only once the
 * balance has loaded. Filling the card form, opening the gallery and reading the next started
 * intent come from helpers shared with `SettingJobsTest`.
 */
package com.talvirio.kaikaitravel.setting;

import static com.talvirio.kaikaitravel.setting.SettingJobsTest.fillBankForm;
import static com.talvirio.kaikaitravel.setting.SettingJobsTest.openGallery;
import static com.talvirio.kaikaitravel.setting.SettingJobsTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.CostApi;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The branches the "Me" and deposit jobs rest on: an unknown member, blocked withdrawals, refusals. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    /**
     * Runs after every test so screens opened here do not stay around for the next one.
     */
    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() {
        // The reset comes before the sign-in, so the member signed in below is the one each test
        // then edits in the fresh state.
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void aMemberTheServerNoLongerKnowsIsSignedOutOnMe() {
        // Only the server side forgets the member; the app still believes it is signed in until
        // the member page's own request comes back.
        State.get().members.remove(State.get().member("13800138000"));
        MeActivity me = TestSupport.open(MeActivity.class, null);
        // The sign-out follows an answer from the server, so the test waits for it instead of
        // checking right away.
        TestSupport.waitUntil(() -> !MemberUtils.isLogin());
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.wallet_layout).getVisibility());
    }

    @Test
    public void anOpenOrderHoldsTheDepositBack() {
        // The order belongs to the signed-in phone, and its status of 13 is one that the deposit
        // screen must treat as unfinished for this test to pass.
        State.Order order = new State.Order();
        order.orderNo = "H20240301009";
        order.phone = "13800138000";
        order.plate = "吉AD10001";
        order.status = 13;
        State.get().orders.add(order);
        MyDepositeActivtiy deposit = openDeposit();
        deposit.findViewById(R.id.btn_deposite).performClick();
        // The refusal comes as a dialog, so the test searches the latest dialog's view tree for
        // its text.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestSupport.viewWithText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您有未完成的订单，暂不能提现") != null);
        TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看").performClick();
        assertTrue(waitForNext(deposit).getComponent().getClassName().endsWith("NewRealTimeOrderActivity"));
        // The dialog stops the refund before it reaches the server, so no withdrawal record exists
        // for any phone.
        assertTrue(CostApi.withdrawals.isEmpty());
    }

    @Test
    public void aWithdrawalUnderWayShowsItsProgress() {
        // An entry for the phone, even an empty map, is enough for the stub to report a withdrawal
        // already under way.
        CostApi.withdrawals.put("13800138000", new HashMap<String, String>());
        MyDepositeActivtiy deposit = openDeposit();
        deposit.findViewById(R.id.btn_deposite).performClick();
        // The click opens the progress screen instead of sending a new request, and it passes on
        // the amount that `openDeposit` waited for.
        Intent pending = waitForNext(deposit);
        assertEquals(MyDepositeWithdrawalsActivtiy.class.getName(), pending.getComponent().getClassName());
        assertEquals("500.00", pending.getStringExtra("deposite"));
    }

    @Test
    public void anUnknownCardIsRefusedAndSubmitStaysOff() {
        // This number is not a card the app recognises, so no bank name is ever filled in.
        WithdrawalsBankActivtiy bank = fillBankForm(new Intent().putExtra("depositeNo", "DP1"), "9999881234567890");
        TestSupport.waitUntil(() -> "暂不支持该银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) bank.findViewById(R.id.tv_withdrawals_brank)).getText().toString());
        // Submit stays disabled because the card number was refused.
        assertTrue(!bank.findViewById(R.id.btn_deposite).isEnabled());
    }

    @Test
    public void anEighteenDigitCardIsTakenForTheWithdrawal() {
        WithdrawalsBankActivtiy bank = fillBankForm(new Intent().putExtra("depositeNo", "DP1"), "622202123456789012");
        // The 18 digits are shown in groups of four: 4+4+4+4 and then the last 2, which gives
        // "6222 0212 3456 7890 12".
        assertEquals("6222 0212 3456 7890 12", ((EditText) bank.findViewById(R.id.et_withdrawals_number)).getText().toString());
        // Submit is enabled only after the card has been recognised, which does not happen at
        // once.
        TestSupport.waitUntil(() -> bank.findViewById(R.id.btn_deposite).isEnabled());
        bank.findViewById(R.id.btn_deposite).performClick();
        // Submitting asks for confirmation first; only the confirm button sends the withdrawal.
        TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestSupport.waitUntil(() -> CostApi.withdrawals.containsKey("13800138000"));
        // The server receives the bare digits, without the spaces used for display.
        assertEquals("622202123456789012", CostApi.withdrawals.get("13800138000").get("cardNo"));
    }

    @Test
    public void backingOutOfTheGalleryKeepsTheFeedback() {
        FeedBackView feedback = TestSupport.open(FeedBackView.class, null);
        ((EditText) feedback.findViewById(R.id.editText)).setText("还车时找不到停车位");
        // A cancelled pick returns no data, so the intent is null; the screen must neither close
        // nor clear the text typed before it.
        shadowOf(feedback).receiveResult(openGallery(feedback), Activity.RESULT_CANCELED, null);
        assertFalse(feedback.isFinishing());
        assertEquals("还车时找不到停车位", ((EditText) feedback.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackView feedback = TestSupport.open(FeedBackView.class, null);
        // Submitting with the text box left empty.
        TestSupport.viewWithText(feedback.getWindow().getDecorView(), "提交").performClick();
        assertEquals("请输入有效的反馈内容", ShadowToast.getTextOfLatestToast());
        // Gives any request that had been sent time to arrive before checking that none did.
        TestSupport.idleFor(300);
        assertTrue(CostApi.feedbacks.isEmpty());
    }

    /**
     * Opens the deposit screen with a `deposite` extra of "1`" and returns only once `tv_money`
     * reads "500.00", so that clicks in the tests act on loaded data.
     */
    private static MyDepositeActivtiy openDeposit() {
        MyDepositeActivtiy deposit = TestSupport.open(MyDepositeActivtiy.class,
                new Intent().putExtra("deposite", "1"));
        TextView money = deposit.findViewById(R.id.tv_money);
        TestSupport.waitUntil(() -> "500.00".equals(money.getText().toString()));
        return deposit;
    }
}
