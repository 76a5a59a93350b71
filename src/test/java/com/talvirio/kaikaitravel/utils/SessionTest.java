/*
 * Checks the session that `ApiRequests` attaches to every request and what logging out does to it.
 * The first test signs in, waits for the member page to show the stub's balance, and logs out from
 * the settings screen. It then confirms that the phone number is kept and that a bare request now
 * gets 401. The second test sets the session ids and coordinates directly and reads the headers
 * the stub recorded. Both tests share `answer` and `onAnswer`, and `answer` has to be cleared
 * before it is reused because each wait is only for it to become non-null.
 */
package com.talvirio.kaikaitravel.utils;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.setting.MeActivity;
import com.talvirio.kaikaitravel.setting.MeSetActivity;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session the sign-in keeps: sent with every request, forgotten on logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The member-info endpoint; without a session the stub answers it with 401.
     */
    private static final String MEMBER_INFO = "https://api.travel.example/web/member/v3/getMemberInfo.ihtml";

    /**
     * Holds the body of the latest reply; the listener below fills it.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final Response.Listener<String> onAnswer = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            answer.set(response);
        }
    };

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void theSessionServesTheMemberPageUntilLogoutWhichKeepsThePhone() {
        TestSupport.signIn("13800138000");
        // A balance of 88 is shown as "88.00 元", with two decimals and the unit after it.
        State.get().member("13800138000").balance = 88;
        MeActivity me = TestSupport.open(MeActivity.class, null);
        TextView money = (TextView) me.findViewById(R.id.money_num);
        waitUntil(() -> "88.00 元".equals(money.getText().toString()));

        MeSetActivity settings = TestSupport.open(MeSetActivity.class, null);
        settings.findViewById(R.id.btn_logout).performClick();
        // Logging out ends the signed-in state but leaves the stored phone number in place.
        assertFalse(MemberUtils.isLogin());
        assertEquals("13800138000", MemberUtils.getTel());

        MeActivity again = TestSupport.open(MeActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.wallet_layout).getVisibility());
        // What the app sends now reaches the server without a session.
        ApiRequests.postForm(this, MEMBER_INFO, null, null, onAnswer);
        waitUntil(() -> answer.get() != null);
        // The code is read from the JSON body, not from the HTTP status.
        assertEquals(401, JsonUtils.getResponseCode(answer.get()));
    }

    @Test
    public void bothSessionsTravelInOneCookieHeaderWithTheLastPosition() {
        MemberUtils.setJsessionId("A1");
        MemberUtils.setXiaoJsessionId("B2");
        // The stored coordinates are sent joined by a comma, latitude first, as the coordinate
        // header.
        PreferenceUtils.put("latitude", "43.8335");
        PreferenceUtils.put("longitude", "125.166");
        ApiRequests.sendFormRequest(this, ApiRequests.METHOD_POST, MEMBER_INFO, null, null, onAnswer, true);
        waitUntil(() -> answer.get() != null);
        // Each session is written as "NAME=value;" with no spaces, `JSESSIONID` first.
        assertEquals("JSESSIONID=A1;XIAOER_SESSIONID=B2;", StubServer.lastRequest.header("Cookie"));
        assertEquals("XMLHttpRequest", StubServer.lastRequest.header("X-Requested-With"));
        assertEquals("43.8335,125.166", StubServer.lastRequest.header("X-User-Coordinate"));

        // Without the single sign-on session only JSESSIONID is sent.
        answer.set(null);
        // An empty single sign-on id counts as no id, so its cookie is left out.
        MemberUtils.setXiaoJsessionId("");
        ApiRequests.sendFormRequest(this, ApiRequests.METHOD_POST, MEMBER_INFO, null, null, onAnswer, true);
        waitUntil(() -> answer.get() != null);
        assertEquals("JSESSIONID=A1;", StubServer.lastRequest.header("Cookie"));
    }
}
