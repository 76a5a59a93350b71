/*
 * Tests of sharing: red packets from a finished hourly order, the WeChat entry screen, and
 * ShareUtils.shareDefault. ShareSDK here keeps the latest platform and share params in static
 * fields, which setUp clears so each test reads only its own share. The first test seeds an order
 * with status 19 into the server State. It then opens RealTimeWebViewActivity with the extras the
 * order list would pass, waits for the red-packet button and shares through the chooser dialog.
 */
package com.talvirio.kaikaitravel.leaserent;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talvirio.kaikaitravel.AdActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.ShareUtils;
import com.talvirio.kaikaitravel.wxapi.WXEntryActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** After a trip the order page offers red packets to share with friends. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketShareTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Static fields live on across tests in the same JVM, so without this reset a null check
        // or a later assertion could see the previous test's share.
        ShareSDK.lastPlatform = null;
        ShareSDK.lastShareParams = null;
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void aFinishedTripSharesItsRedPacketsToTheChosenApp() {
        TestSupport.signIn("13800138000");
        State.Order order = new State.Order();
        order.orderNo = "H20240001";
        order.phone = "13800138000";
        order.plate = "吉AD10001";
        order.status = 19;
        State.get().orders.add(order);

        // As the order list opens a finished order.
        String url = "https://m.carshare.example/ordersHours/H20240001?inapp=android";
        // The extras are the page URL, the order status and the order number; the share link
        // asserted below is built from that order number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeWebViewActivity.class)
                .putExtra("constant_data", url).putExtra("orderStatus", 19).putExtra("hourOrderNo", "H20240001");
        RealTimeWebViewActivity page = TestSupport.open(RealTimeWebViewActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.webView);
        View button = page.findViewById(R.id.btn_redpackets);
        // The page finishes loading (the WebView loads nothing here); the button shows once the share config is in.
        waitUntil(() -> {
            // Firing onPageFinished on every poll delivers the event again until the share config
            // has arrived and the button is shown.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            return button.getVisibility() == View.VISIBLE;
        });

        button.performClick();
        // The button opens a chooser dialog titled 分享到 rather than sharing at once.
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Item 0 of the chooser is WeChat, as the platform check below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals(Wechat.NAME, ShareSDK.lastPlatform);
        assertEquals("用车红包来啦", ShareSDK.lastShareParams.get("title"));
        assertEquals("分享给好友，一起领取用车红包", ShareSDK.lastShareParams.get("text"));
        // The share link ends with the order number H20240001 given in the intent.
        assertEquals("https://m.carshare.example/redpacket/H20240001", ShareSDK.lastShareParams.get("titleUrl"));
        assertEquals("https://img.carshare.example/share/redpacket.png", ShareSDK.lastShareParams.get("imageUrl"));
    }

    @Test
    public void weChatOpensTheAppFromItsEntryScreen() {
        // As WeChat starts the entry screen: asked for a message, then showing the app's one.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // With command type 3, the entry screen starts AdActivity.
        WXEntryActivity ask = TestSupport.open(WXEntryActivity.class, new Intent(request).putExtra("_wxapi_command_type", 3));
        assertEquals(AdActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        // With command type 4, the entry screen shows the extInfo text, here the order number, as
        // a toast.
        TestSupport.open(WXEntryActivity.class, new Intent(request).putExtra("_wxapi_command_type", 4)
                .putExtra("_wxappextendobject_extInfo", "H20240001"));
        assertEquals("H20240001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenAppIsSharedToAtOnceWithTheDefaultTexts() {
        // Given a platform name, shareDefault shows no chooser dialog and shares to that platform
        // with the default title string.
        ShareUtils.shareDefault("", QQ.NAME, RuntimeEnvironment.getApplication());

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(QQ.NAME, ShareSDK.lastPlatform);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fmkk_ssdk_oks_default_title),
                ShareSDK.lastShareParams.get("title"));
        // No picture given: none is set.
        assertEquals(false, ShareSDK.lastShareParams.containsKey("imagePath"));
    }
}
