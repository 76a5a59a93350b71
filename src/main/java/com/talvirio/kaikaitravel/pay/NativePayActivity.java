/*
 * Lets the user pay one order with the in-app wallet, Alipay, WeChat Pay or a bank card, and
 * passes the outcome to PayDispatcher. onCreate binds the views, then initData reads the order
 * entity from the intent and chooses the gateway URL, request type and parameter names for that
 * kind of order, and then the wallet balance is fetched. Tapping a method row only records
 * selectedPayId; the submit button calls submitPay, which sends the shared payParams map to the
 * gateway with that method's pay-type id. Wallet results return through onActivityResult, Alipay
 * results through resultHandler, card pay opens a web view, and WeChat hands off to the WeChat
 * app.
 */
package com.talvirio.kaikaitravel.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.PayResultBo;
import com.talvirio.kaikaitravel.costmanage.bo.CostPayBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.model.AlipayResult;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeState;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeActivity;
import com.talvirio.kaikaitravel.wallet.money.view.WalletDialogActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativePayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Message.what tag that the Alipay worker thread sets, so resultHandler can recognise the
     * payment result among its messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The same id goes to createWXAPI and registerApp in initViews, so both calls refer to one
     * registered app.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Passed to the wallet dialog as an extra; for cost orders it holds the bracketed text form of
     * an array (see initData).
     */
    private String orderNo;
    private String orderMoney;
    /**
     * Layout id of the chosen method row, which submitPay switches on. It starts as the wallet
     * row, or as the Alipay row when showDefaultPaySelection hides the wallet.
     */
    private int selectedPayId;
    /**
     * Gateway endpoint chosen in initData by entity kind; for lease orders it still contains a '?'
     * slot that each request fills with its pay-type id.
     */
    private String payUrl;
    /**
     * Passed unchanged to ApiRequests.sendFormRequest: 1 for cost orders, 0 for the other kinds.
     */
    private int requestType;

    private RelativeLayout rel_wallet_pay;
    private RelativeLayout rl_day_pay_zfb;
    private RelativeLayout rl_day_pay_wx;
    private RelativeLayout rl_day_pay_card;
    private Button btn_summit_pay;
    private Button btn_recharge;
    private Entity payEntity;
    private RechargeState payHelper;
    private LinearLayout lin_wallet;
    private TextView tv_wallet_money;
    /**
     * Balance text from the last successful getMoney response; it stays null until then, and
     * submitPay returns silently for the wallet while it is null.
     */
    private String walletBalance;
    private ImageView img_wallet;
    private ImageView img_zfb;
    private ImageView img_wx;
    private ImageView img_card;
    // 具体支付类型的 id
    private String walletPayType = "7";
    private String cardPayType = "2";
    private String wxPayType = "6";
    private String alipayPayType = "9";
    private IWXAPI wxApi;
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Request body shared by every submit. Each request method writes its pay-type id (the fields
     * above) under payTypeKey, so a later submit with another method overwrites the earlier value
     * instead of adding a second key.
     */
    private Map<String, String> payParams = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * Set when the recharge screen is opened, so onResume refreshes the balance once on return and
     * then clears the flag.
     */
    private boolean rechargeStarted = false;

    private ImageView navBtnBack;
    private TextView tv_day_pay_money;
    private TextView navTitle;

    /**
     * Form field name for the pay-type id: 'payType' for PayResultBo and 'payTool' for CostPayBo;
     * lease orders leave it empty and put the id into the URL instead.
     */
    private String payTypeKey = "";
    /**
     * True only for LeaserentPayBo; each request method then fills the URL instead of adding a
     * parameter.
     */
    private boolean isLeaseRent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_native_pay);
        KaiKaiApp.registerActivity(this);
        // initViews must run first, because initData writes into the views and loadWalletBalance
        // shows loadingDialog, and both are created there.
        initViews();
        initData();
        loadWalletBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits the reload to returns from the recharge screen; an ordinary resume does
        // not refetch the balance.
        if (rechargeStarted) {
            rechargeStarted = false;
            loadWalletBalance();
        }
    }

    public void initViews() {
        // Created before any request method runs; the card, Alipay, WeChat and balance paths call
        // isShowing on it without a null check.
        loadingDialog = new LoadingDialog(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);

        tv_day_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
        lin_wallet = (LinearLayout) findViewById(R.id.lin_wallet);

        rel_wallet_pay = (RelativeLayout) findViewById(R.id.rel_wallet_pay);
        rl_day_pay_zfb = (RelativeLayout) findViewById(R.id.rl_day_pay_zfb);
        rl_day_pay_wx = (RelativeLayout) findViewById(R.id.rl_day_pay_wx);
        rl_day_pay_card = (RelativeLayout) findViewById(R.id.rl_day_pay_card);

        tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
        btn_summit_pay = (Button) findViewById(R.id.btn_summit_pay);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);

        img_wallet = (ImageView) findViewById(R.id.img_wallet);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_card = (ImageView) findViewById(R.id.img_card);

        btn_summit_pay.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        navBtnBack.setOnClickListener(this);
        rel_wallet_pay.setOnClickListener(this);
        rl_day_pay_zfb.setOnClickListener(this);
        rl_day_pay_wx.setOnClickListener(this);
        rl_day_pay_card.setOnClickListener(this);
    }

    private void initData() {

        navTitle.setText("选择支付方式");
        // Wallet is the default method unless a branch below calls showDefaultPaySelection.
        selectedPayId = R.id.rel_wallet_pay;
        // 回调的时候要用到
        payEntity = (Entity) this.getIntent().getSerializableExtra("constant_data");
        if (payEntity instanceof PayResultBo) {
            PayResultBo resultBo = (PayResultBo) payEntity;
            orderNo = resultBo.getOrderNo();
            orderMoney = resultBo.getOrderMoney();
            tv_day_pay_money.setText(orderMoney);
            // For seckill oil orders the wallet row is hidden and Alipay is preselected; other oil
            // and energy orders keep the wallet default.
            if (resultBo.getOrderType().equals("oil_order")) {
                if (resultBo.isSeckillOrder()){
                    showDefaultPaySelection();
                }
                payUrl = "https://api.mobility.example/pay/paymentGatwayWeb/doPay.ihtml";
                requestType = 0;
            }
            if (resultBo.getOrderType().equals("energy_order")) {
                payUrl = "https://api.mobility.example/newEnergy/front/payment/paymentGateway.do";
                requestType = 0;
            }
            // PayResultBo sends the order under 'orderId', while CostPayBo sends it under
            // 'orderNo'.
            payParams.put("orderId", orderNo);
            payTypeKey = "payType";
        }
        if (payEntity instanceof CostPayBo) {
            CostPayBo resultBo = (CostPayBo) payEntity;
            // Arrays.toString gives the bracketed, comma-separated form, so {"A1","B2"} becomes
            // "[A1, B2]"; that string is both sent as orderNo and passed to the wallet dialog.
            orderNo = Arrays.toString(resultBo.getOrderNo());
            payUrl = "https://api.mobility.example/gateway/invoice/api/v1.0/order/payForAndroid";
            requestType = 1;
            orderMoney = resultBo.getMoney() + "";
            tv_day_pay_money.setText(orderMoney);
            String type = resultBo.getType();
            payParams.put("type", type);
            payParams.put("orderNo", orderNo);
            payTypeKey = "payTool";
            // Only cost orders flagged as wallet-payable keep the wallet row.
            if (!resultBo.isWallet()) {
                showDefaultPaySelection();
            }
        }
        if (payEntity instanceof LeaserentPayBo) {
            LeaserentPayBo resultBo = (LeaserentPayBo) payEntity;
            orderNo = resultBo.getOrderNo();
            if (resultBo.isDeposit()) {
                payUrl = "https://api.mobility.example/hourlyRate/api/v1.0/pay/deposite/?";
            } else {
                // This template has two '?' slots: the order number fills one here, and the
                // pay-type id fills the next at request time. The deposit URL above has a single
                // slot, which is left for the pay-type id.
                payUrl = "https://api.mobility.example/hourlyRate/" + PlaceholderUtils.fillFirstPlaceholder("api/v1.0/orders/?/?", orderNo);
            }
            isLeaseRent = true;
            requestType = 0;
            orderMoney = resultBo.getMoney() + "";
            tv_day_pay_money.setText(orderMoney);
            // Deposit payments hide the wallet and preselect Alipay; other lease orders keep the
            // wallet default.
            if (resultBo.isDeposit()) {
                showDefaultPaySelection();
            }
        }
    }

    /**
     * Hides the wallet section and the recharge button, shows submit, and marks Alipay as
     * selected. btn_s_1 is the selected icon and btn_d_1 the unselected one, the same pairing that
     * onClick uses.
     */
    private void showDefaultPaySelection() {
        lin_wallet.setVisibility(View.GONE);
        btn_summit_pay.setVisibility(View.VISIBLE);
        btn_recharge.setVisibility(View.GONE);
        selectedPayId = R.id.rl_day_pay_zfb;
        img_wallet.setImageResource(R.mipmap.btn_d_1);
        img_wx.setImageResource(R.mipmap.btn_d_1);
        img_card.setImageResource(R.mipmap.btn_d_1);
        img_zfb.setImageResource(R.mipmap.btn_s_1);

    }

    /**
     * 钱包支付
     */
    public void requestWalletPay(Map<String, String> params) {
        if (loadingDialog != null) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        // Lease orders carry the pay type in the URL, while every other kind adds it to params
        // under payTypeKey; the card, Alipay and WeChat methods repeat this choice with their own
        // ids.
        String url = payUrl;
        if (isLeaseRent) {
            url = PlaceholderUtils.fillFirstPlaceholder(payUrl, walletPayType);
        }else {
            params.put(payTypeKey, walletPayType);
        }
        ApiRequests.sendFormRequest(this, requestType, url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ApiRequests.showToast(NativePayActivity.this, R.string.request_failed);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    // The response nests JSON inside strings: data is a string whose body is a
                    // string whose data object holds the signing fields, so each level is
                    // reparsed. Any missing field throws JSONException and shows the parse-error
                    // toast.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (200 == code) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONObject body = new JSONObject(data.getString("body"));
                        JSONObject jsonData = new JSONObject(body.getString("data"));
                        //钱包支付
                        Intent intent = new Intent(NativePayActivity.this, WalletDialogActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("money", orderMoney);
                        intent.putExtra("nonceStr", jsonData.getString("nonceStr"));
                        intent.putExtra("paySign", jsonData.getString("paySign"));
                        intent.putExtra("prepayId", jsonData.getString("prepayId"));
                        intent.putExtra("timeStamp", jsonData.getString("timeStamp"));
                        // Request code 1; the dialog's answer arrives in onActivityResult, which
                        // alone decides success.
                        startActivityForResult(intent, 1);
                    } else {
                        // A non-200 code shows the server's msg and leaves the user on this screen
                        // to pick again.
                        String msg = jsonObject.getString("msg");
                        ApiRequests.showToast(NativePayActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ApiRequests.showToast(NativePayActivity.this, "解析出错");
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined. With RESULT_OK the extras are read, code 1000 dispatches
        // payEntity as paid, and any other code shows msg. A cancelled dialog does nothing.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                int code = bundle.getInt("code");
                String msg = bundle.getString("msg");
                if (code == 1000) {
                    PayDispatcher.dispatch(NativePayActivity.this, payEntity, true);
                } else {
                    ApiRequests.showToast(NativePayActivity.this, msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 银行卡支付
     */
    public void requestCardPay(Map<String, String> params) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        String url = payUrl;
        if (isLeaseRent) {
            url = PlaceholderUtils.fillFirstPlaceholder(payUrl, cardPayType);
        }else {
            params.put(payTypeKey, cardPayType);
        }
        ApiRequests.sendFormRequest(this, requestType, url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ApiRequests.showToast(NativePayActivity.this, R.string.request_failed);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (200 == code) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // On 200 the body is a page URL. DayPayWebView receives it together with
                        // payEntity under constant_data, the same key initData reads; an empty
                        // body opens nothing.
                        if (data != null) {
                            String body = data.getString("body");
                            if (!body.isEmpty()) {
                                Intent intent = new Intent(NativePayActivity.this, DayPayWebView.class);
                                intent.putExtra("url", data.getString("body"));
                                intent.putExtra("constant_data", payEntity);
                                intent.putExtra("title", "银行卡支付");
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Any non-200 code dispatches the entity as not paid.
                        startPayEntity(payEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 支付宝支付
     */
    public void requestAlipay(Map<String, String> params) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        String url = payUrl;
        if (isLeaseRent) {
            url = PlaceholderUtils.fillFirstPlaceholder(payUrl, alipayPayType);
        }else {
            params.put(payTypeKey, alipayPayType);
        }
        ApiRequests.sendFormRequest(this, requestType, url, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ApiRequests.showToast(NativePayActivity.this, R.string.request_failed);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code is read as a string, so the JSON number 200 and the string "200"
                    // both match.
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // The body is the signed order string, handed to the Alipay SDK as it is.
                        final String payInfo = dataObject.optString("body");
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(NativePayActivity.this);
                                // payV2 blocks until the Alipay flow ends, so it runs on the
                                // worker thread started below, and its result map is posted to
                                // resultHandler to get back to the UI thread.
                                Map<String, String> result = alipay.payV2(payInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                resultHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 微信支付
     */
    public void requestWechatPay(Map<String, String> params) {
        // WeChat must be installed and support the API before any request is made; otherwise only
        // a toast is shown.
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setMessage("加载中...");
                loadingDialog.show();
            }
            // Stores the page name and the entity in the RechargeState singleton before the
            // request; this class never reads them back.
            payHelper = RechargeState.getInstance();
            payHelper.setFromPage("DayNativePayActivity");
            payHelper.setPayResult(payEntity);

            String url = payUrl;
            if (isLeaseRent) {
                url = PlaceholderUtils.fillFirstPlaceholder(payUrl, wxPayType);
            }else {
                params.put(payTypeKey, wxPayType);
            }
            ApiRequests.sendFormRequest(this, requestType, url, params, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ApiRequests.showToast(NativePayActivity.this, R.string.request_failed);
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (200 == code) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // The body is itself a JSON string whose lowercase fields (appid,
                            // partnerid, prepayid and so on) map onto PayReq. sendReq only opens
                            // WeChat, and this class does not handle the payment outcome.
                            if (data.has("body")) {
                                JSONObject body = new JSONObject(data.getString("body"));
                                PayReq req = new PayReq();
                                req.appId = body.getString("appid");
                                req.partnerId = body.getString("partnerid");
                                req.prepayId = body.getString("prepayid");
                                req.nonceStr = body.getString("noncestr");
                                req.timeStamp = body.getString("timestamp");
                                req.packageValue = body.getString("package");
                                req.sign = body.getString("sign");
                                req.extData = "app data";
                                wxApi.sendReq(req);
                            }
                        } else {
                            // As with card pay, a non-200 code dispatches the entity as not paid.
                            startPayEntity(payEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, true);
        } else {
            ApiRequests.showToast(this, R.string.recharge_not_install_wechat);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Any other status dispatches the entity as not paid.
                        PayDispatcher.dispatch(NativePayActivity.this, payEntity, true);
                    } else {
                        startPayEntity(payEntity);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onClick(View v) {
        // The four method rows only update selection, icons and analytics and restore submit in
        // place of recharge; payment starts only from btn_summit_pay.
        switch (v.getId()) {
            case R.id.navBtnBack:
                this.finish();
                break;
            case R.id.rel_wallet_pay:
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("daycar_paylist_select", "qianbao");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_paylist", map1);
                btn_summit_pay.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
                selectedPayId = R.id.rel_wallet_pay;
                img_wallet.setImageResource(R.mipmap.btn_s_1);
                img_wx.setImageResource(R.mipmap.btn_d_1);
                img_card.setImageResource(R.mipmap.btn_d_1);
                img_zfb.setImageResource(R.mipmap.btn_d_1);
                break;

            case R.id.rl_day_pay_zfb:
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("daycar_paylist_select", "alipay");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_paylist", map2);
                btn_summit_pay.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
                selectedPayId = R.id.rl_day_pay_zfb;
                img_wallet.setImageResource(R.mipmap.btn_d_1);
                img_wx.setImageResource(R.mipmap.btn_d_1);
                img_card.setImageResource(R.mipmap.btn_d_1);
                img_zfb.setImageResource(R.mipmap.btn_s_1);
                break;

            case R.id.rl_day_pay_wx:
                Map<String, String> map3 = new HashMap<String, String>();
                map3.put("daycar_paylist_select", "wechat_pay");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_paylist", map3);
                btn_summit_pay.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
                selectedPayId = R.id.rl_day_pay_wx;
                img_wallet.setImageResource(R.mipmap.btn_d_1);
                img_wx.setImageResource(R.mipmap.btn_s_1);
                img_card.setImageResource(R.mipmap.btn_d_1);
                img_zfb.setImageResource(R.mipmap.btn_d_1);
                break;

            case R.id.rl_day_pay_card:
                Map<String, String> map4 = new HashMap<String, String>();
                map4.put("daycar_paylist_select", "unionpay");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_paylist", map4);
                btn_summit_pay.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
                selectedPayId = R.id.rl_day_pay_card;
                img_wallet.setImageResource(R.mipmap.btn_d_1);
                img_wx.setImageResource(R.mipmap.btn_d_1);
                img_card.setImageResource(R.mipmap.btn_s_1);
                img_zfb.setImageResource(R.mipmap.btn_d_1);
                break;

            case R.id.btn_summit_pay:
                // Uses the row selected last, or the default that initData or
                // showDefaultPaySelection set.
                submitPay(selectedPayId);
                break;

            case R.id.btn_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                rechargeStarted = true;
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void submitPay(int id) {
        switch (id) {
            case R.id.rel_wallet_pay:
                // Returns silently while the balance has not loaded yet.
                if (walletBalance == null || (tv_day_pay_money.getText().toString() == null) || tv_day_pay_money.getText().equals("")) {
                    return;
                }
                // If the balance is too low, submit is swapped for recharge; selecting any method
                // row swaps them back.
                if (!isWalletBalanceEnough()) {
                    ApiRequests.showToast(NativePayActivity.this, "您的钱包余额不足！");
                    btn_summit_pay.setVisibility(View.GONE);
                    btn_recharge.setVisibility(View.VISIBLE);
                    return;
                }
                // When requireLogin returns true the request is sent here right away; the
                // SuccessCallback also calls requestWalletPay, and only this immediate path logs
                // the analytics event.
                boolean isLoggedIn = MemberUtils.requireLogin(this, null, false, new MemberUtils.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        requestWalletPay(payParams);
                    }
                });
                if (isLoggedIn) {
                    requestWalletPay(payParams);
                    Map<String, String> mapp = new HashMap<String, String>();
                    mapp.put("daycar_payresult_click", "daycar_payresult_click");
                    MobclickAgent.onEvent(NativePayActivity.this, "daycar_payresult", mapp);
                }
                break;
            case R.id.rl_day_pay_zfb:
                requestAlipay(payParams);
                Map<String, String> mapp2 = new HashMap<String, String>();
                mapp2.put("daycar_payresult_click", "daycar_payresult_click");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_payresult", mapp2);
                break;
            case R.id.rl_day_pay_wx:
                requestWechatPay(payParams);
                Map<String, String> mapp3 = new HashMap<String, String>();
                mapp3.put("daycar_payresult_click", "daycar_payresult_click");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_payresult", mapp3);
                break;
            case R.id.rl_day_pay_card:
                requestCardPay(payParams);
                Map<String, String> mapp4 = new HashMap<String, String>();
                mapp4.put("daycar_payresult_click", "daycar_payresult_click");
                MobclickAgent.onEvent(NativePayActivity.this, "daycar_payresult", mapp4);
                break;
            default:
                break;
        }
    }

    private boolean isWalletBalanceEnough() {
        // Both texts must parse as decimals, or BigDecimal throws NumberFormatException. For
        // example, a payment of 25.50 against a balance of 30 gives compareTo -1, so the balance
        // is enough; 30.01 against 30 gives 1, so it is not.
        BigDecimal payMoneyBD = new BigDecimal(tv_day_pay_money.getText().toString());
        BigDecimal walletMoneyBD = new BigDecimal(walletBalance);

        // compareTo ignores scale, so an amount of 30.00 against a balance of 30 gives 0 and
        // counts as enough.
        return payMoneyBD.compareTo(walletMoneyBD) <= 0;
    }

    public void loadWalletBalance() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The account is identified by the member's phone number from MemberUtils.getTel.
        params.put("account", MemberUtils.getTel());
        ApiRequests.postForm(this, "https://api.mobility.example/newEnergy/front/wallet/getMoney.do?", params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(NativePayActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(NativePayActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject modals = new JSONObject(response);
                    if (modals.getInt("code") == 200) {
                        String data = modals.getString("data");
                        if (data != null) {
                            // data is the balance as a string; it is shown with the yuan suffix
                            // and kept unchanged for isWalletBalanceEnough.
                            tv_wallet_money.setText(data + "元");
                            walletBalance = data;
                        }
                    } else {
                        // On failure walletBalance keeps its previous value, which is null on the
                        // first load, so wallet submit stays blocked.
                        ApiRequests.showToast(NativePayActivity.this, "电子钱包余额获取失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Common failure path for card, Alipay and WeChat: dispatches with payCompleted set to false.
     */
    private void startPayEntity(Entity entity) {
        PayDispatcher.dispatch(this, entity, false);
    }
}
