/*
 * Checks the rules the cost screens rest on, reusing CostJobsTest's helpers: badge limits, which
 * tabs allow handling or paying, a server refusal, wallet eligibility and an unpaid Alipay result.
 * Most tests change the member's records through CostApi before opening a screen, so the screen
 * loads the changed data. One changes a record after the screen has loaded, so the refusal has to
 * come from the server on submit.
 */
package com.talvirio.kaikaitravel.costmanage;

import static com.talvirio.kaikaitravel.costmanage.CostJobsTest.listOf;
import static com.talvirio.kaikaitravel.costmanage.CostJobsTest.next;
import static com.talvirio.kaikaitravel.costmanage.CostJobsTest.rows;
import static com.talvirio.kaikaitravel.costmanage.CostJobsTest.shownPage;
import static com.talvirio.kaikaitravel.costmanage.CostJobsTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.stubserver.CostApi;
import com.talvirio.kaikaitravel.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches the cost jobs rest on: badges, tabs, refusals and failed payments. */
@RunWith(RobolectricTestRunner.class)
public class CostRulesTest {
    /**
     * Looked up after the server reset in setUp, so it refers to the records this test's screens
     * load.
     */
    private State.Member member;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
        member = State.get().member("13800138000");
    }

    @Test
    public void badgesHideANoneAndStopAt99() {
        JsonObject template = CostApi.find(member, "illegals", "illegalNo", "WZ0001");
        // 120 copies of WZ0001 under numbers WZX0 to WZX119 raise the open violations from 2 to
        // 122, and the badge caps the display at 99.
        for (int i = 0; i < 120; i++) {
            JsonObject more = template.deepCopy();
            more.addProperty("illegalNo", "WZX" + i);
            CostApi.costs().getAsJsonArray("illegals").add(more);
        }
        // Marking the only open deposit as "1" drops that count from 1 to 0, and a zero badge is
        // hidden rather than shown as 0.
        CostApi.find(member, "deposites", "depositeNo", "YJ0001").addProperty("status", "1");
        CostMainActivity hub = TestSupport.open(CostMainActivity.class, null);
        TextView law = hub.findViewById(R.id.tv_lawnum);
        TestSupport.waitUntil(() -> law.getVisibility() == View.VISIBLE);
        assertEquals("99", law.getText().toString());
        assertEquals(View.GONE, hub.findViewById(R.id.tv_oilnum).getVisibility());
    }

    @Test
    public void processedViolationsCanNeitherBeHandledNorPaid() {
        BreakLawActivity screen = TestSupport.open(BreakLawActivity.class, null);
        // The third tab lists processed violations; here there is one, for 50.
        screen.findViewById(R.id.tv_tab_3).performClick();
        View page = shownPage(screen);
        ListView list = listOf(page, 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("50元", ((TextView) row.findViewById(R.id.tv_amerce)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.lin_handle).getVisibility());
        // On this tab the whole bottom bar, holding select-all and pay, is hidden.
        assertEquals(View.GONE, ((View) page.findViewById(R.id.tv_allpay).getParent()).getVisibility());
    }

    @Test
    public void aViolationInHandShowsItsTicketsAndNoHandling() {
        JsonObject item = CostApi.find(member, "illegals", "illegalNo", "WZ0001");
        item.addProperty("status", "2");
        // Status "2" with two comma-separated addresses; the grid below is expected to show one
        // tile per address.
        item.addProperty("agentCertificate", "https://p.carshare.example/t1.jpg,https://p.carshare.example/t2.jpg");
        BreakLawDetailActivity detail = TestSupport.open(BreakLawDetailActivity.class,
                new Intent().putExtra("constant_data", "WZ0001"));
        TextView status = detail.findViewById(R.id.tv_status);
        TestSupport.waitUntil(() -> "处理中".equals(status.getText().toString()));
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_img)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.lin_handle).getVisibility());
    }

    @Test
    public void aViolationAlreadyInHandIsNotHandledTwice() throws Exception {
        HandleCost1Activity handle = TestSupport.open(HandleCost1Activity.class,
                new Intent().putExtra("constant_data", "WZ0001"));
        // The record is changed after the screen has loaded it as open, so the screen still allows
        // submitting and the server has to refuse.
        CostApi.find(member, "illegals", "illegalNo", "WZ0001").addProperty("status", "2");
        CostJobsTest.addTicket(handle);
        handle.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitUntil(() -> "该违章已在处理中或已处理".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen shows the toast and stays open, so the user can go back.
        assertFalse(handle.isFinishing());
    }

    @Test
    public void walletIsOfferedOnlyWhenEverySelectedCostAllowsIt() {
        OtherCostActivity screen = TestSupport.open(OtherCostActivity.class, null);
        View page = shownPage(screen);
        // Waits for both rows, so select-all covers both of them.
        listOf(page, 2);
        ((View) page.findViewById(R.id.tv_allpay).getParent()).findViewById(R.id.im_select).performClick();
        // 42.5 is QT0001's 30 (paid in the wallet test) plus 12.5 for QT0002. With QT0002 in the
        // selection the wallet is not offered, unlike QT0001 alone.
        assertEquals("42.5元", ((TextView) page.findViewById(R.id.tv_allpay)).getText().toString());
        page.findViewById(R.id.btn_pay).performClick();
        Intent pay = next(screen);
        assertFalse(((CostPayBo) pay.getSerializableExtra("constant_data")).isWallet());
        NativePayActivity payScreen = TestSupport.open(NativePayActivity.class, pay);
        assertEquals(View.GONE, payScreen.findViewById(R.id.lin_wallet).getVisibility());
    }

    @Test
    public void anUnpaidAlipayPaymentOpensTheFailScreenAndLeavesTheCosts() {
        OilDepositeActivity screen = TestSupport.open(OilDepositeActivity.class, null);
        View page = shownPage(screen);
        ListView list = listOf(page, 1);
        rows(list).getView(0, null, list).findViewById(R.id.im_select).performClick();
        page.findViewById(R.id.btn_pay).performClick();
        Intent pay = next(screen);
        // Type "5" is what an oil-deposit payment carries in CostPayBo.
        assertEquals("5", ((CostPayBo) pay.getSerializableExtra("constant_data")).getType());
        NativePayActivity payScreen = TestSupport.open(NativePayActivity.class, pay);
        // PayTask is left unpaid, so the payment fails: the fail screen opens and YJ0001 stays
        // "0".
        payScreen.findViewById(R.id.btn_summit_pay).performClick();
        assertEquals(CostPayFailActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
        assertEquals("0", CostApi.find(member, "deposites", "depositeNo", "YJ0001").get("status").getAsString());
    }
}
