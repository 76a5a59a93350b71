/*
 * Tests of MainActivity's home map: the car card offered by "我要用车" and the more menu behind
 * feedback_img. setUp resets the server, signs in, grants location, camera and storage, and sets
 * the last known GPS and network location beside a site before building the activity. firstCard
 * taps layout_rent and waits for a card's button. dialogWith polls the shown dialogs for one that
 * holds a given view id. The tests check the card's text, the restriction dialog, the help page
 * URL and each menu entry's target screen.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import static com.talvirio.kaikaitravel.TestSupport.started;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.leaserent.CarFaultUploadActivity;
import com.talvirio.kaikaitravel.leaserent.CarUseConfirmActivity;
import com.talvirio.kaikaitravel.leaserent.mainpage.WebViewLeaseActivity;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.setting.FeedBackView;
import com.talvirio.kaikaitravel.stubserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home map's car card (PointItemView inside LeaseFragment on MainActivity) and its "more"
 * menu (MoreMenuDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class MapCardTest {
    /**
     * Built fresh in setUp for each test, after the location is set.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone stands beside 硅谷大街站 (43.8335, 125.166).
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are 0.0001 degrees south and west of the site at 43.8335, 125.166.
        location.setLatitude(43.8334);
        location.setLongitude(125.1659);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so the map sees this position whichever one it reads.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** "我要用车": the nearest free cars come up as cards; the first card's button. */
    private Button firstCard() {
        waitUntil(() -> main.findViewById(R.id.layout_rent).isShown());
        main.findViewById(R.id.layout_rent).performClick();
        // The card view is added later than the click, so the test waits for btn_use_car to exist
        // before returning it.
        waitUntil(() -> main.findViewById(R.id.btn_use_car) != null);
        return main.findViewById(R.id.btn_use_car);
    }

    private static Dialog dialogWith(int id) {
        // A one-element array lets the lambda pass the dialog it found back out.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs count; if several hold the id, the last one in the list is
                // returned.
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void reserveTheNearestCarFromItsCard() {
        Button reserve = firstCard();
        // The card view is the button's grandparent, and the card's text views are read from it.
        View card = (View) reserve.getParent().getParent();
        assertEquals("吉AD10001", ((TextView) card.findViewById(R.id.carCard_tv)).getText().toString());
        assertEquals("续航223km", ((TextView) card.findViewById(R.id.enableKm_tv)).getText().toString());
        // Price text joins the per-minute and per-kilometre rates: 0.15元/分钟 + 0.8元/公里.
        assertEquals("0.15元/分钟 + 0.8元/公里", ((TextView) card.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("预定该车", reserve.getText().toString());

        reserve.performClick();
        Intent confirm = started(main, CarUseConfirmActivity.class);
        // The confirm screen gets the car as constant_data4 and its site, 43101, as
        // constant_data5.
        assertEquals("吉AD10001", ((OPointItemBo) confirm.getSerializableExtra("constant_data4")).carCard);
        assertEquals("43101", ((LeaseNewItemBo) confirm.getSerializableExtra("constant_data5")).getSiteId());
    }

    @Test
    public void aCarRestrictedTodayCanOnlyBeConfirmed() {
        // A restriction of 10051 on the server car makes the card label the car as restricted
        // today.
        State.get().car("吉AD10001").restriction = 10051;
        Button reserve = firstCard();
        assertEquals("预定该车 (当前限行) ", reserve.getText().toString());
        reserve.performClick();
        Dialog limit = dialogWith(R.id.tv_limit_message);
        assertEquals("该车辆今日限行", ((TextView) limit.findViewById(R.id.tv_limit_message)).getText().toString());
        // The limit dialog hides its cancel button, so confirming is the only way on.
        assertEquals(View.GONE, limit.findViewById(R.id.btn_limit_cancel).getVisibility());
        limit.findViewById(R.id.btn_limit_confirm).performClick();
        started(main, CarUseConfirmActivity.class);
    }

    @Test
    public void theGuideOpensTheHelpPageForWhereThePhoneIs() {
        main.findViewById(R.id.feedback_img).performClick();
        dialogWith(R.id.tv_guide_green).findViewById(R.id.tv_guide_green).performClick();
        Intent intent = started(main, WebViewLeaseActivity.class);
        String url = intent.getStringExtra("constant_data");
        // The help URL carries the phone's longitude; the URL itself is the failure message.
        assertTrue(url, url.startsWith("https://m.travel.example/hour/help?inapp=android&lng="));

        WebViewLeaseActivity page = Robolectric.buildActivity(WebViewLeaseActivity.class, intent).setup().get();
        // The help page loads exactly the URL it was given.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMoreMenuOpensFeedbackFaultReportAndTheHotline() {
        main.findViewById(R.id.feedback_img).performClick();
        dialogWith(R.id.tv_addsite).findViewById(R.id.tv_addsite).performClick();
        started(main, FeedBackView.class);

        main.findViewById(R.id.feedback_img).performClick();
        dialogWith(R.id.tv_answer_green).findViewById(R.id.tv_answer_green).performClick();
        // started returns the intent it found; the fault screen is told it was opened from the
        // main screen.
        assertEquals(AppConstants.MAIN_ACTIVITY, started(main, CarFaultUploadActivity.class).getStringExtra("fromAcitivity"));

        // CALL_PHONE is granted only now, just before the hotline entry, which places a call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.feedback_img).performClick();
        dialogWith(R.id.tv_help_green).findViewById(R.id.tv_help_green).performClick();
        // The hotline entry opens a second dialog holding btn_call.
        Dialog phone = dialogWith(R.id.btn_call);
        phone.findViewById(R.id.btn_call).performClick();
        // A null class accepts any started intent; the hotline starts ACTION_CALL with a tel: URI.
        Intent call = started(main, null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }
}
