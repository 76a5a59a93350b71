/*
 * Runs a wallet recharge from start to finish: constructing an instance immediately submits an
 * order for the item's amount. A successful submit response is parsed into a PayOrder, and
 * dispatchPay sends its tranId and price to the Alipay, UnionPay or WeChat method chosen by
 * payType. Each channel posts the tranId with its own channel code to toPay.do; on code 200 it
 * hands the returned body to the WeChat SDK, to PayWebViewActivity, or to Alipay's PayTask on a
 * worker thread, and on any other code it opens RechargeFailActivity. The Alipay result comes back
 * through handler, which opens RechargeSuccessActivity on success.
 */
package com.talvirio.kaikaitravel.wallet.money.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.model.AlipayResult;
import com.talvirio.kaikaitravel.wallet.money.model.PayOrder;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeState;
import com.talvirio.kaikaitravel.wallet.money.ui.PayWebViewActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeFailActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeSuccessActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePayment {

    /**
     * Tags the message the Alipay worker thread posts, so handler can recognise it.
     */
    private static final int MSG_ALIPAY_RESULT = 1;

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Used for dialogs, toasts and starting every result screen, so it must stay valid until the
     * responses arrive.
     */
    private Activity activity;
    private LoadingDialog loadingDialog;
    private RechargeItem params;
    /**
     * Set by handleOrderResponse; handler reads its tranId, so it must be set before an Alipay
     * result is handled.
     */
    private PayOrder order;
    /**
     * 0 selects Alipay, 1 UnionPay, and any other value WeChat.
     */
    private int payType;
    private int source = 0;
    private IWXAPI wxApi;
    private RechargeState state;
    /**
     * Passed on as needRefresh in the WeChat branch and as the "constant_data" extra to
     * PayWebViewActivity.
     */
    private boolean showResult = false;

    /**
     * Registers the WeChat app id and then submits the order at once, so creating an instance
     * starts a network request.
     */
    public RechargePayment(Activity activity, RechargeItem item, int payType, int source, boolean showResult) {
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
        this.params = item;
        this.payType = payType;
        this.source = source;
        this.showResult = showResult;
        wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
        submitOrder();
    }

    /**
     * Same as the other constructor except that source keeps its default of 0.
     */
    public RechargePayment(Activity activity, RechargeItem item, int payType, boolean showResult) {
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
        this.params = item;
        this.payType = payType;
        this.showResult = showResult;
        wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
        submitOrder();
    }

    /**
     * 第一步：提交订单
     */
    public void submitOrder() {

        if (null != loadingDialog) {
            loadingDialog.show();
            loadingDialog.setMessage("正在加载...");
        }

        // This local map shadows the params field, so the RechargeItem is reached through
        // this.params.
        Map<String, String> params = new HashMap<>();
        params.put("account", MemberUtils.getTel());
        params.put("rechargeMoney", String.valueOf(this.params.getRechargeMoney()));
        ApiRequests.postForm(this, "https://api.travel.example/newEnergy/front/wallet/submitOrder.do?", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        // NetworkErrors get the network-connection message; every other error type
                        // gets the server-error message.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(activity, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(activity, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The dialog is closed before parsing, so it goes away even if the
                        // response turns out to be unusable.
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        handleOrderResponse(s);
                    }
                }, false);
    }

    private void handleOrderResponse(String result) {
        // A null result shows nothing at all; a parsed but unsuccessful result shows the server's
        // message as a toast and no payment starts.
        ClientRecvObject recvObject = ClientDataParser.parseEntity(activity, result, PayOrder.FACTORY);
        if (null != recvObject && recvObject.isSuccess()) {
            order = (PayOrder) recvObject.getClientData();
            dispatchPay(order.getTranId(), order.getPrice());
        } else if (null != recvObject) {
            ApiRequests.showToast(activity, recvObject.getMessage());
        }
    }

    /**
     * Any payType other than 0 or 1 reaches WeChat, e.g. 2 or 7.
     */
    private void dispatchPay(String tranId, double amount) {
        // 0是支付宝支付 1是银联支付 2是微信支付页面
        if (payType == 0) {
            payByAlipay(tranId, amount);
        } else if (payType == 1) {
            payByUnionPay(tranId, amount);
        } else {
            payByWechat(tranId, amount);
        }
    }

    /**
     * 第二步：调用微信支付
     */
    private void payByWechat(final String tranId, final double amount) {
        // Both checks must pass; if WeChat is missing or too old, only a toast is shown and no pay
        // request is sent.
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            // The shared state is filled before the request goes out, so it is already in place
            // when WeChat hands control back to the app.
            state = RechargeState.getInstance();
            state.setFromPage("WalletMainActivity");
            state.setUrl(String.valueOf(amount));
            state.setTranId(tranId);
            state.setNeedRefresh(showResult);
            Map<String, String> params = new HashMap<>();
            params.put("tranId", tranId);
            params.put("payType", "6");
            ApiRequests.sendFormRequest(activity, 0, "https://api.travel.example/newEnergy/front/wallet/toPay.do",
                    params, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ApiRequests.showToast(activity, R.string.request_failed);
                        }
                    }, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The analytics event is recorded on every response, before
                                // parsing, so non-200 replies are counted too.
                                HashMap<String, String> event = new HashMap<>();
                                event.put("pay_type", "wechat_pay");
                                MobclickAgent.onEvent(activity, "pay_select", event);
                                JSONObject obj = new JSONObject(response);
                                // A missing or non-integer "code" throws JSONException, which is
                                // only printed below, leaving the user with no feedback.
                                int code = obj.getInt("code");
                                if (200 == code) {
                                    // "data" and then "body" are JSON text nested inside strings,
                                    // so each needs its own parse; a data object without "body"
                                    // does nothing.
                                    String data = obj.getString("data");
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.has("body")) {
                                        String dataPay = jsonObject.getString("body");
                                        JSONObject json = new JSONObject(dataPay);
                                        PayReq request = new PayReq();
                                        // Every key must be present; a single missing key throws
                                        // before sendReq, and no payment screen opens.
                                        request.appId = json.getString("appid");
                                        request.partnerId = json.getString("partnerid");
                                        request.prepayId = json.getString("prepayid");
                                        request.nonceStr = json.getString("noncestr");
                                        request.timeStamp = json.getString("timestamp");
                                        request.packageValue = json.getString("package");
                                        request.sign = json.getString("sign");
                                        request.extData = "app data";
                                        wxApi.sendReq(request);
                                    }
                                } else {
                                    // The fail screen receives the tranId under "constant_data1",
                                    // the same key the other branches use.
                                    Intent intent = new Intent(activity, RechargeFailActivity.class);
                                    intent.putExtra("constant_data1", tranId);
                                    activity.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, true);
        } else {
            ApiRequests.showToast(activity, R.string.recharge_not_install_wechat);
        }
    }

    /**
     * 第二步：调用银联支付
     */
    public void payByUnionPay(final String tranId, final double amount) {

        // The dialog was dismissed when the submit response arrived, so it is shown again here for
        // the pay request.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("tranId", tranId);
        params.put("payType", "2");

        ApiRequests.sendFormRequest(activity, 0, "https://api.travel.example/newEnergy/front/wallet/toPay.do",
                params, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ApiRequests.showToast(activity, R.string.request_failed);
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        // Logged before parsing, as in the WeChat branch, so every response counts
                        // as a selection.
                        HashMap<String, String> event = new HashMap<>();
                        event.put("pay_type", "unionpay");
                        MobclickAgent.onEvent(activity, "pay_select", event);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (200 == code) {
                                JSONObject dataJson = new JSONObject(obj.getString("data"));
                                // A body that is present but empty skips the web page without any
                                // message; a missing "body" throws and is caught below.
                                if (!dataJson.getString("body").isEmpty() && dataJson != null) {
                                    Intent intent = new Intent(activity, PayWebViewActivity.class);
                                    // The web page gets showResult, the tranId, the body as its
                                    // URL, the amount as text (e.g. 50.0 becomes "50.0") and a
                                    // fixed title.
                                    intent.putExtra("constant_data", showResult);
                                    intent.putExtra("constant_data1", tranId);
                                    intent.putExtra("url", dataJson.getString("body"));
                                    intent.putExtra("rechargeMoney", String.valueOf(amount));
                                    intent.putExtra("title", "银行卡支付");
                                    activity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(activity, RechargeFailActivity.class);
                                intent.putExtra("constant_data1", tranId);
                                activity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    /**
     * 第二步：调用支付宝支付
     */
    public void payByAlipay(final String tranId, final double amount) {

        // Shown again here because the submit step dismissed it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("tranId", tranId);
        params.put("payType", "9");

        ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/newEnergy/front/wallet/toPay.do",
                params, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        ApiRequests.showToast(activity, R.string.request_failed);
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        HashMap<String, String> event = new HashMap<>();
                        event.put("pay_type", "alipay");
                        MobclickAgent.onEvent(activity, "pay_select", event);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (200 == code) {
                                // Uses optString, so a missing "body" gives an empty string
                                // instead of throwing; "data" is read as a JSON string, and a
                                // missing "data" throws JSONException, which is caught below.
                                final String body = new JSONObject(obj.getString("data")).optString("body");
                                // Alipay's payV2 blocks, so it runs off the main thread
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(activity);
                                        // The result map from the SDK travels to handler inside
                                        // the message.
                                        Map<String, String> result = alipay.payV2(body, true);
                                        // The result goes through handler so that screen changes
                                        // happen on handler's thread, not on this worker thread.
                                        Message msg = new Message();
                                        msg.what = MSG_ALIPAY_RESULT;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                Intent intent = new Intent(activity, RechargeFailActivity.class);
                                intent.putExtra("constant_data1", tranId);
                                activity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    // msg.obj is the map from payV2, set by the worker thread under
                    // MSG_ALIPAY_RESULT, so the cast matches what was sent.
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);

                    String resultInfo = alipayResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Intent intent = new Intent(activity, RechargeSuccessActivity.class);
                        // The tranId comes from the stored order rather than from the payByAlipay
                        // argument.
                        intent.putExtra("constant_data1", order.getTranId());
                        activity.startActivity(intent);
                    }
                }
                break;
            }
        }
    };


}
