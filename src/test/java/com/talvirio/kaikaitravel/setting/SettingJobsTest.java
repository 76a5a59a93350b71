/*
 * Covers the member-area screens for a member signed in with one phone. The cases are the me
 * screen's figures and links, avatar pick, crop and upload, feedback with a photo, help topics and
 * pages, sign-out, withdrawing the deposit to a bank card, calling customer service, and paying
 * the qualification deposit by Alipay. Tests open screens through TestSupport.open and follow each
 * started intent by hand, using waitForNext to catch intents that name a component. Sent feedback
 * and withdrawals are checked in what CostApi recorded, and balances and deposits in State.get().
 */
package com.talvirio.kaikaitravel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.leaserent.DepositPaySuccessweizhangActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.stubserver.CostApi;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void meScreenShowsTheMemberAndOpensCosts() {
        MeActivity me = TestSupport.open(MeActivity.class, null);
        TextView badge = me.findViewById(R.id.tv_deposite);
        // The badge and the coupon count are polled because they fill in after the screen opens;
        // the balance, name and auth lines are then read directly.
        TestSupport.waitUntil(() -> "5".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        TextView coupons = me.findViewById(R.id.coupons_num);
        TestSupport.waitUntil(() -> "2 张".equals(coupons.getText().toString()));
        assertEquals("100.00 元", ((TextView) me.findViewById(R.id.money_num)).getText().toString());
        assertEquals("138 ", ((TextView) me.findViewById(R.id.me_name)).getText().toString());
        assertEquals("已认证", ((TextView) me.findViewById(R.id.tv_auth)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        me.findViewById(R.id.rl_costhand).performClick();
        assertEquals(CostMainActivity.class.getName(), waitForNext(me).getComponent().getClassName());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        MeInfoActivity info = TestSupport.open(MeInfoActivity.class, null);
        info.findViewById(R.id.lin_photo).performClick();
        // The pick request is started for a result, so it is read with
        // getNextStartedActivityForResult and answered through receiveResult with a file URI to a
        // freshly written JPEG.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(File.createTempFile("pick", ".jpg")))));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image is written to cropIcon.jpg in external storage before the crop result
        // arrives, since the screen is expected to find it there; the result intent itself is
        // empty.
        photo(new File(Environment.getExternalStorageDirectory(), "cropIcon.jpg"));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String icon = State.get().member("13800138000").icon;
        // The uploaded icon's URL is checked only by its prefix and its .jpg suffix, because the
        // rest of the name varies.
        assertTrue(icon, icon.startsWith("https://img.carshare.example/") && icon.endsWith(".jpg"));
    }

    @Test
    public void feedbackIsSentWithAPhoto() throws Exception {
        FeedBackView feedback = TestSupport.open(FeedBackView.class, null);
        ((EditText) feedback.findViewById(R.id.editText)).setText("还车时找不到停车位");
        Intent gallery = openGallery(feedback);
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(File.createTempFile("feedback", ".jpg")))));
        TestSupport.viewWithText(feedback.getWindow().getDecorView(), "提交").performClick();
        // CostApi.feedbacks collects each sent feedback as a field map; the first entry is this
        // submission.
        TestSupport.waitUntil(() -> !CostApi.feedbacks.isEmpty());
        Map<String, String> sent = CostApi.feedbacks.get(0);
        assertEquals("还车时找不到停车位", sent.get("feedbackContent"));
        assertEquals("13800138000", sent.get("phone"));
        assertTrue(sent.get("image1"), sent.get("image1").startsWith("https://p.carrental.example/"));
        // A cleared text box marks the end of the submit flow.
        TestSupport.waitUntil(() -> ((EditText) feedback.findViewById(R.id.editText)).getText().length() == 0);
    }

    @Test
    public void helpTopicOpensItsPage() {
        MeSetActivity settings = TestSupport.open(MeSetActivity.class, null);
        TestSupport.viewWithText(settings.getWindow().getDecorView(), "帮助中心").performClick();
        HelpActivity help = TestSupport.open(HelpActivity.class, waitForNext(settings));
        ListView topics = help.findViewById(R.id.help_list);
        // The help list holds four topics; item 1 is clicked with a view built from the adapter,
        // because the list is never laid out.
        assertEquals(4, topics.getAdapter().getCount());
        topics.performItemClick(topics.getAdapter().getView(1, null, topics), 1, 1);
        HelpDetailActivity page = TestSupport.open(HelpDetailActivity.class, waitForNext(help));
        assertEquals("如何预定", ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("https://m.carrental.example/help/leaseCar.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpPageOpensFromMe() {
        MeActivity me = TestSupport.open(MeActivity.class, null);
        me.findViewById(R.id.help_tv).performClick();
        HelpWebView page = TestSupport.open(HelpWebView.class, waitForNext(me));
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://m.travel.example/my-set/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsSignTheMemberOut() {
        MeSetActivity settings = TestSupport.open(MeSetActivity.class, null);
        settings.findViewById(R.id.btn_logout).performClick();
        // Sign-out takes effect on the click itself, so login state, finishing and the toast are
        // checked without any waiting.
        assertFalse(MemberUtils.isLogin());
        assertTrue(settings.isFinishing());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void depositIsWithdrawnToABankCard() {
        // The deposite extra picks the screen's mode: 1 shows the held deposit with a withdraw
        // button, and 9 in the last test offers a top-up.
        MyDepositeActivtiy deposit = TestSupport.open(MyDepositeActivtiy.class,
                new Intent().putExtra("deposite", "1"));
        TextView money = deposit.findViewById(R.id.tv_money);
        TestSupport.waitUntil(() -> "500.00".equals(money.getText().toString()));
        deposit.findViewById(R.id.btn_deposite).performClick();
        Intent bankForm = waitForNext(deposit);
        assertEquals("DP1", bankForm.getStringExtra("depositeNo"));

        // The card number is typed one digit at a time and comes out grouped in fours: 16 digits
        // give four groups, 6222 0212 3456 7890.
        WithdrawalsBankActivtiy bank = fillBankForm(bankForm, "6222021234567890");
        EditText card = bank.findViewById(R.id.et_withdrawals_number);
        assertEquals("6222 0212 3456 7890", card.getText().toString());
        TextView bankName = bank.findViewById(R.id.tv_withdrawals_brank);
        // The bank name is filled in from the card number after typing, so it is polled rather
        // than read at once.
        TestSupport.waitUntil(() -> "中国工商银行".equals(bankName.getText().toString()));
        assertTrue(bank.findViewById(R.id.btn_deposite).isEnabled());
        bank.findViewById(R.id.btn_deposite).performClick();
        // Submitting asks for confirmation in a dialog; pressing 确定 sends the withdrawal, which
        // CostApi.withdrawals records under the member's phone.
        TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent pending = waitForNext(bank);
        assertEquals(MyDepositeWithdrawalsActivtiy.class.getName(), pending.getComponent().getClassName());
        assertEquals("500.00", pending.getStringExtra("deposite"));
        Map<String, String> w = CostApi.withdrawals.get("13800138000");
        assertEquals("6222021234567890", w.get("cardNo"));
        assertEquals("中国工商银行", w.get("bankName"));
    }

    @Test
    public void customerServiceIsCalledAfterAsking() {
        // Granted up front so that the confirmation can start ACTION_CALL without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        FeedBackView feedback = TestSupport.open(FeedBackView.class, null);
        TestSupport.viewWithText(feedback.getWindow().getDecorView(), "客服电话：0000-12345678").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestSupport.viewWithText(dialog, "是否拨打客服电话：0000-12345678 ?") != null);
        // The confirm button is matched with the padding spaces in its text, exactly as the dialog
        // sets it.
        TestSupport.viewWithText(dialog, "  确定    ").performClick();
        Intent call = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-12345678", call.getDataString());
    }

    @Test
    public void reimbursementPageOpensFromMe() {
        MeActivity me = TestSupport.open(MeActivity.class, null);
        me.findViewById(R.id.reimburse_tv).performClick();
        HelpWebView page = TestSupport.open(HelpWebView.class, waitForNext(me));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is fixed; the query goes on with location parameters whose values vary.
        assertTrue(url, url.startsWith("https://m.travel.example/user/account?inapp=android&lng="));
    }

    @Test
    public void qualificationDepositIsPaidByAlipay() {
        // A zero deposit makes the screen offer a 500.00 top-up instead of a withdrawal.
        State.get().member("13800138000").deposit = 0;
        MyDepositeActivtiy deposit = TestSupport.open(MyDepositeActivtiy.class,
                new Intent().putExtra("deposite", "9"));
        TextView button = deposit.findViewById(R.id.btn_deposite);
        TestSupport.waitUntil(() -> "我要充值(500.00元)".equals(button.getText().toString()));
        button.performClick();
        Intent pay = waitForNext(deposit);
        // Alipay answers paid only while this flag is set; the finally block resets it for later
        // tests.
        PayTask.setPaid(true);
        try {
            NativePayActivity payScreen = TestSupport.open(NativePayActivity.class, pay);
            payScreen.findViewById(R.id.btn_summit_pay).performClick();
            // The deposit screen shows the outcome a second after it hears it.
            Intent[] next = new Intent[1];
            // Each poll advances the main looper by 500 ms, so the one-second delay passes after
            // two polls and the success screen is started.
            TestSupport.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return (next[0] = shadowOf(deposit).getNextStartedActivity()) != null;
            });
            Intent done = next[0];
            assertEquals(DepositPaySuccessweizhangActivity.class.getName(), done.getComponent().getClassName());
            assertEquals("500.00", done.getStringExtra("constant_data"));
        } finally {
            PayTask.setPaid(false);
        }
        // Reopening in mode 1 shows the deposit that the payment set, 500.00 held, which matches
        // the member's deposit in State.
        MyDepositeActivtiy held = TestSupport.open(MyDepositeActivtiy.class,
                new Intent().putExtra("deposite", "1"));
        TestSupport.waitUntil(() -> "500.00".equals(((TextView) held.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals(500.0, State.get().member("13800138000").deposit, 0.001);
    }

    /** Taps the add-photo cell and "从手机相册选择"; the gallery request the screen starts. */
    static Intent openGallery(FeedBackView feedback) {
        // The first grid cell is built through the adapter, because the grid is never laid out;
        // its car_img view is the add-photo cell.
        GridView grid = feedback.findViewById(R.id.grid_img);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.car_img).performClick();
        TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        return shadowOf(feedback).getNextStartedActivityForResult().intent;
    }

    /** The withdrawal form with holder and branch filled in and the card number typed digit by digit. */
    static WithdrawalsBankActivtiy fillBankForm(Intent intent, String digits) {
        WithdrawalsBankActivtiy bank = TestSupport.open(WithdrawalsBankActivtiy.class, intent);
        ((EditText) bank.findViewById(R.id.et_withdrawals_name)).setText("张三");
        ((EditText) bank.findViewById(R.id.tv_withdrawals_brank_addres)).setText("长春高新支行");
        EditText card = bank.findViewById(R.id.et_withdrawals_number);
        // Appending digit by digit lets a text watcher on the card field see each keystroke, as
        // when a person types, rather than one whole-text change.
        for (char digit : digits.toCharArray()) {
            card.append(String.valueOf(digit));
        }
        return bank;
    }

    /**
     * Polls the activity's started intents, consuming each one, until one names a component;
     * intents without a component, such as implicit actions, are dropped along the way.
     */
    static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Writes a small JPEG to the file, as a gallery or the crop screen would. */
    static File photo(File file) throws Exception {
        // Creates the parent directories, writes a 64 by 64 bitmap of one colour as a JPEG at
        // quality 90, and returns the same file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6633);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
