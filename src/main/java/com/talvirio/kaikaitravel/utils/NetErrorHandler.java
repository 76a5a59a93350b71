/*
 * Turns a server reply, or its absence, into at most one toast, always on the main thread and with
 * the application context. A null reply is told apart by a live connectivity check. A successful
 * reply with code 200 stays silent. Anything else shows the server's message, or a message chosen
 * from the error code, or a generic unknown-error text.
 */
package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;

public class NetErrorHandler {

    private static final boolean debugEnabled = false;

    /**
     * On the main looper the reply is handled inline; otherwise it is posted through
     * runOnUiThread. activity must be non-null on both paths.
     */
    public static void handleResponse(final Activity activity, final ClientRecvObject response) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleResponseOnUi(activity.getApplicationContext(), response);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleResponseOnUi(activity.getApplicationContext(), response);
                }
            });
        }
    }

    private static void handleResponseOnUi(Context context, ClientRecvObject response) {
        if (response == null) {
            // no data return
            if (!MemberUtils.isNetworkAvailable(context)) {
                ApiRequests.showToast(context, R.string.noconnectionremind);
            } else {
                showNetworkError(context);
            }
            return;
        } else {
            // A reply whose success flag is set but whose code is not 200 still falls through to
            // the message and code toasts.
            if (response.isSuccess()) {
                if (response.getErrorCode() == 200) {
                    return;
                }
            }
            if (TextUtils.isEmpty(response.getMessage())) {
                if (!showErrorCode(context, response.getErrorCode())) {
                    ApiRequests.showToast(context, R.string.unknowerror);
                }
            } else {
                // Html.fromHtml removes markup, so tags in the server message do not appear as
                // text.
                ApiRequests.showToast(context, Html.fromHtml(response.getMessage()).toString());
            }
        }
    }

    public static void showNetworkError(Context context) {
        ApiRequests.showToast(context, R.string.networkconnecterror);
    }

    /**
     * Returns false for unknown codes so the caller can fall back to unknowerror. The first
     * matching branch wins, so 404 always shows 参数错误 and 500 always shows the
     * remoteserverexception string.
     */
    private static boolean showErrorCode(Context context, int status) {
        boolean isIdentified = true;
        // Codes from 10000 up map to string resources, while the three-digit codes mostly use
        // inline text.
        if (status == 10000) {
            showNetworkError(context);
        } else if (status == 10001) {
            ApiRequests.showToast(context, R.string.timeouterror);
        } else if (status == 10002) {
            ApiRequests.showToast(context, R.string.dataerror);
        } else if (status == 10008) {
            ApiRequests.showToast(context, R.string.datageterror);
        } else if (status == 10003) {
            ApiRequests.showToast(context, R.string.datanoenough);
        } else if (status == 10005) {
            ApiRequests.showToast(context, R.string.noconnectionremind);
        } else if (status == 500) {
            ApiRequests.showToast(context, R.string.remoteserverexception);
        } else if (status == 404) {
            ApiRequests.showToast(context, "参数错误");
        } else if (status == 401) {
            ApiRequests.showToast(context, "未授权登录");
        } else if (status == 402) {
            ApiRequests.showToast(context, "需要支付才能访问");
        } else if (status == 403) {
            ApiRequests.showToast(context, "访问限制");
        } else if (status == 404) {
            ApiRequests.showToast(context, "找不到对应的记录");
        } else if (status == 405) {
            ApiRequests.showToast(context, "不允许访问");
        } else if (status == 406) {
            ApiRequests.showToast(context, "禁止访问");
        } else if (status == 412) {
            ApiRequests.showToast(context, "先决条件失败");
        } else if (status == 500) {
            ApiRequests.showToast(context, "服务器异常");
        } else if (status == 501) {
            ApiRequests.showToast(context, "指令未执行");
        } else {
            isIdentified = false;
        }
        return isIdentified;
    }

}
