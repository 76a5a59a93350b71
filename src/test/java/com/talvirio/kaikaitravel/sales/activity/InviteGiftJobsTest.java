/*
 * Exercises InviteGiftActivity for a signed-in member. It covers the invite summary and invitee
 * list, the rules copy with its coloured amounts, sharing the invite link through ShareSDK,
 * showing the link as a QR code, opening the rules page in a WebView with the session cookie, and
 * the signed-out case. Most tests open the screen through openInviteGift, which waits until the
 * rules text holds the reward amount, so the State.get() data is loaded before any tap.
 */
package com.talvirio.kaikaitravel.sales.activity;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.signIn;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.sales.widget.QrCodeDialog;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite gifts: rewards and invitees, sharing the link, the QR code and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class InviteGiftJobsTest {
    /**
     * The invite link the screen is expected to share and to encode in the QR code.
     */
    private static final String SHARE_URL = "https://m.carrental.example/invite/share?inviter=1";

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void rewardsAndInviteesAreShown() {
        signIn("13800138000");
        // 李四, invited by 张三, has finished a ride.
        State.Order ride = new State.Order();
        // A finished ride (status 19) on the invitee's phone is what makes that invitee count as
        // having used a car.
        ride.orderNo = "KK20230001";
        ride.phone = "13900139000";
        ride.plate = "吉AD10002";
        ride.status = 19;
        State.get().orders.add(ride);
        InviteGiftActivity screen = openInviteGift();

        ListView list = screen.findViewById(R.id.scroll_list_invitee);
        // The list wraps its adapter to add a header; the invitee rows come from the wrapped
        // adapter, and the summary comes from position 0 of the outer one.
        ListAdapter invitees = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> invitees.getCount() == 2);
        TextView header = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_invite_result);
        assertEquals("共计邀请2人，已获得优惠券40元", header.getText().toString());
        // There are two invitees and one has a finished ride, which earns 40, while the
        // unregistered one earns 0; this gives the header's total of 2 people and 40.
        assertEquals("139****9000 已用车 40元", row(invitees, 0, list));
        assertEquals("137****7001 未注册 0元", row(invitees, 1, list));
        Spanned rules = (Spanned) ((TextView) screen.findViewById(R.id.text_copywriter)).getText();
        // Reads each span's bounds to pull out the coloured text itself, so the check sees which
        // characters are coloured, not only how many spans there are.
        ForegroundColorSpan[] amounts = rules.getSpans(0, rules.length(), ForegroundColorSpan.class);
        assertEquals(2, amounts.length);
        assertEquals("20元", rules.subSequence(rules.getSpanStart(amounts[0]), rules.getSpanEnd(amounts[0])).toString());
    }

    @Test
    public void theInviteLinkIsSharedToTheChosenApp() {
        signIn("13800138000");
        InviteGiftActivity screen = openInviteGift();
        screen.findViewById(R.id.btn_share_invite).performClick();
        // Item 0 of the share chooser must pick WeChat friends, and the recorded share parameters
        // must carry the link and the 20元 amount.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform);
        assertEquals(SHARE_URL, ShareSDK.lastShareParams.get("titleUrl"));
        assertTrue(((String) ShareSDK.lastShareParams.get("text")).contains("20元"));
    }

    @Test
    public void faceToFaceInviteShowsTheLinkAsAQrCode() throws Exception {
        signIn("13800138000");
        InviteGiftActivity screen = openInviteGift();
        screen.findViewById(R.id.btn_face_invite).performClick();
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The QR image is the first child of the dialog's content view.
        ImageView qr = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row so that ZXing can binarize them and decode
        // the QR code back to its text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(SHARE_URL, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
    }

    @Test
    public void theRulesPageOpensWithTheSession() {
        signIn("13800138000");
        InviteGiftActivity screen = openInviteGift();
        screen.findViewById(R.id.navTopBtnRight).performClick();
        InviteRulesActivity rules = Robolectric.buildActivity(InviteRulesActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView page = rules.findViewById(R.id.webView);
        assertEquals("https://m.carrental.example/invite/rules?inapp=android", shadowOf(page).getLastLoadedUrl());
        // The page gets the member's session through a JSESSIONID cookie on its host, and that
        // cookie must match MemberUtils.getJsessionId().
        assertTrue(CookieManager.getInstance().getCookie("https://m.carrental.example")
                .contains("JSESSIONID=" + MemberUtils.getJsessionId()));
    }

    @Test
    public void signedOutTheScreenHasNothingToShare() {
        // No signIn here, so the screen reports that the member must log in; sharing then fails
        // with a data-error toast and opens no dialog.
        InviteGiftActivity screen = Robolectric.buildActivity(InviteGiftActivity.class, new Intent()).setup().get();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_share_invite).performClick();
        assertEquals("数据错误，请重新加载", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** As MeActivity opens it for a signed-in member (no extras); waits for the rewards to arrive. */
    private static InviteGiftActivity openInviteGift() {
        InviteGiftActivity screen = Robolectric.buildActivity(InviteGiftActivity.class, new Intent()).setup().get();
        TextView rules = screen.findViewById(R.id.text_copywriter);
        // Returns once the rules copy contains 元优惠券, the sign this test uses that the rewards have
        // loaded.
        waitUntil(() -> rules.getText().toString().contains("元优惠券"));
        return screen;
    }

    /**
     * Joins one invitee row's phone, state and money text with single spaces, for example the
     * masked phone, 未注册 and 0元.
     */
    private static String row(ListAdapter invitees, int position, ListView list) {
        View row = invitees.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text_phone)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_state)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_money)).getText();
    }
}
