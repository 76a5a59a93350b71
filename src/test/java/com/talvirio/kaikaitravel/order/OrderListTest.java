/*
 * Checks the member's order list in NewRealTimeOrderActivity. Orders seeded into State.get() for
 * the signed-in phone appear newest first with their state text, a tapped row opens
 * TakenTypeCarActivity for that order, and a member with no orders sees the empty hint. Each test
 * builds the screen through its own ActivityController, which tearDown then runs back down.
 */
package com.talvirio.kaikaitravel.order;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.signIn;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Set by each test; tearDown takes it through pause, stop and destroy, in that lifecycle
     * order.
     */
    private ActivityController<NewRealTimeOrderActivity> controller;

    @Before
    public void setUp() {
        freshServer();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theMembersOrdersAreListedNewestFirstAndOneOpensItsOrderScreen() {
        signIn("13800138000");
        // By createAt, the status-12 order is the latest, then the status-15 one, then the
        // status-19 one, so the rows are expected in that order.
        order("H20261201001", "吉AD10001", "43101", "43102", 19, "2026-12-01 10:00");
        order("H20261205002", "吉AD10003", "43102", "43102", 15, "2026-12-05 18:30");
        order("H20261212003", "吉AD10002", "43101", null, 12, "2026-12-12 09:15");

        controller = Robolectric.buildActivity(NewRealTimeOrderActivity.class).setup();
        NewRealTimeOrderActivity activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // Counts only the order rows. For example, 3 orders with one header and one footer give an
        // adapter count of 5, and 5 - 1 - 1 = 3.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // A ListView creates its row views only during layout, so without this measure and layout
        // at 720 by 2000 pixels, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Children are indexed past the header views; the first row is the status-12 order, whose
        // state text is 待取车.
        View open = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("待取车", text(open, R.id.orderStateTV));
        View newest = list.getChildAt(list.getHeaderViewsCount() + 1);
        assertEquals("北汽EU260   吉AD10003", text(newest, R.id.title));
        assertEquals("超达大路站", text(newest, R.id.time_rent));
        assertEquals("待支付", text(newest, R.id.orderStateTV));
        assertEquals("H20261205002", text(newest, R.id.orderListNumberTV));
        assertEquals("已完成", text(list.getChildAt(list.getHeaderViewsCount() + 2), R.id.orderStateTV));

        // Clicking the status-15 row must start TakenTypeCarActivity with its order number in
        // constant_data and with constant_data3 set to true.
        list.performItemClick(newest, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakenTypeCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H20261205002", next.getStringExtra("constant_data"));
        assertTrue(next.getBooleanExtra("constant_data3", false));
    }

    @Test
    public void aMemberWithoutOrdersSeesTheEmptyHint() {
        signIn("13900139000");
        controller = Robolectric.buildActivity(NewRealTimeOrderActivity.class).setup();
        NewRealTimeOrderActivity activity = controller.get();
        // Passes only once the hint carries the no-orders text and isShown holds, which also
        // requires every parent view to be visible.
        waitUntil(() -> "您当前没有订单哦".equals(((TextView) activity.findViewById(R.id.text_hint1)).getText().toString())
                && activity.findViewById(R.id.text_hint1).isShown());
    }

    /**
     * Adds an order for the same phone the first test signs in with; a null returnSite leaves that
     * field null.
     */
    private static void order(String orderNo, String plate, String takeSite, String returnSite, int status, String createAt) {
        State.Order order = new State.Order();
        order.orderNo = orderNo;
        order.phone = "13800138000";
        order.plate = plate;
        order.takeSiteId = takeSite;
        order.returnSiteId = returnSite;
        order.status = status;
        order.createAt = createAt;
        State.get().orders.add(order);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
