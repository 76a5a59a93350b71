/*
 * Exercises the cost screens for violations, oil deposits and other costs as one signed-in member,
 * and holds helpers that CostRulesTest imports statically. Each test opens a screen through
 * TestSupport.open and waits for its list to fill from the server. It then taps as a user would,
 * follows started intents into the next screen by hand, and checks both views and server records
 * read through CostApi.find. Payments end in NativePayActivity: Alipay success is switched on with
 * PayTask.setPaid, and wallet payment finishes when the pay password is typed into
 * WalletDialogActivity. The assertions here and in CostRulesTest use status "0" for open, "1" for
 * paid or processed, and "2" for in hand.
 */
package com.talvirio.kaikaitravel.costmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.stubserver.CostApi;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.wallet.money.ui.RecordActivity;
import com.talvirio.kaikaitravel.wallet.money.view.WalletDialogActivity;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CostJobsTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Every test acts as this member, and the assertions read the same member back through
        // State.get().member.
        TestSupport.signIn("13800138000");
    }

    @Test
    public void costHubShowsPendingCounts() {
        CostMainActivity hub = TestSupport.open(CostMainActivity.class, null);
        TextView law = hub.findViewById(R.id.tv_lawnum);
        // The violation badge becoming visible marks the end of loading; the other badges are read
        // after it without a separate wait.
        TestSupport.waitUntil(() -> law.getVisibility() == View.VISIBLE);
        assertEquals("2", law.getText().toString());
        assertEquals("1", ((TextView) hub.findViewById(R.id.tv_oilnum)).getText().toString());
        assertEquals("2", ((TextView) hub.findViewById(R.id.tv_othernum)).getText().toString());
        hub.findViewById(R.id.rel_break_law).performClick();
        assertEquals(BreakLawActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void unprocessedViolationsArePaidTogetherByAlipay() {
        BreakLawActivity screen = TestSupport.open(BreakLawActivity.class, null);
        View page = shownPage(screen);
        ListView list = listOf(page, 2);
        // The first open violation is 200, and select-all gives 350.0, so the second one (WZ0002)
        // is 150.
        assertEquals("200元", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_amerce)).getText().toString());
        // The bottom bar's select-all (the rows have check icons under the same id).
        ((View) page.findViewById(R.id.tv_allpay).getParent()).findViewById(R.id.im_select).performClick();
        assertEquals("350.0元", ((TextView) page.findViewById(R.id.tv_allpay)).getText().toString());
        page.findViewById(R.id.btn_pay).performClick();
        Intent pay = next(screen);
        CostPayBo bo = (CostPayBo) pay.getSerializableExtra("constant_data");
        // The selected order numbers travel to the payment screen in a serializable CostPayBo
        // under "constant_data".
        assertEquals("[WZ0001, WZ0002]", Arrays.toString(bo.getOrderNo()));

        // setPaid is static, so it is reset in finally; otherwise later tests that rely on an
        // unpaid Alipay result would see it still set.
        PayTask.setPaid(true);
        try {
            NativePayActivity payScreen = TestSupport.open(NativePayActivity.class, pay);
            // Violations cannot be paid from the wallet, so the wallet row is hidden.
            assertEquals(View.GONE, payScreen.findViewById(R.id.lin_wallet).getVisibility());
            payScreen.findViewById(R.id.btn_summit_pay).performClick();
            Intent done = waitForNext(screen);
            assertEquals(CostPaySuccessActivity.class.getName(), done.getComponent().getClassName());
        } finally {
            PayTask.setPaid(false);
        }
        // Alipay reported the trade paid, so the hub no longer counts the two violations.
        CostMainActivity hub = TestSupport.open(CostMainActivity.class, null);
        // The other-cost badge, still 2, is the sign that the reopened hub has loaded; after that,
        // the violation badge is gone because none is left open.
        TestSupport.waitUntil(() -> "2".equals(((TextView) hub.findViewById(R.id.tv_othernum)).getText().toString()));
        assertEquals(View.GONE, hub.findViewById(R.id.tv_lawnum).getVisibility());
        // Checks WZ0002, the second order number in the batch, to show the server marked it paid
        // ("1").
        assertEquals("1", CostApi.find(State.get().member("13800138000"), "illegals", "illegalNo", "WZ0002").get("status").getAsString());
    }

    @Test
    public void violationDetailShowsStatusAndOpensSelfHandling() {
        BreakLawDetailActivity detail = TestSupport.open(BreakLawDetailActivity.class,
                new Intent().putExtra("constant_data", "WZ0001"));
        TextView status = detail.findViewById(R.id.tv_status);
        TestSupport.waitUntil(() -> "未处理".equals(status.getText().toString()));
        assertEquals("长春市人民大街与解放大路交汇处", ((TextView) detail.findViewById(R.id.tv_adress)).getText().toString());
        // The detail screen shows a service fee of 30 for self-handling alongside the address and
        // status.
        assertEquals("30元", ((TextView) detail.findViewById(R.id.tv_service)).getText().toString());
        detail.findViewById(R.id.lin_handle).performClick();
        Intent handle = next(detail);
        assertEquals(HandleCost1Activity.class.getName(), handle.getComponent().getClassName());
        // The handling screen receives the same violation number under the same "constant_data"
        // key the detail was opened with.
        assertEquals("WZ0001", handle.getStringExtra("constant_data"));
    }

    @Test
    public void aViolationIsHandledWithAnUploadedTicket() throws Exception {
        HandleCost1Activity handle = TestSupport.open(HandleCost1Activity.class,
                new Intent().putExtra("constant_data", "WZ0002"));
        addTicket(handle);
        // Submit is enabled once one ticket picture has been added.
        assertTrue(handle.findViewById(R.id.btnSubmit).isEnabled());

        handle.findViewById(R.id.btnSubmit).performClick();
        Intent done = waitForNext(handle);
        assertEquals(CostSubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
        State.Member m = State.get().member("13800138000");
        // Handling moves the violation to "2" and stores the uploaded picture's address in
        // agentCertificate.
        assertEquals("2", CostApi.find(m, "illegals", "illegalNo", "WZ0002").get("status").getAsString());
        String ticket = CostApi.find(m, "illegals", "illegalNo", "WZ0002").get("agentCertificate").getAsString();
        assertTrue(ticket, ticket.startsWith("https://p.carshare.example/") && ticket.endsWith(".jpg"));
    }

    @Test
    public void refundedOilDepositShowsItsDeductions() {
        OilDepositeActivity screen = TestSupport.open(OilDepositeActivity.class, null);
        // The third tab holds the refunded deposit, and its one row shows the deduction block
        // lin_allpay.
        screen.findViewById(R.id.tv_tab_3).performClick();
        ListView list = listOf(shownPage(screen), 1);
        View row = rows(list).getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_allpay).getVisibility());
        // performItemClick goes through the list's item-click listener, which starts the detail
        // screen; that intent is then used to build the detail activity.
        list.performItemClick(row, 0, 0);
        Intent open = next(screen);
        OilDepositeDetailActivity detail = TestSupport.open(OilDepositeDetailActivity.class, open);
        assertEquals("YJ0002", ((TextView) detail.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("还车时油量不足，扣除加油费", ((TextView) detail.findViewById(R.id.tv_explain)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_detail).getVisibility());
    }

    @Test
    public void otherCostOpensItsDetail() {
        OtherCostActivity screen = TestSupport.open(OtherCostActivity.class, null);
        ListView list = listOf(shownPage(screen), 2);
        // Row 1 is the parking fee, QT0002; in the wallet test it stays at status "0", so this is
        // an open item and its pay time is hidden.
        View parking = rows(list).getView(1, null, list);
        assertEquals("停车费", ((TextView) parking.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.VISIBLE, parking.findViewById(R.id.tv_paytype).getVisibility());
        list.performItemClick(parking, 1, 1);
        OtherCostDetailActivity detail = TestSupport.open(OtherCostDetailActivity.class, next(screen));
        TextView explain = detail.findViewById(R.id.tv_explain);
        TestSupport.waitUntil(() -> "还车停车场停车费".equals(explain.getText().toString()));
        assertEquals("QT0002", ((TextView) detail.findViewById(R.id.tv_no)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.lin_paytime).getVisibility());
    }

    @Test
    public void otherCostIsPaidFromTheWallet() {
        // The pay password is set on the member's record before the screens load, so the six
        // digits typed below match it.
        State.get().member("13800138000").payPassword = "123456";
        OtherCostActivity screen = TestSupport.open(OtherCostActivity.class, null);
        View page = shownPage(screen);
        ListView list = listOf(page, 2);
        // Only the first row (QT0001) is selected. On its own it allows the wallet; selecting both
        // rows does not, as CostRulesTest shows.
        rows(list).getView(0, null, list).findViewById(R.id.im_select).performClick();
        page.findViewById(R.id.btn_pay).performClick();
        Intent pay = next(screen);
        assertTrue(((CostPayBo) pay.getSerializableExtra("constant_data")).isWallet());

        NativePayActivity payScreen = TestSupport.open(NativePayActivity.class, pay);
        TextView balance = payScreen.findViewById(R.id.tv_wallet_money);
        TestSupport.waitUntil(() -> balance.getText().toString().startsWith("100"));
        payScreen.findViewById(R.id.btn_summit_pay).performClick();
        Intent ask = waitForNext(payScreen);
        Activity dialog = TestSupport.open(WalletDialogActivity.class, ask);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.gd_wallet_password_dialog)).getChildAt(1)).setText("123456");
        TestSupport.waitUntil(dialog::isFinishing);
        // Robolectric does not route the dialog's result back, so it is handed to the payment
        // screen with the request intent it answers.
        shadowOf(payScreen).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(CostPaySuccessActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
        State.Member m = State.get().member("13800138000");
        // The balance goes from 100 to 70, so QT0001 cost 30; this matches the 30.00 at the top of
        // the spending records.
        assertEquals(70.0, m.balance, 0.001);
        assertEquals("1", CostApi.find(m, "expenses", "expensesNo", "QT0001").get("status").getAsString());
        assertEquals("0", CostApi.find(m, "expenses", "expensesNo", "QT0002").get("status").getAsString());
        // 消费记录 lists the payment above the earlier one.
        RecordActivity records = TestSupport.open(RecordActivity.class, null);
        // The records list is found from the window's decor view, and the wait requires exactly
        // two rows.
        ListView spent = listOf(records.getWindow().getDecorView(), 2);
        assertEquals("30.00", ((TextView) rows(spent).getView(0, null, spent).findViewById(R.id.money_tv)).getText().toString());
    }

    /** The root view of the tab page the user sees. */
    static View shownPage(FragmentActivity activity) {
        // getFragments can hold null entries, and hidden tabs report a false user-visible hint.
        // The first fragment that passes both checks and has a view is taken.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        // Fails the test with a plain message when no tab page is on screen.
        throw new AssertionError("no page shown");
    }

    /** The page's list once it holds the count of rows. */
    static ListView listOf(View page, int rows) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // Waits for exactly the given count of data rows, so an extra or missing record keeps the
        // condition false.
        TestSupport.waitUntil(() -> rows(list).getCount() == rows);
        return list;
    }

    /** The list's own rows, without the loading footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter once a header or footer is added,
        // and the wrapper counts those views too. Unwrapping leaves only data rows, so position 0
        // is the first record.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity consumes a started intent and returns null when none is pending,
        // so each call sees an intent only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array carries the value out of the lambda, which can only capture
        // effectively final locals. Each poll consumes an intent, so intents without a component
        // are discarded while waiting.
        TestSupport.waitUntil(() -> (next[0] = next(activity)) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Adds a ticket photo the way the user does: the add tile, "from the album", a picked picture. */
    static void addTicket(HandleCost1Activity handle) throws Exception {
        GridView grid = handle.findViewById(R.id.grid_img);
        // Grid position 0 is the add tile while no ticket has been added yet.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.car_img).performClick();
        // The album option is found by its text in the latest dialog's views.
        TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        Intent gallery = shadowOf(handle).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture comes back as a file Uri in the result data, the form an
        // ACTION_GET_CONTENT result carries.
        shadowOf(handle).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
    }

    /** A small JPEG as the gallery would hand it over. */
    static File photo() throws Exception {
        File file = File.createTempFile("ticket", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Fills the 64 by 48 image with a single opaque colour (alpha 0xff) before compressing it
        // at JPEG quality 90.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
