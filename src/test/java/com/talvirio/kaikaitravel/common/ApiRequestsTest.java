/*
 * Sends requests through ApiRequests to the StubServer and checks two things: what reaches the
 * server (method, query, content type and body) and what comes back to the caller. Each test sends
 * one request with the shared onAnswer and onError listeners. These record the payload or error
 * and the looper they ran on. The test then polls with waitUntil until one of those references is
 * filled, or idles a fixed time when no callback should come. The three references are the only
 * state that the listeners and the assertions share, and JUnit 4 makes a fresh instance per test,
 * so each test starts with all three empty.
 */
package com.talvirio.kaikaitravel.common;

import static com.talvirio.kaikaitravel.TestSupport.idleFor;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as the screens send them: through ApiRequests and the queue KaiKaiApp makes. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * Both URLs are on the stub host. The tests assert that VERSIONS answers with an upgrade entry
     * whose type is force, and that SMS keeps a check code for each phone it is sent.
     */
    private static final String VERSIONS = "https://api.carrental.example/configs/api/v1.0/app/versions";
    private static final String SMS = "https://api.carrental.example/web/loginWeb/v2/getLoginCheckCode.ihtml";

    /**
     * Each reference stays null until its callback runs, so the waitUntil lambdas below read null
     * as not yet answered.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();
    /**
     * Holds the looper of whichever callback ran last, so a test can check that delivery happened
     * on the main looper.
     */
    private final AtomicReference<Looper> looper = new AtomicReference<>();

    private final Response.Listener<Object> onAnswer = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
            looper.set(Looper.myLooper());
            answer.set(response);
        }
    };
    private final Response.ErrorListener onError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            looper.set(Looper.myLooper());
            error.set(e);
        }
    };

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * The sign is the MD5 of the phone, the fixed random number and the word client, joined in
     * that order; for phone 13700137000 the hashed text is 137001370001234client. A different
     * phone or random number gives a different sign.
     */
    private static Map<String, String> smsParams(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        params.put("randomNum", "1234");
        params.put("sign", Md5Utils.md5(phone + "1234" + "client", "UTF-8"));
        return params;
    }

    @Test
    public void getParametersGoIntoTheQueryAndTheAnswerArrivesOnTheMainLooper() {
        Map<String, String> params = new HashMap<>();
        params.put("version", "0");
        // Method 0 goes out as GET, as the assertion on the method shows. The URL already ends in
        // "?", and the server still sees exactly version=0 as the raw query.
        ApiRequests.sendFormRequest(this, 0, VERSIONS + "?", params, onError, onAnswer, true);
        waitUntil(() -> answer.get() != null);

        assertSame(Looper.getMainLooper(), looper.get());
        assertEquals("GET", StubServer.lastRequest.method);
        assertEquals("version=0", StubServer.lastRequest.ex.getRequestURI().getRawQuery());
        assertTrue(String.valueOf(answer.get()).contains("\"upgradeType\":\"force\""));
    }

    @Test
    public void aPostSendsItsParametersAsAForm() {
        // The same map as a POST goes as a url-encoded form body. The answer comes back as a
        // String whose code JsonUtils reads as 200.
        ApiRequests.sendFormRequest(this, ApiRequests.METHOD_POST, SMS, smsParams("13700137000"), onError, onAnswer, true);
        waitUntil(() -> answer.get() != null);

        assertTrue(StubServer.lastRequest.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals(200, JsonUtils.getResponseCode((String) answer.get()));
        assertNotNull(StubServer.lastSmsCode("13700137000"));
    }

    @Test
    public void aJsonRequestSendsItsBodyAsJson() throws Exception {
        // sendJsonRequest hands the listener a parsed JSONObject, where sendFormRequest handed it
        // a String, so the cast on the answer differs.
        ApiRequests.sendJsonRequest(this, ApiRequests.METHOD_POST, SMS, smsParams("13700137001"), onError, onAnswer, true);
        waitUntil(() -> answer.get() != null);

        assertTrue(StubServer.lastRequest.header("Content-Type").startsWith("application/json"));
        assertEquals("13700137001", StubServer.lastRequest.json().get("mobilePhone").getAsString());
        assertEquals(200, ((JSONObject) answer.get()).getInt("code"));
        assertNotNull(StubServer.lastSmsCode("13700137001"));
    }

    @Test
    public void aJsonRequestWithHeadersAndNoBodySendsAnEmptyObject() {
        // Headers and params are both null. The test waits for either callback because only the
        // body that went out is checked, and that body must be the empty object {}.
        ApiRequests.sendJsonWithHeaders(this, ApiRequests.METHOD_POST, SMS, null, null, onError, onAnswer, true);
        waitUntil(() -> answer.get() != null || error.get() != null);

        assertEquals("{}", StubServer.lastRequest.json().toString());
    }

    @Test
    public void aRedPacketRequestThatCannotConnectIsOnlyLogged() {
        // Port 1 refuses the connection, and null is passed as the last argument. The test only
        // requires that 1.5 seconds of idling raise nothing.
        ApiRequests.fetchRedPacket(RuntimeEnvironment.getApplication(), "https://api.carrental.example:1/share/config", "KK1", null);
        idleFor(1500);
    }

    @Test
    public void aNonSuccessStatusReachesTheErrorListenerWithTheStatus() {
        // A path the stub does not serve comes back as a VolleyError that carries the 404 in its
        // network response, and the answer listener is never called.
        ApiRequests.sendFormRequest(this, 0, "https://api.carrental.example/hourlyRate/api/v1.0/nothing", null,
                onError, onAnswer, true);
        waitUntil(() -> error.get() != null);

        assertEquals(404, error.get().networkResponse.statusCode);
        assertNull(answer.get());
    }

    @Test
    public void aRefusedConnectionArrivesAsANetworkError() {
        // A refused connection gives no network response at all, so it arrives as the NetworkError
        // subclass rather than as a status.
        ApiRequests.sendFormRequest(this, 0, "https://api.carrental.example:1/configs", null, onError, onAnswer, true);
        waitUntil(() -> error.get() != null);

        assertTrue(error.get() instanceof NetworkError);
    }

    @Test
    public void aCancelledTagGetsNoCallback() {
        Object tag = new Object();
        // The cancel comes straight after the enqueue, before the looper has run. The 1.5 seconds
        // of idling give any late delivery time to show up before both references are checked as
        // still null.
        ApiRequests.sendFormRequest(tag, 0, VERSIONS, null, onError, onAnswer, true);
        ApiRequests.cancelByTag(tag);
        idleFor(1500);

        assertNull(answer.get());
        assertNull(error.get());
    }
}
