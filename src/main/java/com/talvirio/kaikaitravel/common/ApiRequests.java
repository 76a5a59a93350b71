/*
 * Static helpers, mostly for sending requests through the app's shared Volley queue. Each form or
 * JSON sender empties the OkHttp client's cookie store, can cancel queued requests that share its
 * tag, and puts no-op listeners in place of null ones. It then builds a request whose headers
 * carry the session cookie, a platform/version agent, an optional User-Agent and the stored
 * coordinate, and adds it to KaiKaiApp.volleyQueue. Two pieces of static state are shared by
 * callers: the loading dialog and the weak reference to the last toast shown. The rest are
 * validators and formatters for text, ID numbers, phone numbers, date strings, screen units and
 * bitmaps.
 */
package com.talvirio.kaikaitravel.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.leaserent.RealTimeWebViewActivity;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ApiRequests {

    /**
     * 加载动画
     */
    public static ProgressDialog progressDialog;
    /**
     * 使用POST方式发送请求
     */
    public static final int METHOD_POST = 1;
    /**
     * Action names kept as plain strings; nothing in this class sends or listens for them.
     */
    public static final java.lang.String ACTION_USER_LOGGED_IN = "ACTION.USER_LOGGED_IN";
    public static final String ACTION_USER_LOGGED_OUT = "ACTION.USER_LOGGED_OUT";
    public static final String ACTION_GPS_LOCATED = "ACTION.GPS_LOCATED";
    /**
     * Used in place of a null success listener by every sender except uploadHeadPortrait, so
     * Volley always has a callback to deliver to.
     */
    private static final Response.Listener<String> emptySuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        }
    };
    /**跟踪正在显示的Toast*/
    private static WeakReference<Toast> currentToast = new WeakReference<>(null);
    /**
     * 空结果的Error Listener,用于只提交不检查最终结果
     */
    private static final Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Cancels every request in the shared queue whose tag equals this one. Senders call it first
     * when asked to cancel the same kind, so a new request replaces any still pending under that
     * tag.
     */
    public static void cancelByTag(Object tag) {
        KaiKaiApp.volleyQueue.cancelAll(tag);
    }

    /**
     * 上传头像
     *
     * @param tag
     * @param key      参数名
     * @param fileName 给服务器看的文件名。
     * @param filePath 文件路径
     */
    public static void uploadHeadPortrait(Object tag, String key, String fileName, String filePath, Response.Listener listener, Response.ErrorListener errorListener) {

        // Posts the file as a multipart request to a fixed upload endpoint. The listeners go to
        // Volley as given: there is no no-op substitution and no cookie-store clearing here.
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(METHOD_POST, "https://api.carrental.example/uploadServletHead.ihtml", listener, errorListener) {
            // Volley asks for the headers when it performs the request, so the session ids and
            // coordinate are read at send time rather than when the request is queued.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                // The session cookie is always sent. The second cookie is appended only when its
                // id is non-empty, giving for example "JSESSIONID=a1;XIAOER_SESSIONID=b2;".
                String cookie = "JSESSIONID=" + jSessionId + ";";

                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数
                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                // getUserAgent returns null unless the system agent contains parentheses, so on
                // that path no User-Agent entry is added.
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                // Comes from stored preferences as "lat,lng"; it is "0,0" when neither value has
                // been saved.
                headers.put("X-User-Coordinate", getCoordinate());
                return  headers;
            }
        };

        multipartRequest.addFile(fileName, filePath);
        KaiKaiApp.volleyQueue.add(multipartRequest);
    }



    /**
     * 使用post方式发送普通表单请求<br/>
     *
     * @param tag             标签
     * @param url             请求地址
     * @param map             请求的参数
     * @param errorListener   出错回调
     * @param successListener 成功回调
     */
    public static void postForm(Object tag, String url, Map<String, String> map, Response.ErrorListener errorListener, Response.Listener successListener) {
        // This overload always cancels pending requests with the same tag before queuing.
        sendFormRequest(tag, ApiRequests.METHOD_POST, url, map, errorListener, successListener, true);
    }

    /**
     * 使用post方式发送普通表单请求<br/>
     *
     * @param tag             标签
     * @param url             请求地址
     * @param map             请求的参数
     * @param errorListener   出错回调
     * @param successListener 成功回调
     * @param cancelSame      是否取消同类
     */
    public static void postForm(Object tag, String url, Map<String, String> map, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSame) {
        sendFormRequest(tag, ApiRequests.METHOD_POST, url, map, errorListener, successListener, cancelSame);
    }

    /**
     * 封装自定义表单请求<br/>
     *
     * @param tag             标签
     * @param method          请求方式
     * @param url             请求地址
     * @param params          请求的参数
     * @param errorListener   出错回调
     * @param successListener 成功回调
     * @param cancelSameTag   取消同类标签
     */
    public static void sendFormRequest(Object tag, int method, String url, final Map<String, String> params, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSameTag) {

        ((java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().removeAll();

        // The OkHttp client's own cookie store is emptied just above, so the only cookies sent are
        // the ones written into the Cookie header below. That cast requires the client's cookie
        // handler to be a java.net.CookieManager.
        if (cancelSameTag) {
            cancelByTag(tag);
        }
        // Null listeners are swapped for the shared no-ops, so callers may pass null when they
        // don't care about the result.
        if (successListener == null) {
            successListener = emptySuccessListener;
        }
        if (errorListener == null) {
            errorListener = emptyErrorListener;
        }
        RequestPreparer.prepare();

        StringRequest mStringRequest = new StringRequest(method, url, successListener, errorListener) {

            // Returns the caller's map through the captured reference, so entries changed before
            // Volley sends the request are the ones sent. For POST, Volley form-encodes these into
            // the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            // The headers are the same set as in the upload request, rebuilt on every call.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                String cookie = "JSESSIONID=" + jSessionId + ";";
                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数
                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                headers.put("X-User-Coordinate", getCoordinate());
                return headers;
            }
        };
        // With caching off, the response is neither stored in nor served from Volley's cache. The
        // tag is what cancelByTag matches against.
        mStringRequest.setShouldCache(false);
        mStringRequest.setTag(tag);
        KaiKaiApp.volleyQueue.add(mStringRequest);
    }

    /**
     * 设置请求头header信息
     *
     * @param map
     */
    public static void sendJsonWithHeaders(Object tag, int method, String url, final Map<String, String> params, Map<String, String> map, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSame) {
        ((java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().removeAll();

        // Follows the same cancel-then-substitute steps as sendFormRequest, but sends a JSON body.
        if (cancelSame)
            cancelByTag(tag);
        if (successListener == null) {
            successListener = emptySuccessListener;
        }
        if (errorListener == null) {
            errorListener = emptyErrorListener;
        }

        // Writes deviceId into the caller's own map, so the caller sees that entry afterwards. A
        // null map skips this and sends an empty JSON object.
        if (map != null) {
            map.put("deviceId", getAndroidId(KaiKaiApp.getAppContext()));
        }

       final JSONObject jsonObject = map == null ? new JSONObject() : new JSONObject(map);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener) {
            // getBody is overridden to send the JSON text as UTF-8 bytes. Volley's default body,
            // built from getParams, is therefore never used, so params do not reach the body. If
            // the encoding lookup throws, the body is null.
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
                return body;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                String cookie = "JSESSIONID=" + jSessionId + ";";
                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数

                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                headers.put("X-User-Coordinate", getCoordinate());
                return headers;
            }
        };
        // The response is not cached, and the request is tagged so it can be cancelled by tag.
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(tag);
        KaiKaiApp.volleyQueue.add(jsonRequest);
    }


    /**
     * 使用JSON格式发送请求
     *
     * @param tag             标签
     * @param method          请求方式
     * @param url             请求地址
     * @param map             请求参数
     * @param errorListener   错误监听
     * @param successListener 成功监听
     * @param cancelSame      是否取消同类
     */
    public static void sendJsonRequest(Object tag, int method, String url, Map map, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSame) {
        ((java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().removeAll();

        if (cancelSame)
            cancelByTag(tag);
        if (successListener == null) {
            successListener = emptySuccessListener;
        }
        if (errorListener == null) {
            errorListener = emptyErrorListener;
        }
        RequestPreparer.prepare();

        // The body JSON is built from the map once, here, when the method is called.
        final JSONObject jsonObject = new JSONObject(map);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener) {
            // The body is the UTF-8 JSON text built above; with no getParams override, no form
            // parameters are involved.
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                String cookie = "JSESSIONID=" + jSessionId + ";";
                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数

                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                headers.put("X-User-Coordinate", getCoordinate());
                return headers;
            }
        };
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(tag);
        KaiKaiApp.volleyQueue.add(jsonRequest);
    }

    /**
     * 使用JSON格式发送请求,data数据为Json数据
     *
     * @param tag             标签
     * @param method          请求方式
     * @param url             请求地址
     * @param map             请求参数
     * @param errorListener   错误监听
     * @param successListener 成功监听
     * @param cancelSame      是否取消同类
     */
    public static void sendJsonRequestTyped(Object tag, int method, String url, Map<String, String> map, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSame) {
        ((java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().removeAll();

        // Same steps as sendJsonRequest, with the parameter map typed as String to String.
        if (cancelSame)
            cancelByTag(tag);
        if (successListener == null) {
            successListener = emptySuccessListener;
        }
        if (errorListener == null) {
            errorListener = emptyErrorListener;
        }
        RequestPreparer.prepare();

        final JSONObject jsonObject = new JSONObject(map);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener) {
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                String cookie = "JSESSIONID=" + jSessionId + ";";
                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数

                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                headers.put("X-User-Coordinate", getCoordinate());
                return headers;
            }
        };
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(tag);
        KaiKaiApp.volleyQueue.add(jsonRequest);
    }

    /**
     * 使用JSON格式发送请求,设置100s请求超时
     *
     * @param tag             标签
     * @param method          请求方式
     * @param url             请求地址
     * @param map             请求参数
     * @param errorListener   错误监听
     * @param successListener 成功监听
     * @param cancelSame      是否取消同类
     */
    public static void sendJsonWithRetry(Object tag, int method, String url, Map<String, String> map, Response.ErrorListener errorListener, Response.Listener successListener, boolean cancelSame) {
        ((java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler()).getCookieStore().removeAll();

        // Same flow as sendJsonRequestTyped, except that a custom retry policy is set before
        // queuing.
        if (cancelSame)
            cancelByTag(tag);
        if (successListener == null) {
            successListener = emptySuccessListener;
        }
        if (errorListener == null) {
            errorListener = emptyErrorListener;
        }
        RequestPreparer.prepare();

        final JSONObject jsonObject = new JSONObject(map);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener) {
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String jSessionId = MemberUtils.getJsessionId();
                String xyId = MemberUtils.getXiaoJsessionId();

                String cookie = "JSESSIONID=" + jSessionId + ";";
                if (!TextUtils.isEmpty(xyId)) {
                    cookie += "XIAOER_SESSIONID=" + xyId + ";";
                }
                headers.put("Cookie", cookie);
                headers.put("X-Requested-With", "XMLHttpRequest");// 添加XMLHttpRequest请求头参数

                headers.put("X-User-Agent", getPlatformAgent(KaiKaiApp.getAppContext()));//添加平台请求头参数
                if(!TextUtils.isEmpty(getUserAgent(KaiKaiApp.getAppContext()))) {
                    headers.put("User-Agent", getUserAgent(KaiKaiApp.getAppContext()));//添加User-Agent请求头参数
                }
                headers.put("X-User-Coordinate", getCoordinate());
                return headers;
            }
        };
        jsonRequest.setShouldCache(false);
        // A 100000 ms timeout with 0 retries and backoff 1.0 means one attempt that waits up to
        // 100 seconds, with no second try after a timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(100000, 0, 1.0F);
        jsonRequest.setRetryPolicy(policy);
        jsonRequest.setTag(tag);
        KaiKaiApp.volleyQueue.add(jsonRequest);
    }


    /**
     * 判断是否为空单词,如果是空,返回true
     *
     * @param text 待检查的文字
     * @return 是否为空
     */
    public static boolean isEmpty(String text) {
        // Returns true only for null or a zero-length string; " " counts as not empty.
        return TextUtils.isEmpty(text);
    }

    /**进度dialog*/
    public static void showLoading(Context context) {
        // Replaces the shared dialog reference. A dialog still showing from an earlier call can no
        // longer be reached through dismissLoading.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    /**
     * The context argument is not used. The field keeps pointing at the dismissed dialog
     * afterwards.
     */
    public static void dismissLoading(Context context) {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }


    /**
     * 检查字符串是否null或者空字符串
     *
     * @param text
     * @return
     */
    public static boolean isNullOrBlank(String text) {
        // The literal text "null" counts as blank. Only tab, CR and LF count as blank characters,
        // so " " or "a" returns false on its first character.
        if (text == null || text.length() == 0 || text.equals("null")) {
            return true;
        }
        char[] letters = text.toCharArray();
        for (int i = 0; i < text.length(); i++) {
            char letter = letters[i];
            if (letter != '\t' && letter != '\r' && letter != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether or not every character in a String is a digit. For
     * example, "123" would return true, while "1a3" and "abc" would both return
     * false.
     *
     * @param s          to test
     * @return a boolean as described above
     */
    public static boolean isAllDigits(String s) {
        // Scans from the last character back. An empty string returns true, and a null string
        // throws. Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones.
        for (int i = s.length(); --i >= 0; ) {
            int c = s.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether or not a String meets a minimum length requirement. If the
     * String argument is null or empty string, it will always return false
     * regardless of the minLength provided.
     *
     * @param s         to test
     * @param minLength to test
     * @return true if if the string is at least the
     * {@code minLength} length, false otherwise
     */
    public static boolean isLengthAtLeast(String s, int minLength) {
        // Null or empty always gives false, even for minLength 0. For example, "abc" with
        // minLength 3 gives true, and with 4 gives false.
        if (TextUtils.isEmpty(s)) {
            return false;
        } else if (s.length() >= minLength) {
            return true;
        } else {
            return false;
        }
    }


    public static String urlEncode(String text) {
        // Null, "", "null" or text made only of tab/CR/LF becomes "". Other text is form-encoded,
        // so "a b" becomes "a+b". If encoding throws, the original text is returned.
        if (!isNullOrBlank(text)) {
            try {
                text = URLEncoder.encode(text, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            text = "";
        }
        return text;
    }

    /**
     * 简单显示Toast,有pendingToast时直接替换
     * @param ctx Activity或者是一个Context的子类
     * @param resId Toast提示文字资源ID
     */
    public static void showToast(Context ctx,int resId){
        // A null context does nothing. Otherwise the toast still held by the weak reference is
        // cancelled, so a new message replaces the old one at once. The weak reference does not
        // keep a finished toast alive.
        if(ctx!=null){
            Toast toast = currentToast.get();
            if(null!=toast){
                toast.cancel();
            }

            toast = Toast.makeText(ctx, resId, Toast.LENGTH_LONG);
            currentToast = new WeakReference<>(toast);

            // The toast is centered and shifted 40dp on the y axis, converted to pixels for this
            // screen.
            toast.setGravity(Gravity.CENTER, 0, dpToPx(ctx,40));
            toast.show();
        }
    }

    /**
     * 简单显示Toast,有pendingToast时直接替换
     * @param ctx Activity或者是一个Context的子类
     * @param msg Toast提示文字
     */
    public static void showToast(Context ctx,String msg){
        if(ctx!=null){
            Toast toast = currentToast.get();
            if(null!=toast){
                toast.cancel();
            }

            toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
            currentToast = new WeakReference<>(toast);

            toast.setGravity(Gravity.CENTER, 0, dpToPx(ctx,40));
            toast.show();
        }
    }

    /**
     * 简单显示Toast,有pendingToast时直接替换
     * @param msg Toast提示文字
     * @param duration Toast持续时间，取值：Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     */
    public static void showToast(Context ctx,String msg,int duration){
        if(ctx!=null){
            Toast toast = currentToast.get();
            if(null!=toast){
                toast.cancel();
            }
            // Any duration of 0 or less falls back to LENGTH_LONG. Toast.LENGTH_SHORT has the
            // value 0, so passing it also gives LENGTH_LONG.
            toast = Toast.makeText(ctx, msg, duration<=0?Toast.LENGTH_LONG:duration);
            currentToast = new WeakReference<>(toast);

            toast.setGravity(Gravity.CENTER, 0, dpToPx(ctx,40));
            toast.show();
        }
    }

    /**
     * dip转换px
     */
    public static int dpToPx(Context ctx, int dp) {
        // Scales by density and rounds half up. For example, 15dp at density 1.5 is 22.5 + 0.5 =
        // 23px.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转换dip
     */
    public static int pxToDp(Context ctx, int px) {
        // Divides by density and rounds half up. For example, 100px at density 3.0 is 33.33 + 0.5,
        // truncated to 33dp.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }



    /**
     * 验证该字符串是否是一个身份证号码
     *
     * @param idCard 待验证字符串
     * @return true 表示该字符串是15位或18位身份证号码格式
     */
    public static boolean isValidIdCard(String idCard) {
        // matches() requires the whole string to fit one alternative: 15 digits, or 17 digits
        // followed by a digit, X or x.
        return matchesPattern("^\\d{15}|^\\d{17}([0-9]|X|x)$", idCard);
    }

    /**
     * 验证该字符串是否是一个手机号码
     */
    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1. A null phone throws.
        if (phone.matches("^1\\d{10}$")) {
            return true;
        }
        return false;
    }

    /**
     * 验证是否未成年人。<br/>
     * <br>
     * 规则：当前时间减生日时间小于18岁。(精确到毫秒)
     */
    public static boolean isMinor(String id) {
        // Reads characters 6 to 13 as a four-digit year, a two-digit month and a two-digit day. A
        // string shorter than 14 characters, or non-numeric text there, throws.
        String strYear = id.substring(6, 10); // 年份
        String strMonth = id.substring(10, 12); // 月份
        String strDay = id.substring(12, 14); // 日

        int year = Integer.parseInt(strYear);
        int month = Integer.parseInt(strMonth);
        int day = Integer.parseInt(strDay);

        // 获得一个calendar对象
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the decrement. The fields not set keep the current
        // time of day.
        calendar.set(year, --month, day); // 月份少一个月
        // 当前时间毫秒数
        long now = Calendar.getInstance().getTimeInMillis();
        // 获得出生日期毫秒数
        long birth = calendar.getTimeInMillis();

        //上面的得到的是毫秒，除以1000得到秒
        long second = (now - birth) / 1000;

        // 18 × 31536000 is 567,648,000 seconds, that is 18 years of 365 days with no leap days. A
        // birth date in the future gives a negative value and counts as minor.
        return second < 18 * 31536000L;
    }

    /**
     * 通过正则表达式验证<br/>
     * <br/>
     *
     * @param regex 正则表达式
     * @param text  待验证字符串
     * @return true 表示该字符串符合指定正则表达式。
     */
    public static boolean matchesPattern(String regex, String text) {
        return Pattern.compile(regex).matcher(text).matches();
    }

    /**
     * 验证是否成年人
     */
    public static boolean isAdult(String id) {
        // Only 18-character ids are checked; null, empty or any other length returns false.
        if (id != null && !"".equals(id) && 18 == id.length()) {
            // 年份
            String year = id.substring(6, 10);
            // 月份
            String month = id.substring(10, 12);
            // 天
            String day = id.substring(12, 14);

            // 出生日期
            String eighteen = year + "-" + month + "-" + day;

            // 当前日期
            Date date = new Date();
            // 日期格式化
            SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");

            // 出生日期
            Date date18 = new Date();

            // With the "yy" pattern, a four-digit year such as 1990 is taken literally. If parsing
            // fails, date18 stays at the current time, the difference is 0 and the result is
            // false.
            try {
                date18 = df.parse(eighteen);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 当前时间毫秒数
            long now = date.getTime();
            // 出生日期毫秒数
            long eig = date18.getTime();
            // 得到相差的年数
            long sec = (now - eig) / 1000 / 60 / 60 / 24 / 365;

            // The years are counted by integer division into 365-day years, so 6,569 days gives 17
            // and 6,570 gives 18.
            return sec >= 18;
        }
        return false;
    }

    /**
     * 获取设备的ANDROID_ID
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Returns "" if reading the setting throws. The value read is also written to the log.
        String device_id = "";
        try {
            device_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("device_id:", "device_id:" + device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /**
     * Writes the bitmap as a PNG under the external storage root and returns its path, or "" if
     * opening or writing the file fails.
     */
    public static String saveBitmapToSdcard(Context context, String sdCardfile, Bitmap bm) {
        // 实例化File
        File file = new File(Environment.getExternalStorageDirectory(), sdCardfile);
        // Any existing file with that name is deleted first, so the new image replaces it.
        if (file.exists())
            file.delete();
        try {
            // 实例化文件输出流
            FileOutputStream out = new FileOutputStream(file);
            // 写入文件
            bm.compress(Bitmap.CompressFormat.PNG, 80, out);
            // 刷新缓冲
            out.flush();
            // 关闭
            out.close();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化日期
     *
     * @param dateTime
     * @return 01月12日 16：02
     */
    public static String formatDateTime(String dateTime) {
        // Expects "date time" separated by a space, with '-' in the date and ':' in the time. For
        // example, month 03, day 05 and time 09:07:00 become "03月05日 09:07". A missing part throws
        // ArrayIndexOutOfBoundsException.
        String[] strings = dateTime.split(" ");
        String[] dates = strings[0].split("-");
        String month_day = dates[1] + "月" + dates[2] + "日";
        String[] times = strings[1].split(":");
        String time = times[0] + ":" + times[1];
        return month_day + " " + time;
    }

    /**
     * 相隔天数
     *
     * @param startDay
     * @param endDay
     * @return
     */
    public static long daysBetween(String startDay, String endDay) {
        // Whole days between two "yyyy-MM-dd HH:mm:ss" values, truncated toward zero: 36 hours
        // gives 1. Returns 0 if either value fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long days = 0;
        try {
            Date startDate = sdf.parse(startDay);
            Date endDate = sdf.parse(endDay);
            days = (endDate.getTime() - startDate.getTime()) / 1000 / 60 / 60 / 24;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 计算显示相隔天数。<br/>
     * <br/>
     * 2小时-6小时为半日租，超过6小时计入1天
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String formatTimeDiff(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long days = 0;
        long hours = 0;
        try {
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            long diff = end.getTime() - start.getTime();
            days = diff / 1000 / 60 / 60 / 24;
            // The days are whole days, and the hours are what is left within the last day. For
            // example, a diff of 27 hours gives days 1 and hours 3.
            hours = diff / 1000 / 60 / 60 % 24; // 小时
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With 2 to 5 leftover hours, half a day is added: 1 day 3 hours gives "1.5". With 6 or
        // more hours, a full day is added: 1 day 7 hours gives "2". Under 2 hours, or a negative
        // diff, the whole days are kept as they are: 1 day 1 hour gives "1".
        if (2 <= hours && hours < 6) {
            return days +0.5 + "";
        } else if (hours >= 6) {
            return (days + 1) + "";
        } else {
            return days + "";
        }
    }


    public static boolean containsSpecialChars(String text) {
        // find() returns true as soon as any one character from the set, ASCII or full-width,
        // appears anywhere in the text. A null text throws.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(text).find();
    }

    /**
     * 地理逆编码，上传经纬度解析所在城市<br/>
     * <br/>
     * 刷新用户城市
     *
     * @param url
     * @param ctx
     */
    public static void reportLocation(String url, Context ctx) {
        // Sends the city pinyin and default city name from KaiKaiApp as a form request. The
        // context is the tag, Volley method code 0 is used, pending requests are not cancelled,
        // and the result is ignored.
        final Map<String, String> map = new HashMap<String, String>();

        map.put("cityCode",KaiKaiApp.cityPinyin);
        map.put("cityName",KaiKaiApp.defaultCity);

        sendFormRequest(ctx, 0, url, map, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, false);
    }

    /**
     * 获取红包信息
     *
     * @param context
     * @param url
     * @param orderNo
     * @param callback
     */
    public static void fetchRedPacket(Context context, String url, String orderNo, final RealTimeWebViewActivity.ShareConfigCallback callback) {

        // "i" gets a new random number on every call, so no two calls send identical parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("device", "android");
        map.put("orderNo", orderNo);
        map.put("i", Math.random() + "");
        sendFormRequest(context, 0, url, map, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HotFragment", "获取红包信息错误状态码：" + (error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a response code of 200 is parsed into HourRedpacketsBo and handed to the
                // callback. Any other code only logs the response message, and the callback is not
                // called.
                if (JsonUtils.getResponseCode(response) == 200) {
                    HourRedpacketsBo bo = JsonUtils.parseResponseData(response, HourRedpacketsBo.class);
                    callback.onLoaded(bo);
                } else {
                    Log.i("HotFragment", JsonUtils.getResponseMsg(response));
                }
            }
        }, false);
    }

    /**
     * 释放Bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap){
        // Null or already-recycled bitmaps are skipped, so calling this twice on the same bitmap
        // is harmless.
        if(null!=bitmap && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * 获取携带版本号的用户代理（useragent）
     */
    public static String getUserAgent(Context ctx) {
        String appVersion = null;
        //系统自带ua
        String systemUA = System.getProperty("http.agent");
        // Keeps the system agent from its last '(' to the end and prefixes the app name and
        // version. For example, "Dalvik/2.1.0 (Linux; U; Android 10)" with version 1.2.3 gives
        // "XiaoErVehicle/1.2.3(Linux; U; Android 10)". If the system agent is empty or lacks
        // parentheses, the result is null.
        if (!TextUtils.isEmpty(systemUA) && systemUA.contains("(") && systemUA.contains(")")) {
            appVersion = systemUA.substring(systemUA.lastIndexOf("("), systemUA.length());
            appVersion = "XiaoErVehicle/" + getAppVersion(ctx) + appVersion;
        }

        return appVersion;
    }

    /**
    * 获取手机经纬度信息，格式：lat,lng
    */
    public static String getCoordinate() {
        // Each part defaults to "0", so a missing stored location gives "0,0".
        String lat = PreferenceUtils.getString("latitude", "0");
        String lng = PreferenceUtils.getString("longitude", "0");
        String latlng = lat+","+lng;
        return latlng;
    }

    /**
     * 获取平台User-Agent
     */
    public static String getPlatformAgent(Context ctx) {
        String platform = "Android";
        String version = getAppVersion(ctx);
        // Joined with no separator, so version 1.2.3 gives "Android1.2.3".
        String platfromAgent = platform + version;
        return platfromAgent;
    }

    /**
     * 获取应用版本号
     */
    public static String getAppVersion(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo;
        String version = "0";
        try {
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // String concatenation turns a null versionName into "null". If the package lookup
            // fails, the version stays "0".
            version = ""+packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
