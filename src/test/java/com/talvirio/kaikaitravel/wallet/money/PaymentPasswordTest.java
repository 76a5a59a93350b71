/*
 * Walks the payment password flows against the stub server: setting a first password when the
 * wallet is opened from the Me screen, a confirmation that does not match, changing the password
 * after checking the old one, recovering it with an SMS code, and the daily SMS limit. The screens
 * are linked by intents, so each test builds the next activity from the intent the previous one
 * started and enters digits with type. Outcomes are read from the stub's member record, from
 * dialogs found with dialogShowing, and from toasts and text views. Each test starts from a
 * reseeded server with PHONE signed in and no payment password stored.
 */
package com.talvirio.kaikaitravel.wallet.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.bo.IsPasswordBo;
import com.talvirio.kaikaitravel.setting.MeActivity;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.view.LoadingDialog2;
import com.talvirio.kaikaitravel.view.LowBatteryDialog;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordTest {
    /**
     * The member signed in before each test, whose stub record member reads back.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn(PHONE);
    }

    @Test
    public void theWalletAsksForAPasswordFirstAndThenOpens() {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        me.findViewById(R.id.moneny_layout).performClick();
        // With no password stored, opening the wallet shows a TimeAlertDialog instead of the
        // wallet; its message contains a line break.
        TestSupport.waitUntil(() -> dialogShowing("您还未设置支付密码\n请先设置支付密码") != null);
        // The yes button starts the set-password screen with type "set".
        dialogShowing("您还未设置支付密码\n请先设置支付密码").findViewById(R.id.time_malertdialog_y).performClick();
        Intent set = shadowOf(me).getNextStartedActivity();
        assertEquals("set", set.getStringExtra("type"));

        Activity first = Robolectric.buildActivity(WalletSetPasswordActivity.class, set).setup().get();
        // After the first six-digit entry the screen starts the confirmation screen, and the test
        // builds that screen from the started intent.
        type(first, "123456");
        Activity second = Robolectric.buildActivity(WalletSetPasswordTwoActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        type(second, "123456");
        // A matching confirmation is sent to the stub, which stores it on the member record.
        TestSupport.waitUntil(() -> "123456".equals(member().payPassword));
        // The "set" notice closes the screen after 1.5 s.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
        // Idling the main looper for 2 s runs past the 1.5 s delay, so the screen has finished by
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(second.isFinishing());
        // With a password stored, IsPasswordBo now reports code 200.
        assertEquals(200, new IsPasswordBo().getCode(me));

        // Now set, the wallet opens at once.
        me.findViewById(R.id.moneny_layout).performClick();
        assertEquals(WalletMainActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfirmationThatDiffersIsNotSent() {
        // The first entry is passed as psw, so the confirmation screen can be tested on its own.
        Intent intent = new Intent().putExtra("type", "set").putExtra("psw", "123456");
        Activity second = Robolectric.buildActivity(WalletSetPasswordTwoActivity.class, intent).setup().get();
        // 123465 differs from psw in its last two digits.
        type(second, "123465");
        // The 500 ms idle gives any request time to reach the stub before the test checks that
        // nothing was stored.
        TestSupport.idleFor(500);
        assertEquals(View.VISIBLE, second.findViewById(R.id.textView9).getVisibility());
        assertNull(member().payPassword);
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() {
        // Seeds an existing password directly on the stub member.
        member().payPassword = "123456";
        Activity manage = Robolectric.buildActivity(WalletManageActivity.class).setup().get();
        manage.findViewById(R.id.ly_wallet_revisions_password).performClick();
        Activity old = Robolectric.buildActivity(WalletSetPasswordActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        type(old, "123456");
        // The old password is checked through the server, so the next screen starts only after the
        // answer arrives.
        TestSupport.waitUntil(() -> shadowOf(old).peekNextStartedActivity() != null);

        Activity fresh = Robolectric.buildActivity(WalletSetPasswordActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        // Reusing the old password shows the error at once, with no wait.
        type(fresh, "123456");
        assertEquals("新密码不能和旧密码相同", text(fresh, R.id.password_tv_wallet_eeror));
        type(fresh, "");
        type(fresh, "654321");
        Activity confirm = Robolectric.buildActivity(WalletSetPasswordTwoActivity.class,
                shadowOf(fresh).getNextStartedActivity()).setup().get();
        type(confirm, "654321");
        TestSupport.waitUntil(() -> "654321".equals(member().payPassword));
    }

    @Test
    public void aWrongOldPasswordOffersToRetryOrToReset() {
        member().payPassword = "123456";
        // The "revisions" type opens the screen in old-password mode without going through the
        // manage screen.
        Activity old = Robolectric.buildActivity(WalletSetPasswordActivity.class,
                new Intent().putExtra("type", "revisions")).setup().get();
        type(old, "111111");
        TestSupport.waitUntil(() -> dialogShowing("支付密码错误，请重试") != null);
        // The dialog's no button opens password recovery, and the stored password stays unchanged.
        dialogShowing("支付密码错误，请重试").findViewById(R.id.time_malertdialog_no).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertEquals("123456", member().payPassword);
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        member().payPassword = "123456";
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The recovery screen prefills the signed-in phone.
        assertEquals(PHONE, text(forget, R.id.mobilePhone));
        // The code sent at sign-in is kept, so the wait below can tell when a new code has been
        // sent.
        String loginCode = StubServer.lastSmsCode(PHONE);
        forget.findViewById(R.id.getCheckCode).performClick();
        TestSupport.waitUntil(() -> !loginCode.equals(StubServer.lastSmsCode(PHONE)));
        // Once a code is sent the button is disabled.
        TestSupport.waitUntil(() -> !forget.findViewById(R.id.getCheckCode).isEnabled());

        ((EditText) forget.findViewById(R.id.checkCode)).setText(StubServer.lastSmsCode(PHONE));
        forget.findViewById(R.id.nextStep).performClick();
        TestSupport.waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Activity fresh = Robolectric.buildActivity(WalletSetPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        type(fresh, "246810");
        Activity confirm = Robolectric.buildActivity(WalletSetPasswordTwoActivity.class,
                shadowOf(fresh).getNextStartedActivity()).setup().get();
        type(confirm, "246810");
        TestSupport.waitUntil(() -> "246810".equals(member().payPassword));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.getCheckCode).performClick();
        TestSupport.waitUntil(() -> !forget.findViewById(R.id.getCheckCode).isEnabled());
        String sent = StubServer.lastSmsCode(PHONE);
        ((EditText) forget.findViewById(R.id.checkCode)).setText(sent.equals("000000") ? "000001" : "000000");
        forget.findViewById(R.id.nextStep).performClick();
        TestSupport.waitUntil(() -> "验证码输入错误，请重新输入".equals(text(forget, R.id.forget_password_tv)));
        // A wrong code gives both a toast and inline text, starts no screen and leaves the
        // password unset.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertNull(member().payPassword);
    }

    @Test
    public void pastTheDailyCodeLimitTheUserIsToldToTryTomorrow() {
        // The sign-in used today's only code.
        State.get().smsDailyLimit = 1;
        // With the limit at 1, the next request is refused, and the refusal comes as a
        // LowBatteryDialog with an explanation and a button.
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.getCheckCode).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LowBatteryDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您今日获取验证码的次数已用完，请明日再试", ((TextView) dialog.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals("明日再试", ((TextView) dialog.findViewById(R.id.btn_button1)).getText().toString());
        // The button stays enabled because no code was sent.
        assertTrue(forget.findViewById(R.id.getCheckCode).isEnabled());
    }

    /**
     * Reads the stub's record on every call, so changes made through the app are seen.
     */
    private static State.Member member() {
        return State.get().member(PHONE);
    }

    /** Types into the screen's six-digit password grid (its input field sits over the cells). */
    static void type(Activity activity, String digits) {
        // The input field is child 1 of the grid, and setting its whole text at once stands in for
        // tapping each digit.
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gd_wallet_password);
        ((EditText) grid.getChildAt(1)).setText(digits);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing TimeAlertDialog with this message, or null. */
    static Dialog dialogShowing(String message) {
        // Robolectric records every dialog that was ever shown, dismissed ones included, so
        // isShowing is checked and dialogs without a message view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }
}
