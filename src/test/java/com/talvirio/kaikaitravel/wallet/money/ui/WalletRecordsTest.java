/*
 * Checks the wallet's record and agreement screens against the stub server: the recharge record
 * list, the consumption record list with its filter popup, and the payment and recharge agreement
 * pages. Screens are reached by clicks and opened through RechargeTest.next, and list rows are
 * inflated straight from the adapter to read their text. Popups are reached through the
 * application's latest PopupWindow, and the agreement pages are checked by their title and, for
 * one, the address loaded in its WebView.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.view.PullToRefreshView.PullToRefreshListView;
import com.talvirio.kaikaitravel.wallet.WalletMainActivity;
import com.talvirio.kaikaitravel.wallet.money.RechargeProtocolWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
    }

    @Test
    public void rechargeRecordsListThePaidRechargesNewestFirst() {
        Activity main = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        main.findViewById(R.id.record_recharge_layout).performClick();
        Activity records = RechargeTest.next(main, RechargeRecordActivity.class);
        ListView list = list(records);
        // The list fills asynchronously, so the test waits for the two expected rows; the row with
        // the 50.0 Alipay recharge comes first.
        TestSupport.waitUntil(() -> rows(list) == 2);
        // Passing a null convertView makes the adapter inflate a fresh row, so its text can be
        // read without the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝充值", text(row, R.id.tv_recharge_record_name));
        assertEquals("50.0", text(row, R.id.tv_recharge_record_pay_amount));
        assertEquals("2024-01-10 09:05", text(row, R.id.tv_recharge_record_time));
        assertEquals("微信充值", text(list.getAdapter().getView(1, null, list), R.id.tv_recharge_record_name));
    }

    @Test
    public void consumptionRecordsShowWhatThePaymentsWereFor() {
        Activity main = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        main.findViewById(R.id.record_consumption_layout).performClick();
        Activity records = RechargeTest.next(main, RecordActivity.class);
        ListView list = list(records);
        TestSupport.waitUntil(() -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("时租", text(row, R.id.name_tv));
        // The time is shown as month, day, hour and minute.
        assertEquals("01月05日 18:02", text(row, R.id.time_tv));
        assertEquals("50.00", text(row, R.id.money_tv));
        // A channel without payments shows the empty text in place of the rows.
        records.findViewById(R.id.navTopBtnRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_day).performClick();
        TestSupport.waitUntil(() -> records.findViewById(R.id.image_no_consumption).getVisibility() == View.VISIBLE);
        // With no payments the adapter holds no data rows.
        assertEquals(0, rows(list));
    }

    @Test
    public void theSettingsMenuOpensThePaymentAgreement() {
        Activity main = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        // navTopRight opens the settings popup, where lin_user_center leads to the payment
        // agreement.
        main.findViewById(R.id.navTopRight).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lin_user_center).performClick();
        Activity agreement = RechargeTest.next(main, RechargeProtocolWebView.class);
        assertEquals("支付协议", text(agreement.getWindow().getDecorView(), R.id.navTitle));
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded address must match exactly, query parameters included.
        assertEquals("https://m.service.example/payAgreement?inapp=android&lng=125.164287&lat=43.832481", url);
    }

    @Test
    public void theRechargeScreenOpensTheRechargeAgreement() {
        // Opened without a menu (as from the order pay screen), it loads its own.
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView grid = (GridView) recharge.findViewById(R.id.gview);
        // The screen's own menu load gives four grid items.
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);
        recharge.findViewById(R.id.tv_protocol).performClick();
        Activity agreement = RechargeTest.next(recharge, WalletProtocolActivity.class);
        assertEquals("充值协议", text(agreement.getWindow().getDecorView(), R.id.navTitle));
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
    }

    /** The list's rows, without the load-more footer. */
    private static int rows(ListView list) {
        // Returns 0 until an adapter is set, so waits that poll the count keep polling instead of
        // failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
