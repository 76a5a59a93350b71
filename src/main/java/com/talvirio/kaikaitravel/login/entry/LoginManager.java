/*
 * Signs the user in with two chained Volley form requests: the first fetches a token, and the
 * second exchanges it at the SSO endpoint. Results are never returned; they are posted as
 * EnergyLoginChangedEvent on the default EventBus. login and loginAndOpen differ only when the
 * token call answers 300, where both open the login screen and loginAndOpen also hands over a
 * target class. After SSO success, loginWithToken takes the session cookie from the shared OkHttp
 * client's cookie store and stores it through MemberUtils before posting the success event.
 */
package com.talvirio.kaikaitravel.login.entry;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import de.greenrobot.event.EventBus;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Starts the token step: code 200 chains into loginWithToken, 300 opens the login screen with
     * no event posted, and any other code posts a failure.
     */
    public static void login(final Activity activity) {
        final String url = "https://api.rental.example/web/login/getToken.ihtml?";

        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A missing or non-numeric "code" throws JSONException, which lands in the
                    // catch below as a parse-error event.
                    final int code = result.getInt("code");
                    if (code == 200) {//获取到token，继续调用登录接口
                        String token = result.getString("token");
                        loginWithToken(activity, token);
                    } else if (code == 300) {
                        MemberUtils.startLoginActivity(activity);
                    } else {
                        EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "服务器异常"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "解析出错"));
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "服务器异常"));
            }
        };

        ApiRequests.sendFormRequest(activity, 0, url, null, errorListener, successListener, true);
    }

    /**
     * Sends the token as a request header named "token"; success here means the server answered
     * code 200 and a session cookie may now sit in the client's cookie store.
     */
    public static void loginWithToken(final Activity activity, final String token) {
        final String url = "https://api.rental.example/hourlyRate/front/main/ssoLogin.do?";
        final Map<String, String> headers = new HashMap<>();
        headers.put("token", token);

        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("code");
                    if (code == 200) {//登录成功
                        // Stays empty if no cookie matches, and an empty id is still stored and
                        // success still posted.
                        String sessionId = "";
                        // Requires KaiKaiApp.okHttpClient's cookie handler to be a
                        // java.net.CookieManager, and only JSONException is caught around this
                        // cast.
                        List<HttpCookie> cookies = ((CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().getCookies();
                        for (int i = 0; i < cookies.size(); i++) {
                            // Matched without regard to case, and the first matching cookie wins.
                            if ("XIAOER_SESSIONID".equalsIgnoreCase(cookies.get(i).getName())) {
                                sessionId = cookies.get(i).getValue();
                                break;
                            }
                        }
                        MemberUtils.setXiaoJsessionId(sessionId);
                        EventBus.getDefault().post(new EnergyLoginChangedEvent(true, null, 1));
                    } else {
                        // A failure body without "msg" throws here and turns into the parse-error
                        // event instead.
                        String msg = result.getString("msg");
                        EventBus.getDefault().post(new EnergyLoginChangedEvent(false, msg));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "解析出错"));
                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "服务器异常"));
            }
        };

        ApiRequests.sendFormRequest(activity, 0, url, headers, errorListener, successListener, false);
    }

    /**
     * Same flow as login, but targetClass reaches only the code-300 branch; a successful token
     * still goes through loginWithToken, which knows nothing of the target.
     */
    public static void loginAndOpen(final Activity activity, final Class targetClass) {
        final String url = "https://api.rental.example/web/login/getToken.ihtml?";

        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    final int code = result.getInt("code");
                    if (code == 200) {//获取到token，继续调用登录接口
                        String token = result.getString("token");
                        loginWithToken(activity, token);
                    } else if (code == 300) {
                        MemberUtils.startLoginActivity(activity, targetClass);
                    } else {
                        EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "服务器异常"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "解析出错"));
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "服务器异常"));
            }
        };

        ApiRequests.sendFormRequest(activity, 0, url, null, errorListener, successListener, true);
    }
}
