package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; WeChat itself is not here). The
 * API reports WeChat installed and supported. sendReq(PayReq) answers as WeChat would, by starting
 * the app's <package>.wxapi.WXPayEntryActivity with the result in its extras; handleIntent hands
 * that result to the handler's onResp. The result is "not paid" (errCode -2) unless a test has
 * called setPaid(true). It keeps the prepay ids it paid: the stand-in backend asks isPaid, as a
 * backend queries the order.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";
    private static final int TYPE_PAY = 5;

    private static boolean paid;
    /** The prepay ids paid here, for the stand-in backend's order query. */
    private static final Set<String> paidPrepayIds = new HashSet<String>();

    // Test only: makes the next WeChat payments succeed (true) or stay unpaid (false).
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    // The order query: whether the order of this prepay id has been paid.
    public static synchronized boolean isPaid(String prepayId) {
        return paidPrepayIds.contains(prepayId);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored; the real factory keeps the appId and, when
     * checkSignature is set, checks WeChat's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only payment is answered; the real SDK also sends other requests to WeChat, such
                // as sharing a message.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                PayReq payReq = (PayReq) req;
                if (paid) {
                    synchronized (WXAPIFactory.class) {
                        paidPrepayIds.add(payReq.prepayId);
                    }
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, TYPE_PAY);
                intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
                intent.putExtra(EXTRA_ERR_STR, paid ? "" : "用户取消");
                intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
                intent.putExtra(EXTRA_EXT_DATA, payReq.extData);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || extras.getInt(EXTRA_TYPE) != TYPE_PAY) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                resp.errStr = extras.getString(EXTRA_ERR_STR);
                resp.prepayId = extras.getString(EXTRA_PREPAY_ID);
                resp.extData = extras.getString(EXTRA_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
