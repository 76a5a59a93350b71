/*
 * Checks what `NetErrorHandler.handleResponse` shows as a toast for a failed `ClientRecvObject`,
 * for a successful one and for no answer at all. `setUp` opens `MeActivity` without signing in and
 * uses it as the context. `toastFor` resets the toast record before every call, so a null result
 * means that call showed nothing. One test runs the whole path: an unsigned request to the stub,
 * parsed by `ClientDataParser` and handled off the main thread. The network test takes the active
 * network away through the `ConnectivityManager` shadow to switch between the two offline
 * messages.
 */
package com.talvirio.kaikaitravel.utils;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Response;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseBo;
import com.talvirio.kaikaitravel.setting.MeActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the member reads when the server refuses or cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class ErrorToastTest {
    /**
     * The open member page, used as the context for every handler call.
     */
    private Activity screen;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        screen = TestSupport.open(MeActivity.class, null);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private static ClientRecvObject answer(int code, String msg) {
        // A failed answer carrying the given error code; the message may be null or empty to test
        // the fallbacks.
        ClientRecvObject answer = new ClientRecvObject(false, code);
        answer.setMessage(msg);
        return answer;
    }

    private String toastFor(ClientRecvObject answer) {
        // Resetting first makes the returned text belong to this call only; null means no toast
        // appeared.
        ShadowToast.reset();
        NetErrorHandler.handleResponse(screen, answer);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aServerRefusalIsShownAsItsMessage() {
        AtomicReference<String> body = new AtomicReference<>();
        // No sign-in happens in this class, so the stub refuses the request, and the refusal's
        // message is what the toast must show.
        ApiRequests.postForm(this, "https://api.travel.example/web/member/v3/getMemberInfo.ihtml", null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        body.set(response);
                    }
                });
        waitUntil(() -> body.get() != null);
        // Handed over from a worker thread, the toast still shows on the main thread.
        new Thread(() -> NetErrorHandler.handleResponse(screen,
                ClientDataParser.parseEntity(screen, body.get(), LeaseBo.ENTITY_CREATOR))).start();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMessageWinsThenTheCodeThenUnknown() {
        // The message is shown with its markup removed, so "<b>…</b>" comes out as the plain text.
        assertEquals("车辆已被预订", toastFor(answer(500, "<b>车辆已被预订</b>")));
        assertEquals(screen.getString(R.string.timeouterror), toastFor(answer(10001, null)));
        // An empty message is treated like a missing one, so the text chosen by the code is shown.
        assertEquals(screen.getString(R.string.datanoenough), toastFor(answer(10003, "")));
        assertEquals(screen.getString(R.string.remoteserverexception), toastFor(answer(500, null)));
        assertEquals("参数错误", toastFor(answer(404, null)));
        assertEquals("未授权登录", toastFor(answer(401, null)));
        // A code with no text of its own falls back to the unknown-error string.
        assertEquals(screen.getString(R.string.unknowerror), toastFor(answer(418, null)));
        // A successful answer shows no toast.
        assertNull(toastFor(new ClientRecvObject(true, 200)));
    }

    @Test
    public void noAnswerAtAllBlamesTheNetwork() {
        // While a network is still present, a missing answer is blamed on the connection to the
        // server.
        assertEquals(screen.getString(R.string.networkconnecterror), toastFor(null));
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and the network list are cleared, so the handler sees no
        // connection at all and picks the no-connection reminder.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();
        assertEquals(screen.getString(R.string.noconnectionremind), toastFor(null));
    }
}
