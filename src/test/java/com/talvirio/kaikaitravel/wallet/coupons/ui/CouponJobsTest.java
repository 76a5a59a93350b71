/*
 * Exercises the coupon screens against the stub server: the member's tabbed coupon list,
 * exchanging a code for a coupon, and choosing a coupon while paying an order. Tab contents are
 * read through page and names, which find each pager fragment by the tag FragmentPagerAdapter
 * gives it and collect the Coupon items from its list. A coupon choice is observed through
 * EntityChangeNotifier, whose listeners receive the chosen Coupon and a boolean flag. Each test
 * starts from a reseeded server with one signed-in member, so the seeded coupons are known: two
 * usable ones, one of which needs an amount of 50.
 */
package com.talvirio.kaikaitravel.wallet.coupons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.EntityChangeNotifier;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.wallet.coupons.model.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My coupons (tabs, exchange by code) and choosing a coupon for an order. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void myCouponsListsTheUsableOnesAndEmptyTabsSayNone() {
        MainCouponsActivity screen = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        // Loading is asynchronous, and names returns an empty list until the first tab's fragment
        // exists, so this wait covers both the fragment and its data.
        TestSupport.waitUntil(() -> names(screen, 0).size() == 2);
        assertEquals("新用户立减券", names(screen, 0).get(0));

        // tv_tab_2 moves the pager to position 1, and page returns null until that fragment
        // exists, which is why the wait checks for null first.
        screen.findViewById(R.id.tv_tab_2).performClick();
        TestSupport.waitUntil(() -> page(screen, 1) != null
                && page(screen, 1).findViewById(R.id.image_no_couon).getVisibility() == View.VISIBLE);
        assertEquals("暂无已使用优惠券", ((TextView) page(screen, 1).findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void aCodeIsExchangedOnceAndShowsAmongTheUsable() {
        MainCouponsActivity screen = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        TestSupport.waitUntil(() -> names(screen, 0).size() == 2);
        ((EditText) screen.findViewById(R.id.coupons_et)).setText("KK20240888");
        screen.findViewById(R.id.btn_coupons).performClick();
        // The exchanged coupon joins the usable tab, which takes its count from two to three.
        TestSupport.waitUntil(() -> names(screen, 0).size() == 3);
        assertTrue(names(screen, 0).contains("兑换专享券"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful exchange also clears the code field.
        assertEquals("", ((EditText) screen.findViewById(R.id.coupons_et)).getText().toString());
        // The stub records the exchange against the signed-in phone, and the test reads that back
        // from its raw coupons array.
        assertEquals("13800138000", coupon("KK20240888").getAsJsonObject().get("phone").getAsString());

        // The same code again, an unknown code, and an empty field are refused.
        ((EditText) screen.findViewById(R.id.coupons_et)).setText("KK20240888");
        screen.findViewById(R.id.btn_coupons).performClick();
        // Refusals arrive as toasts after an asynchronous request, so the test waits for the
        // latest toast text to match.
        TestSupport.waitUntil(() -> "该优惠券已被兑换".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.coupons_et)).setText("NOSUCHCODE");
        screen.findViewById(R.id.btn_coupons).performClick();
        TestSupport.waitUntil(() -> "优惠券号码不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.coupons_et)).setText("");
        screen.findViewById(R.id.btn_coupons).performClick();
        // An empty field is refused without a wait, so the toast is already there when the click
        // returns.
        assertEquals("请输入优惠券号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderOffersOnlyCouponsItsAmountReachesAndTakesThePickedOne() {
        List<Object[]> heard = new ArrayList<>();
        // The listener is registered before the screen opens so the selection's notification is
        // caught, and each notification adds an {entity, flag} pair to heard.
        EntityChangeNotifier.getInstance().registerListener((entity, flag) -> heard.add(new Object[]{entity, flag}));
        // An order amount of 30 is under the 50 minimum, so only the coupon without a minimum
        // should be offered.
        UseCouponsActivity choose = Robolectric.buildActivity(UseCouponsActivity.class, orderIntent("30")).setup().get();
        ListView rows = ((PullToRefreshListView) choose.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        TestSupport.waitUntil(() -> choose.findViewById(R.id.rl_progressbar_car).getVisibility() == View.GONE);
        // The header row, then the one coupon without a minimum (the other needs 50).
        assertEquals("新用户立减券", ((Coupon) rows.getItemAtPosition(1)).getCouponName());
        // Nothing after the single coupon row is a Coupon, which shows that the coupon needing 50
        // was filtered out.
        assertFalse(rows.getItemAtPosition(2) instanceof Coupon);

        // Clicking position 1 picks that coupon: the screen notifies listeners with it and
        // finishes.
        rows.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        assertEquals("CP20240001", ((Coupon) heard.get(0)[0]).getCouponCode());
        // A flag of true means a coupon was chosen.
        assertEquals(true, heard.get(0)[1]);

        // "不使用" reports no coupon.
        EntityChangeNotifier.getInstance().registerListener((entity, flag) -> heard.add(new Object[]{entity, flag}));
        // An amount of 80 reaches every minimum, yet declining through the right nav button
        // reports a flag of false along with a Coupon whose useStatus is "1".
        UseCouponsActivity decline = Robolectric.buildActivity(UseCouponsActivity.class, orderIntent("80")).setup().get();
        decline.findViewById(R.id.navTopBtnRight).performClick();
        assertEquals(false, heard.get(1)[1]);
        assertEquals("1", ((Coupon) heard.get(1)[0]).getUseStatus());
    }

    /**
     * Builds the extras an order passes to UseCouponsActivity: a business type, the same amount as
     * both consume and rent amount, a time, a city code and a city name.
     */
    private static Intent orderIntent(String amount) {
        Intent intent = new Intent();
        intent.putExtra("bussinessType", "2");
        intent.putExtra("consumeAmount", amount);
        intent.putExtra("rentAmount", amount);
        intent.putExtra("date_time", "2026-12-12 10:00");
        intent.putExtra("couponCity", "0431");
        intent.putExtra("city", "长春市");
        return intent;
    }

    private static View page(MainCouponsActivity screen, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a tab's
        // fragment can be found without a reference to the adapter.
        android.support.v4.app.Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + tab);
        // Null while the fragment is not added or has no view yet.
        return page == null ? null : page.getView();
    }

    /** The coupon names a tab's list holds. */
    private static List<String> names(MainCouponsActivity screen, int tab) {
        List<String> names = new ArrayList<>();
        View page = page(screen, tab);
        if (page == null) {
            // A missing page gives an empty list rather than an error, so the waits that poll its
            // size keep polling.
            return names;
        }
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            // Only Coupon items are collected, which skips header and footer rows.
            if (list.getItemAtPosition(i) instanceof Coupon) {
                names.add(((Coupon) list.getItemAtPosition(i)).getCouponName());
            }
        }
        return names;
    }

    /**
     * Searches the stub's raw coupons array by couponCode in order and returns null when no entry
     * matches.
     */
    private static JsonElement coupon(String code) {
        for (JsonElement e : State.get().raw.getAsJsonArray("coupons")) {
            if (code.equals(e.getAsJsonObject().get("couponCode").getAsString())) {
                return e;
            }
        }
        return null;
    }
}
