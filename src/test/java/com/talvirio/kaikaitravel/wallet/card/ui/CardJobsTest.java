/*
 * Robolectric tests that drive the card screens against the in-process StubServer, after setUp
 * resets its data and signs a member in. Each test builds the activities, clicks their views and
 * waits with TestSupport.waitUntil for the server's answers, because these arrive asynchronously.
 * When one screen starts another for a result, the test builds the second screen from the started
 * intent and hands its result back with receiveResult, as the framework would. The helpers nest:
 * bind calls fill, fill calls typeForm, and typeForm calls type, so every test enters a card the
 * same way.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.wallet.card.model.BankEntity;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Credit-card binding, the bank list, unbinding and the card payment screen. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Passes the Luhn check in the stub (the digit sum comes to 60). The stub maps its first six
     * digits to 中国工商银行, and its masked form is the first four and the last four digits, 6222 ****
     * **** 7894.
     */
    private static final String CARD = "6222021234567894";
    private static final String CARD_PHONE = "13700137000";

    @Before
    public void setUp() {
        // Resets the stub server's data before each test, so cards bound or banks added in one
        // test don't leak into the next.
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void aMemberBindsACreditCardWithTheSmsCode() {
        // After a successful bind the stub answers code 5000 ("card bound"), and the app turns
        // that into the bound-card screen rather than a plain success.
        Intent bound = bind(CARD, "张三", CARD_PHONE);
        assertEquals(CardAlreadyBindActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("中国工商银行", bound.getStringExtra("bankName"));
        assertEquals("6222 **** **** 7894", bound.getStringExtra("storableCardNo"));

        Activity shown = Robolectric.buildActivity(CardAlreadyBindActivity.class, bound).setup().get();
        assertEquals("6222 **** **** 7894", text(shown, R.id.tv_bind_account));
    }

    @Test
    public void theBankListReturnsThePickedBankToTheForm() {
        CardBindingActivity form = Robolectric.buildActivity(CardBindingActivity.class).setup().get();
        form.findViewById(R.id.rl_card_binding_card_bank).performClick();
        // The click starts the bank list for a result; its intent is reused below to build the
        // list screen, so the list sees the same extras.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;

        BankListActivity list = Robolectric.buildActivity(BankListActivity.class, asked).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // The list fills from a network call, so the test waits until at least five rows are
        // present before clicking.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() >= 5);
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());

        // Delivers the list's result code and intent to the form's result handler, standing in for
        // the framework's return from a finished activity.
        shadowOf(form).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("中国建设银行", text(form, R.id.tv_card_binding_bank_name));

        // Backing out of the list keeps the bank the card number found, and the code goes out.
        CardBindingActivity filled = fill(CARD, "张三", CARD_PHONE);
        filled.findViewById(R.id.rl_card_binding_card_bank).performClick();
        Intent again = shadowOf(filled).getNextStartedActivityForResult().intent;
        BankListActivity back = Robolectric.buildActivity(BankListActivity.class, again).setup().get();
        // Leaving with the back button sends no picked bank, so the form must keep the bank it
        // found from the card number.
        back.findViewById(R.id.navBtnBack).performClick();
        shadowOf(filled).receiveResult(again, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals("中国工商银行", text(filled, R.id.tv_card_binding_bank_name));
        filled.findViewById(R.id.btn_card_binding_getCheckCode).performClick();
        // A disabled code button is the only sign the test reads that the code request reached the
        // stub and was accepted.
        TestSupport.waitUntil(() -> !filled.findViewById(R.id.btn_card_binding_getCheckCode).isEnabled());
    }

    @Test
    public void aLongBankListLoadsItsNextPageOnce() {
        // The stub pages the bank list by 20, so adding 20 banks to the five that come back first
        // makes a second page necessary.
        JsonArray banks = State.get().raw.getAsJsonArray("banks");
        for (int i = 1; i <= 20; i++) {
            JsonObject bank = new JsonObject();
            bank.addProperty("bankId", "B" + i);
            bank.addProperty("bankName", "银行" + i);
            banks.add(bank);
        }
        CardBindingActivity form = Robolectric.buildActivity(CardBindingActivity.class).setup().get();
        form.findViewById(R.id.rl_card_binding_card_bank).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class, asked).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // Footer views, such as a loading row, are subtracted so that only bank rows are counted.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() >= 20);
        // Cleared so that the wait below only returns once the next-page request has actually been
        // made.
        StubServer.lastRequest = null;
        list.onPullUpToRefresh(null);
        TestSupport.waitUntil(() -> StubServer.lastRequest != null);
        // Gives a second, duplicate load time to land. The first page holds 20 rows and the next
        // holds the remaining 5, giving 25, so a repeated page would push the count past 25.
        TestSupport.idleFor(300);
        assertEquals(25, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Position 24 is the 25th row, the last bank added to the stub's data.
        assertEquals("银行20", ((BankEntity) rows.getItemAtPosition(24)).getBankName());
    }

    @Test
    public void aBoundCardIsUnboundFromItsScreen() {
        Intent bound = bind(CARD, "张三", CARD_PHONE);
        CardAlreadyBindActivity card = Robolectric.buildActivity(CardAlreadyBindActivity.class, bound).setup().get();
        card.findViewById(R.id.navTopBtnRight).performClick();
        // The right-hand top button opens a confirmation dialog; button2 in that dialog is the
        // confirm action.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((Button) confirm.findViewById(R.id.button2)).performClick();
        TestSupport.waitUntil(card::isFinishing);

        // Bound no more: the next code request goes out instead of showing the bound card again.
        CardBindingActivity form = fill(CARD, "张三", CARD_PHONE);
        form.findViewById(R.id.btn_card_binding_getCheckCode).performClick();
        TestSupport.waitUntil(() -> !form.findViewById(R.id.btn_card_binding_getCheckCode).isEnabled());
        // While a card is still bound, the stub answers the code request with the bound card and
        // the app opens that card's screen. No started activity therefore shows that the unbind
        // took effect.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void cardsTheServerRefusesNeverBind() {
        // The card holder must be the member.
        CardBindingActivity form = fill(CARD, "王五", CARD_PHONE);
        form.findViewById(R.id.btn_card_binding_getCheckCode).performClick();
        // The stub checks the holder's name before it sends any SMS, so the refusal arrives as a
        // toast carrying the server's message.
        TestSupport.waitUntil(() -> "持卡人须为账户本人".equals(ShadowToast.getTextOfLatestToast()));
        // No code was recorded for the phone, which proves the refusal came before the send.
        assertNull(StubServer.lastSmsCode(CARD_PHONE));

        // A wrong SMS code opens the failure screen with the server's reason.
        form = fill(CARD, "张三", CARD_PHONE);
        CardBindingActivity sent = form;
        sent.findViewById(R.id.btn_card_binding_getCheckCode).performClick();
        TestSupport.waitUntil(() -> !sent.findViewById(R.id.btn_card_binding_getCheckCode).isEnabled());
        // Chooses whichever of the two codes differs from the one the stub sent, so the code
        // submitted is always wrong.
        String wrong = StubServer.lastSmsCode(CARD_PHONE).equals("000000") ? "111111" : "000000";
        Intent failed = submit(form, wrong);
        assertEquals(CardBindingFailActivity.class.getName(), failed.getComponent().getClassName());
        Activity reason = Robolectric.buildActivity(CardBindingFailActivity.class, failed).setup().get();
        assertEquals("验证码错误或已过期", text(reason, R.id.tv_recharge_fail_reason));

        // A card number whose bank is not served shows the unsupported-card dialog.
        CardBindingActivity other = Robolectric.buildActivity(CardBindingActivity.class).setup().get();
        // Typed key by key so that the app's lookup runs once the number is complete; this
        // number's bank is not served.
        type((EditText) other.findViewById(R.id.et_card_binding_card_number), "9999991234567890");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_pay_result_understand) != null);
        // The unsupported card leaves the bank field empty instead of filling it.
        assertEquals("", text(other, R.id.tv_card_binding_bank_name));
    }

    @Test
    public void cardPaymentConfirmsAndShowsTheUnpaidResult() {
        CardPayInputActivity pay = Robolectric.buildActivity(CardPayInputActivity.class).setup().get();
        pay.findViewById(R.id.rl_card_binding_card_bank).performClick();
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class, asked).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() >= 5);
        list.findViewById(R.id.navTopBtnRight).performClick();
        shadowOf(pay).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("中国工商银行", text(pay, R.id.tv_card_binding_bank_name));

        // The code may be typed before the rest of the form.
        ((EditText) pay.findViewById(R.id.et_card_binding_check_code)).setText("123456");
        typeForm(pay, CARD, "张三", CARD_PHONE);
        assertTrue(pay.findViewById(R.id.btn_card_binding_summit_card).isEnabled());
        pay.findViewById(R.id.btn_card_binding_summit_card).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows the tail digits of the bound credit card, which this card payment
        // would use.
        assertEquals("是否使用已绑定信用卡\n尾号9522卡进行支付？", ((TextView) confirm.findViewById(R.id.explain)).getText().toString());
        ((Button) confirm.findViewById(R.id.button2)).performClick();
        // Confirming opens the failure screen, which serves as the unpaid result.
        assertEquals(CardPayFailActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the form, asks for the code, types it and submits; the screen the app opens. */
    private static Intent bind(String card, String holder, String phone) {
        CardBindingActivity form = fill(card, holder, phone);
        form.findViewById(R.id.btn_card_binding_getCheckCode).performClick();
        TestSupport.waitUntil(() -> !form.findViewById(R.id.btn_card_binding_getCheckCode).isEnabled());
        // Submits the code the stub last recorded for this phone, so the bind succeeds whenever
        // the rest of the form is valid.
        return submit(form, StubServer.lastSmsCode(phone));
    }

    private static Intent submit(CardBindingActivity form, String code) {
        ((EditText) form.findViewById(R.id.et_card_binding_check_code)).setText(code);
        form.findViewById(R.id.btn_card_binding_summit_card).performClick();
        // The next screen is started only once the server answers, so the test waits for any
        // started activity and then takes it.
        TestSupport.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    /** The binding form filled in as a user does; the bank comes from the number's lookup. */
    private static CardBindingActivity fill(String card, String holder, String phone) {
        CardBindingActivity form = Robolectric.buildActivity(CardBindingActivity.class).setup().get();
        typeForm(form, card, holder, phone);
        // The stub rejects a bankId that doesn't match the card number's bank, so the form is only
        // returned once the lookup has filled the bank name.
        TestSupport.waitUntil(() -> !text(form, R.id.tv_card_binding_bank_name).isEmpty());
        return form;
    }

    private static void typeForm(Activity form, String card, String holder, String phone) {
        type((EditText) form.findViewById(R.id.et_card_binding_card_number), card);
        ((EditText) form.findViewById(R.id.et_card_binding_name)).setText(holder);
        ((EditText) form.findViewById(R.id.et_card_binding_number)).setText("220102199001011234");
        ((EditText) form.findViewById(R.id.et_card_binding_card_security_code)).setText("123");
        // The expiry is set through the picker dialog, not by typing. The label is read back to
        // confirm that the picker's year and month reached the form.
        form.findViewById(R.id.rl_card_binding_card_valid_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2030);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(6);
        picker.findViewById(R.id.btn_card_binding_time_picker_yes).performClick();
        assertEquals("2030年6月", text(form, R.id.tv_card_binding_card_valid_time_input));
        ((EditText) form.findViewById(R.id.et_card_binding_mobile)).setText(phone);
    }

    /** One key at a time, so the app's watcher sees the 16th digit typed. */
    private static void type(EditText field, String text) {
        // Each character is appended separately, so a text watcher fires after every digit, just
        // as it would for a user typing.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
