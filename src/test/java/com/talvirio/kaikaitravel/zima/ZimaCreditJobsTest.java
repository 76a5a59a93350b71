/*
 * Drives the Zhima credit screens under Robolectric against the test server. Each test signs a
 * member in and opens ZimaMainActivity with the extras a caller would pass. It then hands the
 * activity to authorise, which plays the WebView's part: it fetches Zhima's page over HTTP and
 * walks its links and redirects through the app's own WebViewClient. The tests check which result
 * activity the app starts, what that screen shows and the creditStatus the server keeps for the
 * member. Member 13800138000 scores 712 and member 13900139000 scores 588, against a limit of 650.
 */
package com.talvirio.kaikaitravel.zima;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.signIn;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.stubserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Zhima credit authorisation: identity check, Zhima's page in the WebView, the result screens. */
@RunWith(RobolectricTestRunner.class)
public class ZimaCreditJobsTest {

    /**
     * Runs before every test, ahead of any signIn.
     */
    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void goodCreditWaivesTheDeposit() throws Exception {
        signIn("13800138000");
        // As CarUseConfirmActivity opens it when the order needs Zhima credit (no limit passed).
        ZimaMainActivity main = Robolectric.buildActivity(ZimaMainActivity.class,
                new Intent().putExtra("constant_data", 1)).setup().get();
        TextView tip = main.findViewById(R.id.textView17);
        // No limit is passed in the intent here, so the tip shows 650 only once the activity has
        // obtained it after setup; the test polls rather than reading it at once.
        waitUntil(() -> tip.getText().toString().contains("650"));
        assertEquals("张三", ((EditText) main.findViewById(R.id.name)).getText().toString());
        // The name arrives prefilled for this member and cannot take focus, so it cannot be typed
        // over.
        assertFalse(main.findViewById(R.id.name).isFocusable());

        ZimaWebViewActivity web = authorise(main, "agree");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(OkDepositActivity.class.getName(), next.getComponent().getClassName());
        OkDepositActivity done = Robolectric.buildActivity(OkDepositActivity.class, next).setup().get();
        assertEquals("712", ((TextView) done.findViewById(R.id.zima_fen_tv)).getText().toString());
        // After the waived-deposit outcome the server holds 2 for this member. The other tests
        // expect 4 (score under the limit), 3 (arrears) and 0 (nothing done).
        assertEquals(2, State.get().member("13800138000").creditStatus);
    }

    @Test
    public void scoreBelowTheLimitOnAnOrderOffersPayingTheDeposit() throws Exception {
        signIn("13900139000");
        ZimaMainActivity main = Robolectric.buildActivity(ZimaMainActivity.class,
                new Intent().putExtra("constant_data", 1).putExtra("constant_data1", "650")).setup().get();
        // This member gets no prefilled identity, so the button stays disabled until both the name
        // and the ID number are entered.
        assertFalse(main.findViewById(R.id.ok).isEnabled());
        ((EditText) main.findViewById(R.id.name)).setText("李四");
        ((EditText) main.findViewById(R.id.carId)).setText("220102199505053456");
        assertTrue(main.findViewById(R.id.ok).isEnabled());

        ZimaWebViewActivity web = authorise(main, "agree");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(YaJinNoPointActivity.class.getName(), next.getComponent().getClassName());
        YaJinNoPointActivity result = Robolectric.buildActivity(YaJinNoPointActivity.class, next).setup().get();
        // 588 is below the 650 passed in constant_data1, so the app offers to pay the deposit and
        // shows that limit.
        assertEquals("588", ((TextView) result.findViewById(R.id.zima_fen_tv)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.textView17)).getText().toString().contains("650"));
        assertEquals(4, State.get().member("13900139000").creditStatus);
    }

    @Test
    public void unpaidCostsKeepTheDepositOutsideAnOrder() throws Exception {
        signIn("13800138000");
        // The arrears are set in the server state before the activity opens, so the credit answer
        // already sees them.
        State.get().member("13800138000").arrears = 30;
        // As the "sesameCredit" push opens it (no extras).
        ZimaMainActivity main = Robolectric.buildActivity(ZimaMainActivity.class, new Intent()).setup().get();
        waitUntil(() -> ((TextView) main.findViewById(R.id.textView17)).getText().toString().contains("650"));

        ZimaWebViewActivity web = authorise(main, "agree");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(NoDepositActivity.class.getName(), next.getComponent().getClassName());
        // The score reaches NoDepositActivity only as the extra constant_data1, so the test reads
        // it from the intent and does not build that screen.
        assertEquals("712", next.getStringExtra("constant_data1"));
        assertEquals(3, State.get().member("13800138000").creditStatus);
    }

    @Test
    public void aWrongIdOrADeclinedAuthorisationChangesNothing() throws Exception {
        signIn("13900139000");
        ZimaMainActivity main = Robolectric.buildActivity(ZimaMainActivity.class,
                new Intent().putExtra("constant_data1", "650")).setup().get();
        ((EditText) main.findViewById(R.id.name)).setText("李四");
        ((EditText) main.findViewById(R.id.carId)).setText("22010219950505");
        main.findViewById(R.id.ok).performClick();
        waitUntil(() -> "请输入正确的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        // Here getNextStartedActivity returns null, so the rejected identity started nothing and
        // left no intent queued for authorise.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.carId)).setText("220102199505053456");
        ZimaWebViewActivity web = authorise(main, "refuse");
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals(0, State.get().member("13900139000").creditStatus);
    }

    /**
     * Sends the identity, opens Zhima's page in the WebView and follows the link the user taps
     * ("agree" or "refuse") and the page's redirect, as the WebView would; waits for the app's answer.
     */
    private static ZimaWebViewActivity authorise(ZimaMainActivity main, String link) throws Exception {
        main.findViewById(R.id.ok).performClick();
        // peek leaves the intent in the queue, so getNextStartedActivity on the next line can
        // still take it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ZimaWebViewActivity web = Robolectric.buildActivity(ZimaWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        URL page = new URL(shadow.getLastLoadedUrl());
        // Expects the anchor written as id="…" followed by one space and href="…", in that order;
        // any other layout of the attribute makes find() fail.
        Matcher href = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(fetch(page, null));
        assertTrue(href.find());
        String url = new URL(page, href.group(1).replace("&amp;", "&")).toString();
        // The app loads any other page itself (true); SUCCESS and FAIL it handles (false).
        while (shadow.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            // A one-element array lets fetch hand back the Location header next to the body.
            String[] location = new String[1];
            fetch(new URL(url), location);
            url = new URL(new URL(url), location[0]).toString();
        }
        // Either outcome ends the wait: refusal finishes the activity, and a result starts the
        // next screen.
        waitUntil(() -> web.isFinishing() || shadowOf(web).peekNextStartedActivity() != null);
        return web;
    }

    /** GETs a page without following redirects; the Location header goes into location[0]. */
    private static String fetch(URL url, String[] location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Without this, the connection would follow the 3xx response itself, and its Location
        // header would never reach the caller.
        connection.setInstanceFollowRedirects(false);
        // On a 3xx status getInputStream still gives the response body, but a 4xx or 5xx status
        // makes it throw, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            if (location != null) {
                location[0] = connection.getHeaderField("Location");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
