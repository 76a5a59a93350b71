/*
 * Shows the user's deposit and lets them either top it up or withdraw it, depending on the
 * "deposite" intent extra held in depositType. On create it sends two independent requests:
 * loadDepositInfo fills depositFee and depositNo and shows the fee, while loadDepositAmount fills
 * amount and may relabel the button. A click then goes either to applyWithdrawal, which needs
 * depositNo and picks the next screen from the server's inner code, or to NativePayActivity for a
 * top-up. For a top-up, this activity first registers with PayResultDispatcher so that onResult
 * can open the success or failure screen.
 */
package com.talvirio.kaikaitravel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.DepositPaySuccessweizhangActivity;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.order.NewRealTimeOrderActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDepositeActivtiy extends BaseActivity implements View.OnClickListener,PayResultDispatcher.PayResultListener {
    private ImageView backButton;
    private TextView titleView,moneyView;
    private TextView hintView;
    private Button depositButton;
    /**
     * Set only by the two load responses: depositFee and depositNo by loadDepositInfo, amount by
     * loadDepositAmount. Each stays null until its request succeeds, yet the click paths read
     * depositNo and amount.
     */
    String depositFee,depositNo,amount;
    /**
     * Raw value of the "deposite" extra. "1" selects the withdrawal flow; any other value, or
     * null, selects the top-up flow in onClick.
     */
    private String depositType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_deposite);
        KaiKaiApp.registerActivity(MyDepositeActivtiy.this);
        initViews();
        // Runs alongside loadDepositAmount, and the two responses may arrive in either order. For
        // a type such as "2" both set moneyView, so whichever arrives last decides whether it
        // shows depositFee or "0".
        loadDepositInfo();
    }
    @Override
    protected String getActivityName() {
        // Reports the fully qualified name of the runtime class.
        return this.getClass().getName();
    }
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        depositButton = (Button) findViewById(R.id.btn_deposite);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("我的押金");
        moneyView=(TextView) findViewById(R.id.tv_money);
        hintView=(TextView) findViewById(R.id.text_hint1);
        depositType = getIntent().getStringExtra("deposite");
        // Called only after depositType is read, because the response branches on it. The request
        // is asynchronous, so the type "1" label set just below is set again when the response
        // arrives.
        loadDepositAmount();
        // With no extra the button keeps its layout text, and type "5" also leaves it unchanged.
        if (depositType!=null) {
            if (depositType.equals("1")) {
                depositButton.setText("申请提现");
            } else if (depositType.equals("5")) {
            }
        }
        depositButton.setOnClickListener(this);
    }
    /**
     * 查询我的押金列表
     * */
    public void loadDepositInfo(){
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, "https://api.rental.example/hourlyRate/api/v2.0/deposite",null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            // A missing data object or key throws JSONException, which is only
                            // printed. In that case moneyView keeps its previous text and
                            // depositNo stays null.
                            depositFee = json.getJSONObject("data").getString("depositeFee");
                            depositNo = json.getJSONObject("data").getString("depositeNo");
                            moneyView.setText(depositFee);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
    /**
     * 查询充值金额
     * */
    public void loadDepositAmount(){
        ApiRequests.sendFormRequest(this, 0, "https://api.rental.example/hourlyRate/api/v1.0/deposite/amount/detail",null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            amount = json.getJSONObject("data").getString("amount");
                            if (depositType!=null) {
                                if (depositType.equals("1")) {
                                    depositButton.setText("申请提现");
                                } else if (depositType.equals("5")) {
                                } else {
                                    moneyView.setText("0");
                                    depositButton.setText("我要充值("+amount+"元)");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
    /**申请退款*/
    public void applyWithdrawal(){
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.depositWithdrawalNormalUrl+depositNo,null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MyDepositeActivtiy.this, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("code")==200) {
                                // 10029 means a bank card must be entered first, so the deposit
                                // number is passed on and this screen closes.
                                if (json.getJSONObject("data").getInt("code")==10029) {//跳转填写银行卡页面
                                    Intent intent = new Intent(MyDepositeActivtiy.this,WithdrawalsBankActivtiy.class);
                                    intent.putExtra("depositeNo",depositNo);
                                    startActivity(intent);
                                    finish();
                                }else  if (json.getJSONObject("data").getInt("code")==10038) {//弹框
                                    final StatusDialog statusDialog = new StatusDialog(MyDepositeActivtiy.this);
                                    statusDialog.setTitleAndButtons(json.getJSONObject("data").getString("message"), "取消", "去看看", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyDepositeActivtiy.this, NewRealTimeOrderActivity.class);
                                            startActivity(intent);
                                            statusDialog.dismiss();
                                        }
                                    });
                                }else{
                                    // Any other inner code moves on: the amount currently
                                    // displayed is handed to the in-progress screen under the
                                    // "deposite" key, and this screen closes.
                                    Intent intent = new Intent(MyDepositeActivtiy.this, MyDepositeWithdrawalsActivtiy.class);
                                    intent.putExtra("deposite", moneyView.getText().toString());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_deposite:
            {
                if (depositType != null) {
                    if (depositType.equals("1")) {
                        applyWithdrawal();
                    } else {
                        MobclickAgent.onEvent(MyDepositeActivtiy.this, "qualification_deposit_charge");
                        // Registering before startActivity puts the listener in place by the time
                        // the pay screen reports back to the dispatcher.
                        PayResultDispatcher.getInstance().setListener(this);
                        LeaserentPayBo myOrderBo = new LeaserentPayBo();
                        myOrderBo.setMoney(amount);
                        // Marks the order as a deposit payment; constant_data carries the whole
                        // object to NativePayActivity.
                        myOrderBo.setDeposit(true);
                        System.out.println("11111moneymoneymoneymoneymoney" + amount);
                        Intent intent = new Intent(this, NativePayActivity.class);
                        intent.putExtra("constant_data", myOrderBo);
                        startActivity(intent);
                    }
                } else {
                    // Same top-up path as the non-null branch above; keep the two in step when
                    // changing either.
                    MobclickAgent.onEvent(MyDepositeActivtiy.this, "qualification_deposit_charge");
                    PayResultDispatcher.getInstance().setListener(this);
                    LeaserentPayBo myOrderBo = new LeaserentPayBo();
                    myOrderBo.setMoney(amount);
                    myOrderBo.setDeposit(true);
                    Intent intent = new Intent(this, NativePayActivity.class);
                    intent.putExtra("constant_data", myOrderBo);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResult(final Entity entity,final boolean success, boolean isPendingOrder) {
        if ((entity instanceof LeaserentPayBo)) {
            final Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LeaserentPayBo myOrderBo = (LeaserentPayBo) entity;
                    if(success){
                        Intent intent = new Intent(MyDepositeActivtiy.this,DepositPaySuccessweizhangActivity.class);
                        intent.putExtra("constant_data", myOrderBo.getMoney());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MyDepositeActivtiy.this,CostPayFailActivity.class);
                        intent.putExtra("constant_data",myOrderBo);
                        startActivity(intent);
                    }

                }
            }, 1000);
        }
    }
}
