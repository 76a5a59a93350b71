/*
 * Receives the WeChat payment result and shows the matching result screen. onCreate and
 * onNewIntent hand the incoming intent to the WeChat API, which calls back onResp. onResp reads
 * the shared RechargeState singleton for the originating page, the refresh flag, the transaction
 * id and the stored payment result. Using these it picks one of two paths: a wallet success or
 * failure screen, whose views are filled later by asynchronous ApiRequests calls, or delegation to
 * PayDispatcher. One onClick handler serves every layout by switching on view ids.
 */
package com.talvirio.kaikaitravel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.PayDispatcher;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.Event.PaySuccessEvent;
import com.talvirio.kaikaitravel.wallet.WalletManager;
import com.talvirio.kaikaitravel.wallet.money.model.MoneyModel;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeState;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeRecordActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Created in onCreate, so it is non-null by the time onNewIntent can run.
     */
    private IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private TextView payMoneyTextView2;
    private TextView moneyTextView;
    private LoadingDialog loadingDialog;
    private ImageView goBackImageView;
    private TextView titleTextView;
    private TextView payMoneyTextView;
    private TextView realPayTextView;
    private TextView failReasonTextView;
    private static final int NO_RESULT = -1;
    private static final int CODE_ERROR = -2;
    /**
     * Passed as the method argument of sendFormRequest; it equals the value Volley's
     * Request.Method uses for GET.
     */
    private static final int GET_METHOD = 0x0000;
    private TextView failureReasonTextView;
    private RelativeLayout remanAmountRelativeLayout;
    private TextView remainAmountTextView;
    private String tranId;
    /**
     * Written only by loadBalance's success listener, from the same "data" number shown in
     * moneyTextView.
     */
    private double remanAmount;
    private MoneyModel moneyModel;
    private SimpleDateFormat dateFormatCn, dateFormat;
    private String orderId;
    private Button confirmButton; // 待付款支付失败确认
    /**
     * Holds the RechargeState singleton, not the WalletManager class; it is assigned at the start
     * of onResp and read by every later step.
     */
    private RechargeState walletManager; // 充值中间类
    private int payState;
    private Entity entity; // 实体
    private String fromPage; // 来自某一页面
    private RelativeLayout goRechargeRelativeLayout; // 金额充值失败

    private LinearLayout supertUnpay_scopeLL, cjcView;
    private Button lookScope_bt;
    private TextView supertUnPay_scope_name, supert_scope_time, supert_scope_desc, supert_scope_create_time, title_tv,
            time_tv, unPay_desc_place_tv;

    /**
     * setIntent makes getIntent return the newest result when WeChat reuses this activity
     * instance; handleIntent then routes that result into onResp again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * No layout is set here; the content view is chosen later in onResp, once the result is known.
     * Registering with KaiKaiApp and pushing onto WalletManager lets their bulk-finish calls in
     * onClick close this screen too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
        KaiKaiApp.registerActivity(this);
        WalletManager.getInstance().push(this);
    }

    /**
     * WeChat requests are not expected on this entry point, so they are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The loading dialog and the date formats are created here rather than in onCreate, so onResp
     * must run before any show or load method that uses loadingDialog. getFromPage must return a
     * non-null value, because equals is called on it. Example: errCode 0, fromPage
     * "WalletMainActivity" and needRefresh true lead to showRechargeSuccess; the same page with
     * needRefresh false leads to showPaySuccess. Any nonzero errCode, including a user cancel,
     * takes the failure branch.
     */
    @Override
    public void onResp(BaseResp resp) {
        walletManager = RechargeState.getInstance();
        dateFormatCn = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fromPage = walletManager.getFromPage();
        loadingDialog = new LoadingDialog(this);
        if (resp.errCode == 0) {// 支付成功 来自金额管理
            if (fromPage.equals("WalletMainActivity")) {
                if (walletManager.getNeedRefresh()) {
                    showRechargeSuccess();
                } else {// 支付成功
                    showPaySuccess();
                }
            } else {// 来自其他页面
                handlePaySuccess();
            }
        } else {// 支付失败
            if (fromPage.equals("WalletMainActivity")) {
                if (walletManager.getNeedRefresh()) {
                    showRechargeFail();
                } else {// 支付失败
                    showPayFailure();
                }
            } else {// 来自其他页面
                handlePayFailure();
            }
        }
    }

    // 金额充值成功
    public void showRechargeSuccess() {
        setContentView(R.layout.activity_recharge_success);
        titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText("充值成功");
        goBackImageView = (ImageView) findViewById(R.id.navBtnBack);
        goBackImageView.setOnClickListener(this);
        payMoneyTextView = (TextView) findViewById(R.id.tv_recharge_success_pay_money);
        realPayTextView = (TextView) findViewById(R.id.tv_recharge_success_real_pay_amount);
        remainAmountTextView = (TextView) findViewById(R.id.tv_recharge_success_remain_amount);
        remanAmountRelativeLayout = (RelativeLayout) findViewById(R.id.rl_recharge_success_remain_amount);
        remanAmountRelativeLayout.setOnClickListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("tranId", walletManager.getTranId());
        ApiRequests.postForm(WXPayEntryActivity.this,
                "https://api.fm.faw.cn/newEnergy/front/wallet/getRechargeDetail.do", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        // A connectivity failure and a server-side failure are shown as different
                        // toast messages; in both cases the views keep their layout defaults.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(WXPayEntryActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(WXPayEntryActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getInt accepts the code as either a JSON number or a numeric string;
                            // any other code leaves the screen unfilled.
                            if (json.has("code") && json.getInt("code") == 200) {
                                if (json.has("data")) {
                                    // The data value is reparsed from its string form, which works
                                    // whether the server sends a nested object or an encoded JSON
                                    // string.
                                    JSONObject paramJson = new JSONObject(json.getString("data"));
                                    if (paramJson.has("price")) {
                                        payMoneyTextView.setText(paramJson.getString("price"));
                                    }
                                    if (paramJson.has("realPrice")) {
                                        realPayTextView.setText("实际支付 " + paramJson.getString("realPrice") + "元");
                                    }
                                    if (paramJson.has("currentMoney")) {
                                        remainAmountTextView.setText("当前余额 "
                                                + paramJson.getString("currentMoney") + "元");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 支付成功
    public void showPaySuccess() {
        setContentView(R.layout.view_pay_success);
        titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText("充值成功");
        goBackImageView = (ImageView) findViewById(R.id.navBtnBack);
        goBackImageView.setOnClickListener(this);
        moneyTextView = (TextView) findViewById(R.id.money_tv);
        payMoneyTextView2 = (TextView) findViewById(R.id.tv_wallet_recharge_success_payMoney);// 充值金额
        // walletManager.getUrl() is shown as the recharged amount, so the caller must have stored
        // the amount there before starting the payment.
        payMoneyTextView2.setText("充值" + walletManager.getUrl() + "元");
        loadBalance(); // 获取余额
    }

    // 金额充值失败
    private void showRechargeFail() {
        setContentView(R.layout.activity_recharge_fail);
        titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText("充值失败");
        goBackImageView = (ImageView) findViewById(R.id.navBtnBack);
        goBackImageView.setOnClickListener(this);
        goRechargeRelativeLayout = (RelativeLayout) findViewById(R.id.rl_go_rechange);
        goRechargeRelativeLayout.setOnClickListener(this);
        failReasonTextView = (TextView) findViewById(R.id.tv_recharge_fail_reason);

        Map<String, String> params = new HashMap<String, String>();
        params.put("tranId", walletManager.getTranId());
        ApiRequests.postForm(WXPayEntryActivity.this,
                "https://api.fm.faw.cn/newEnergy/front/wallet/getRechargeDetail.do", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(WXPayEntryActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(WXPayEntryActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Here the code is compared as the string "200". org.json's getString
                            // also turns a numeric 200 into "200", so both forms match.
                            if (json.has("code") && json.getString("code").equals("200")) {
                                if (json.has("data")) {
                                    JSONObject paraJson = new JSONObject(json.getString("data"));
                                    if (paraJson.has("reason")) {
                                        failReasonTextView.setText(paraJson.getString("reason"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 支付失败
    public void showPayFailure() {
        setContentView(R.layout.view_pay_failure);
        titleTextView = (TextView) findViewById(R.id.navTitle);
        titleTextView.setText("充值失败");
        goBackImageView = (ImageView) findViewById(R.id.navBtnBack);
        goBackImageView.setOnClickListener(this);
        moneyTextView = (TextView) findViewById(R.id.money_tv);
        failureReasonTextView = (TextView) findViewById(R.id.tv_wallet_pay_failure_reason);
        loadBalance(); // 获取余额
        // 请求接口 来自金额管理
        loadFailReason();
    }

    // 获取余额
    public void loadBalance() {
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", MemberUtils.getTel());
        ApiRequests.sendFormRequest(WXPayEntryActivity.this, GET_METHOD,
                "https://api.fm.faw.cn/newEnergy/front/wallet/getMoney.do", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ApiRequests.showToast(WXPayEntryActivity.this, R.string.request_failed);
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "code" is absent; the catch
                            // below only logs that error.
                            if (json.getString("code").equals("200")) {
                                if (json.has("data")) {
                                    // "data" is a bare number here. For example, 12.5 is displayed
                                    // as "12.5" and also stored in remanAmount.
                                    moneyTextView.setText(String.valueOf(json.getDouble("data")));
                                    remanAmount = json.getDouble("data");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, false);
    }

    // 请求失败信息.金额管理
    public void loadFailReason() {
        // The isShowing check avoids restarting the dialog when loadBalance has already shown it
        // in the same flow.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tranId", walletManager.getTranId());
        ApiRequests.sendFormRequest(WXPayEntryActivity.this, GET_METHOD,
                "https://api.fm.faw.cn/newEnergy/front/wallet/getRechargeDetail.do", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.error.VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ApiRequests.showToast(WXPayEntryActivity.this, R.string.request_failed);
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("code").equals("200")) {
                                if (json.has("data")) {
                                    JSONObject paraJson = new JSONObject(json.getString("data"));
                                    if (paraJson.has("reason")) {
                                        failureReasonTextView.setText(paraJson.getString("reason"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * The entity is refreshed from RechargeState only for DayNativePayActivity. For any other
     * page, the field is passed as it stands, which is null unless something earlier in this
     * instance assigned it. true tells PayDispatcher the payment succeeded.
     */
    public void handlePaySuccess() {
        if (fromPage.equals("DayNativePayActivity")) {
            entity = walletManager.getPayResult();
        }
        PayDispatcher.dispatch(this, this.entity, true);
    }

    /**
     * fromPage is read again from RechargeState rather than taken from onResp. For
     * DayNativePayActivity, failure is dispatched first, and then the generic failure layout is
     * shown for every non-wallet page.
     */
    public void handlePayFailure() {
        orderId = walletManager.getTranId();
        fromPage = walletManager.getFromPage();
        // 来自那个Activity支付失败界面
        if (fromPage.equals("DayNativePayActivity")) {
            entity = walletManager.getPayResult();
            PayDispatcher.dispatch(this, entity, false);
        }
        // The layout is set after the dispatch, so this screen replaces any content, while
        // activities started by PayDispatcher still open above it.
        setContentView(R.layout.activity_pay_fail1);
        goBackImageView = (ImageView) findViewById(R.id.navBtnBack);
        titleTextView = (TextView) findViewById(R.id.navTitle);
        confirmButton = (Button) findViewById(R.id.confirm_bt);
        confirmButton.setOnClickListener(this);
        goBackImageView.setOnClickListener(this);
        titleTextView.setText("支付失败");
    }

    /**
     * These ids come from different layouts, and only the views bound by the current screen can
     * trigger their cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navBtnBack: // 返回键
            // Posts PaySuccessEvent(true) from every screen that has a back button, including the
            // failure screens. It then closes this activity and every activity registered with
            // KaiKaiApp.
            EventBus.getDefault().post(new PaySuccessEvent(true));
            this.finish();
            KaiKaiApp.finishAllActivities();
            break;
        case R.id.confirm_bt:// 支付失败重新支付
            // A retry is offered only to DayNativePayActivity; on any other page the confirm
            // button does nothing.
            if (fromPage.equals("DayNativePayActivity")) {
                Intent intent = new Intent(WXPayEntryActivity.this, NativePayActivity.class);
                // The stored payment result is handed back as the "constant_data" extra so that
                // NativePayActivity can start the payment again.
                intent.putExtra("constant_data", walletManager.getPayResult());
                startActivity(intent);
                finish();
            }
            break;
        case R.id.rl_go_rechange:
            // Delegates to WalletManager.finishAll; onCreate pushed this activity onto that
            // manager, so the call returns the user to the wallet flow's entry point.
            WalletManager.getInstance().finishAll();
            break;
        case R.id.rl_recharge_success_remain_amount:
            // All registered activities are finished before the record screen starts.
            // startActivity still works from a finishing activity, so the recharge record is left
            // on top.
            KaiKaiApp.finishAllActivities();
            Intent intent = new Intent(WXPayEntryActivity.this, RechargeRecordActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
