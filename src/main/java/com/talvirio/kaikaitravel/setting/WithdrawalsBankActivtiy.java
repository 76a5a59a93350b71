/*
 * Collects the bank card details needed to pay out the deposit named by the "depositeNo" extra,
 * then sends them for withdrawal. Text watchers on the four inputs call updateSubmitState on every
 * edit. The card watcher also groups digits in fours and asks the server for the bank name once
 * the grouped text reaches 19, 22 or 23 characters. Submit runs confirmWithdrawal, which validates
 * and confirms before submitWithdrawal sends the details; on success it opens the in-progress
 * screen with bankAmount, which loadBankAmount loads at create time. The contact button asks for
 * CALL_PHONE permission before showing the phone dialog.
 */
package com.talvirio.kaikaitravel.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.megvii.livenesslib.a.a_2;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.view.PhoneDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsBankActivtiy extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView,serviceButton;
    private Button submitButton;
    private EditText accountNameInput,cardNumberInput,bankNameInput,subBankNameInput;
    private PhoneDialog callDialog;
    /**
     * Length of the card text after the last reformat. The card watcher compares against it to
     * tell typing (text got longer) from a deletion or from its own setText (same length or
     * shorter).
     */
    private int cardNumberLength = 0;
    /**
     * Request code that onRequestPermissionsResult matches to reopen the phone dialog.
     */
    public static final int REQUEST_CALL_PHONE_PERMISSION = 2;
    /**
     * depositNo comes from the intent and is appended to the submit URL. bankAmount stays null
     * until loadBankAmount succeeds, and it is the amount the next screen displays.
     */
    String depositNo,bankAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_brank);
        initViews();
        loadBankAmount();
    }
    @Override
    protected String getActivityName() {
        return this.getClass().getName();
    }
    private void initViews() {
        callDialog = new PhoneDialog(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        submitButton=(Button) findViewById(R.id.btn_deposite);
        submitButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("提现到银行卡");
        serviceButton=(TextView) findViewById(R.id.navTopBtnRight);
        serviceButton.setVisibility(View.VISIBLE);
        serviceButton.setText("联系客服");
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE granted, the dialog opens only after the user grants it in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(WithdrawalsBankActivtiy.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //未获取权限处理
                    ActivityCompat.requestPermissions(WithdrawalsBankActivtiy.this, new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL_PHONE_PERMISSION);
                } else {
                    //已获取权限处理
                    callDialog.showAtBottom(WithdrawalsBankActivtiy.this);
                }
            }
        });
        depositNo=getIntent().getStringExtra("depositeNo");
        accountNameInput =(EditText) findViewById(R.id.et_withdrawals_name);
        //添加监听器，检查输入状态，设置提交是否可用
        accountNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cardNumberInput =(EditText) findViewById(R.id.et_withdrawals_number);
        //添加监听器，检查输入状态，设置提交是否可用
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reformatting only when the text grew leaves deletions alone. cardNumberLength is
                // set to the formatted length before setText, so the re-entrant call that setText
                // causes sees an equal length and takes the else branch, which stops the
                // recursion.
                String getText = s.toString();
                if(cardNumberLength < getText.length()){
                    //卡号长度为19、22或23位时查询银行名称
                    if ((getText.length() == 19)||(getText.length() == 22)||(getText.length() == 23)) {
                        queryBankName(s.toString());
                    }
                    String removeSpacesForEdit = removeSpaces(getText);
                    String formatAfter = formatCardNumber(removeSpacesForEdit);
                    cardNumberLength = formatAfter.length();
                    // setText fires this watcher again, and its onTextChanged runs
                    // updateSubmitState on the grouped text.
                    cardNumberInput.setText(formatAfter);
                    cardNumberInput.setSelection(formatAfter.length());//光标移到最后
                }else{
                    cardNumberLength = getText.length();
                }

            }
        });

        bankNameInput =(EditText) findViewById(R.id.tv_withdrawals_brank);
        //添加监听器，检查输入状态，设置提交是否可用
        bankNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        subBankNameInput =(EditText) findViewById(R.id.tv_withdrawals_brank_addres);
        //添加监听器，检查输入状态，设置提交是否可用
        subBankNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is length-checked because Android may deliver an empty array when the
        // request is interrupted; that case falls to the denial toast.
        if(requestCode == REQUEST_CALL_PHONE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callDialog.showAtBottom(this);
        }else{
            Toast.makeText(WithdrawalsBankActivtiy.this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the same amount endpoint that MyDepositeActivtiy uses for its top-up label and keeps
     * data.amount in bankAmount. Errors only toast, and a parse failure leaves bankAmount null.
     */
    public void loadBankAmount(){
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, "https://api.rental.example/hourlyRate/api/v1.0/deposite/amount/detail",null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(s);
                            bankAmount = json.getJSONObject("data").getString("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
    /**
     * 更新提交按钮可用状态
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(bankNameInput.getText().toString().trim())
                && !TextUtils.isEmpty(accountNameInput.getText().toString().trim())
                && !TextUtils.isEmpty(subBankNameInput.getText().toString().trim())
                && !TextUtils.isEmpty(accountNameInput.getText().toString().trim())
                && !TextUtils.isEmpty(cardNumberInput.getText().toString().trim())) {
            //卡号长度不是19、22或23位时禁用提交并清空银行名称
            String text = cardNumberInput.getText().toString().trim();
            if ((text.length() == 19)||(text.length() == 22)||(text.length() == 23)){
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.bg_btn);
            }else{
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.un_bg_btn);
                bankNameInput.setText("");
            }
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.un_bg_btn);
        }
    }
    //去空格
    private String removeSpaces(String str){
        String afterRemove = str.replace(" ", "");
        return afterRemove;
    }
    /**
     * 实现银行卡号的分隔
     *
     */
    private String formatCardNumber(String input) {
        if(input.length()>4){
            String tem = input.substring(0,4);
            tem += " ";
            input = input.substring(4,input.length());
            return tem + formatCardNumber(input);
        }else
        { return input; }
    }

    /**
     * 查询银行卡信息
     * */
    private void queryBankName(String s) {
        LoadingDialogUtils.showLoading(this);
        Map<String,String> params = new HashMap<>();
        params.put("cardNo",removeSpaces(s));
        ApiRequests.sendFormRequest(this, 1, "https://api.rental.example/payment/api/v1/bank/bankInfo",
                params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this, R.string.remoteserverexception);
                        }
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            LoadingDialogUtils.dismissLoading();
                            Gson gson = new Gson();
                            if (json.getInt("code")==200) {
                                String bankName = json.getJSONObject("data").getString("bankName");
                                if (!TextUtils.isEmpty(bankName)&&!("null").equals(bankName)) {
                                    bankNameInput.setText(bankName);
                                }
                            }else {
                                ApiRequests.showToast(WithdrawalsBankActivtiy.this,json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
    /**提交提现信息*/
    public void submitWithdrawal(){
        LoadingDialogUtils.showLoading(this);
        Map<String,String> params = new HashMap<>();
        params.put("cardNo",removeSpaces(cardNumberInput.getText().toString()));
        params.put("account",accountNameInput.getText().toString().trim());
        params.put("bankName",bankNameInput.getText().toString().trim());
        params.put("subBankName",subBankNameInput.getText().toString().trim());
        ApiRequests.sendJsonRequestTyped(this, 1, ApiEndpoints.depositWithdrawalUrl+depositNo
                ,params ,new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this,R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(WithdrawalsBankActivtiy.this,R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                LoadingDialogUtils.dismissLoading();
                try {
                    if (json.getInt("code")==200) {
                        Intent intent = new Intent(WithdrawalsBankActivtiy.this, MyDepositeWithdrawalsActivtiy.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("deposite", bankAmount);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        finish();
                    }else{
                        ApiRequests.showToast(WithdrawalsBankActivtiy.this,json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },false);
    }
    /**
     * 校验输入后弹框确认提交
     * */
    private void confirmWithdrawal() {
        a_2.a(WithdrawalsBankActivtiy.this);
        String name = accountNameInput.getText().toString();
        String cardNumberString = cardNumberInput.getText().toString();
        String branchName = bankNameInput.getText().toString();
        String branchSubName = subBankNameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ApiRequests.showToast(this,"请输入持卡人姓名");
            return;
        } else if (TextUtils.isEmpty(cardNumberString)) {
            ApiRequests.showToast(this,"请输入银行卡号");
            return;
        } else if ((cardNumberString.length()!=19)&&(cardNumberString.length()!=22)&&((cardNumberString.length()!=23))){
            ApiRequests.showToast(this,"请输入正确的储蓄卡账号");
            return;
        }else if (TextUtils.isEmpty(branchName)) {
            ApiRequests.showToast(this,"请输入银行名称");
            return;
        }else if (TextUtils.isEmpty(branchSubName)) {
            ApiRequests.showToast(this,"请输入支行名称");
            return;
        }else{
            final StatusDialog statusDialog =new StatusDialog(WithdrawalsBankActivtiy.this);
            statusDialog.setMessage("提示");
            statusDialog.setTitleAndListeners("请确认收款信息核实无误，否则无法收到退款！", "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitWithdrawal();
                    statusDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_deposite:
                confirmWithdrawal();
                break;
        }
    }
}
