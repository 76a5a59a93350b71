/*
 * Collects a credit card's number, bank, security code, expiry, holder name, ID number and mobile,
 * then binds the card in two requests. Typing the 16th card digit looks up the bank. A valid
 * mobile enables the check-code button, whose request sends the card details; on code 200 it
 * stores authToken and starts a 60-second countdown driven by handler. Each edit of the check code
 * re-checks that every field is filled and enables submit, which resends the card fields with the
 * code and authToken. Both requests go through postRequest, whose reply leads to the already-bound
 * screen, the fail screen or a toast.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.card.view.CardPayResultDialog;
import com.talvirio.kaikaitravel.wallet.card.view.CardTimePickerDialog;
import com.talvirio.kaikaitravel.wallet.card.view.SecurityCodeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定信用卡
 */
public class CardBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when the bank row opens BankListActivity;
     * onActivityResult compares the result code against this same value 0.
     */
    private static final int REQUEST_CODE_BANK_LIST = 0;
    private RelativeLayout bankRow;
    private RelativeLayout securityCodeHelpRow;
    private RelativeLayout validTimeRow;
    private TextView validTimeText;
    private Button checkCodeButton;
    private Button submitButton;
    private TextView titleText;
    private TextView bankNameText;
    private ImageView backButton;
    private EditText mobileInput;
    private EditText checkCodeInput;
    private EditText cardNumberInput;
    private EditText securityCodeInput;
    private EditText nameInput;
    private EditText idNumberInput;
    /**
     * Built once in initViews and reused by showSecurityCodeHelp, which shows it only when it is
     * not already on screen.
     */
    private SecurityCodeDialog securityCodeDialog;
    private String placeholderText = "";
    /**
     * Created while the activity is constructed on the main thread, so countdownRunnable posted
     * here runs on the UI thread and can update checkCodeButton directly.
     */
    private Handler handler = new Handler();
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Shared by postRequest and queryBankInfo; each request shows it, and both the error and the
     * success listeners dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_binding);
        initViews();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Must run after setContentView, because every findViewById here reads that layout. The
     * check-code and submit buttons start disabled and are enabled only by mobileWatcher,
     * resetCheckCodeButton and checkCodeWatcher.
     */
    public void initViews() {
        bankRow = (RelativeLayout) findViewById(R.id.rl_card_binding_card_bank);
        bankRow.setOnClickListener(this);
        securityCodeHelpRow = (RelativeLayout) findViewById(R.id.rl_card_binding_security_code_help);
        securityCodeHelpRow.setOnClickListener(this);
        validTimeRow = (RelativeLayout) findViewById(R.id.rl_card_binding_card_valid_time);
        validTimeRow.setOnClickListener(this);
        validTimeText = (TextView) findViewById(R.id.tv_card_binding_card_valid_time_input);
        checkCodeButton = (Button) findViewById(R.id.btn_card_binding_getCheckCode);
        checkCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_card_binding_summit_card);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("绑定信用卡");
        cardNumberInput = (EditText) findViewById(R.id.et_card_binding_card_number);
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        bankNameText = (TextView) findViewById(R.id.tv_card_binding_bank_name);
        nameInput = (EditText) findViewById(R.id.et_card_binding_name);
        idNumberInput = (EditText) findViewById(R.id.et_card_binding_number);
        securityCodeInput = (EditText) findViewById(R.id.et_card_binding_card_security_code);
        mobileInput = (EditText) findViewById(R.id.et_card_binding_mobile);
        mobileInput.addTextChangedListener(mobileWatcher);
        checkCodeInput = (EditText) findViewById(R.id.et_card_binding_check_code);
        checkCodeInput.addTextChangedListener(checkCodeWatcher);
        checkCodeButton.setEnabled(false);
        // The help dialog window is centred and given its animation once here, so
        // showSecurityCodeHelp only has to set its width.
        securityCodeDialog = new SecurityCodeDialog(this);
        Window window = securityCodeDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_animation);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        dateFormat = new SimpleDateFormat("MM" + "月" + "dd" + "日");
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Nothing happens if the dialog is already visible; otherwise it is shown and then stretched
     * to the full display width.
     */
    public void showSecurityCodeHelp() {
        if (!securityCodeDialog.isShowing()) {
            securityCodeDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = securityCodeDialog
                    .getWindow().getAttributes();
            p.width = d.getWidth();
            securityCodeDialog.getWindow().setAttributes(p); // 设置生效
        }
    }

    /**
     * A new picker, seeded with the current time, is built on every tap. The chosen year and month
     * go into expiryDate for both requests and into validTimeText, which isFormComplete checks.
     */
    public void showValidTimePicker() {
        CardTimePickerDialog dialog = new CardTimePickerDialog(this,
                System.currentTimeMillis());
        this.showBottomDialog(dialog);
        dialog.setDateSetListener(new CardTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void onDateTimeSet(Dialog dialog, int year, int month) {
                //判断日期是否有效
                if (isValidDate(year, month)) {
                    // Year and month are joined with no padding, so a four-digit year with month 3
                    // gives five characters and with month 11 gives six.
                    expiryDate = year + "" + month;
                    validTimeText.setText(year + "年" + month + "月");
                }
            }
        });
    }

    /**
     * Pins the picker to the bottom edge and shows it, then widens it to the display width.
     */
    private void showBottomDialog(CardTimePickerDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p); // 设置生效
    }

    public boolean isValidDate(int year, int month) {
        return true;
    }

    /**
     * 点击获取验证码
     */
    public void requestCheckCode() {
        // Empty input and a number failing isValidPhone show the same toast; only a matching
        // number builds the request.
        String mobile = mobileInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ApiRequests.showToast(this, "请输入正确的手机号码");
        } else {
            if (isValidPhone(mobile)) {
                // Same card fields as the submit request in onClick, without validCode and
                // authToken. bankId is still empty and expiryDate still null until a bank and a
                // date have been chosen.
                Map<String, String> params = new HashMap<String, String>();
                params.put("account", MemberUtils.getTel());
                params.put("bankId", bankId);
                params.put("cardHolderId", idNumberInput.getText().toString());
                params.put("cardHolderName", nameInput.getText().toString());
                params.put("cardNo", cardNumberInput.getText().toString());
                params.put("cvv2", securityCodeInput.getText().toString());
                params.put("expiredDate", expiryDate);
                params.put("idType", "0");
                params.put("phoneNO", mobile);
                // Sent through postRequest, whose code-200 branch stores authToken from this reply
                // and starts the countdown.
                postRequest(params, "https://api.service.example/payment/api/credit/auth/unbind");
            } else {
                ApiRequests.showToast(this, "请输入正确的手机号码");
            }
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isValidPhone(String cellphone) {
        // Requires exactly 11 digits with 1 first: an 11-digit string starting with 1 matches,
        // while 10 digits, 12 digits or a leading 2 do not. The pattern is compiled again on each
        // call.
        String check = "^[1][0-9][0-9]{9}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(cellphone);
        boolean isMatched = matcher.matches();
        return isMatched;
    }


    /**
     * Posts the form and routes the JSON reply by its code field. It serves both the check-code
     * and the bind requests, and url tells them apart.
     */
    private void postRequest(Map<String, String> paramsRequest, final String url) {
        loadingDialog.show();
        // Only the bind request sets its own loading message; other calls keep whatever message
        // the dialog already shows.
        if (url.equals("https://api.service.example/payment/api/credit/bind")) {
            loadingDialog.setMessage("正在绑定...");
        }
        if (url.equals("web/loginWeb/getLoginCheckCode.ihtml")) {
            loadingDialog.setMessage("正在获取验证码...");
        }
        ApiRequests.sendJsonRequestTyped(this,
                1, url,
                paramsRequest,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // NetworkError selects the connection message; every other Volley error
                        // gets the server-exception message.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(CardBindingActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(CardBindingActivity.this, R.string.remoteserverexception);
                        }
                        loadingDialog.dismiss();
                    }
                },
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            // A missing code, data or field throws JSONException, which is only
                            // printed, so the screen stays as it was once the loading dialog
                            // closed.
                            int code = response.getInt("code");
                            // Code 5000 opens CardAlreadyBindActivity with the bank name, image
                            // and stored card number taken from data, and finishes this screen.
                            if (code == 5000) {// 该卡已绑定
                                MobclickAgent.onEvent(CardBindingActivity.this, "credit_binding");
                                Intent intent = new Intent(CardBindingActivity.this,
                                        CardAlreadyBindActivity.class);
                                intent.putExtra("bankName", response.getJSONObject("data").getString("bankName"));
                                intent.putExtra("bankNameImg", response.getJSONObject("data").getString("img"));
                                intent.putExtra("storableCardNo", response.getJSONObject("data").getString("storableCardNo"));
                                startActivity(intent);
                                finish();
                            } else if (code == 200) {
                                // Code 200 on either request stores authToken for the later bind
                                // and schedules the first countdown tick one second later.
                                authToken = response.getJSONObject("data").getString("authToken");
                                handler.postDelayed(countdownRunnable, 1000);
                                checkCodeButton.setEnabled(false);
                            } else {
                                // Any other code opens the fail screen for a bind request, passing
                                // msg as showtext, but only shows msg as a toast for the
                                // check-code request.
                                if (url.equals("https://api.service.example/payment/api/credit/bind")) {// 绑定请求
                                    Intent intent = new Intent(CardBindingActivity.this,
                                            CardBindingFailActivity.class);
                                    intent.putExtra("showtext", response.getString("msg"));
                                    startActivity(intent);
                                } else {
                                    ApiRequests.showToast(CardBindingActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                false
        );
    }

    /**
     * Looks up the bank for a card number. On code 200 bankId and the shown bank name are
     * replaced; otherwise a CardPayResultDialog is shown and both stay as they were.
     */
    private void queryBankInfo(String cardNo) {
        loadingDialog.show();
        loadingDialog.setMessage("正在查询...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardNo", cardNo);
        ApiRequests.sendJsonRequestTyped(this,
                1,
                "https://api.service.example/payment/api/v1/bank/bankInfo",
                params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(CardBindingActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(CardBindingActivity.this, R.string.remoteserverexception);
                        }
                        loadingDialog.dismiss();
                    }
                },
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            int code = response.getInt("code");
                            if (code == 200) {
                                bankId = response.getJSONObject("data").getString("bankId");
                                String bankName = response.getJSONObject("data").getString("bankName");
                                bankNameText.setText(bankName);
                            } else {
                                final CardPayResultDialog dialog = new CardPayResultDialog(
                                        CardBindingActivity.this);
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                false
        );
    }

    /**
     * Parses a raw response body. Code 200 from the check-code url shows any checkCode field as a
     * toast and starts the countdown, while any code other than 200 shows msg whatever the url.
     */
    public void handleResponse(String respBody, String url) {
        try {
            JSONObject json = new JSONObject(respBody);
            int code = json.getInt("code");
            if (code == 200) {
                if (url.equals("https://api.service.example/payment/api/credit/auth/unbind")) {// 处理验证码请求
                    if (json.has("checkCode")) {// 返回的验证码
                        ApiRequests.showToast(this, json.getString("checkCode"));
                    }
                    handler.postDelayed(countdownRunnable, 1000);
                    checkCodeButton.setEnabled(false);
                }
            } else {
                ApiRequests.showToast(this, json.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The url argument is not read; this method and clearCountdown do the same as stopCountdown.
     */
    public void cancelCountdown(final String url) {
        handler.removeCallbacks(countdownRunnable);
    }

    public void clearCountdown(String countdownId) {
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * True only when all eight inputs are non-empty, including the bank name and expiry labels. It
     * is evaluated only from checkCodeWatcher, so the submit button changes state only when the
     * check code text changes.
     */
    public boolean isFormComplete() {
        return !TextUtils.isEmpty(cardNumberInput.getText().toString())
                && !TextUtils.isEmpty(bankNameText.getText().toString())
                && !TextUtils.isEmpty(securityCodeInput.getText().toString())
                && !TextUtils.isEmpty(validTimeText.getText().toString())
                && !TextUtils.isEmpty(nameInput.getText().toString())
                && !TextUtils.isEmpty(idNumberInput.getText().toString())
                && !TextUtils.isEmpty(mobileInput.getText().toString())
                && !TextUtils.isEmpty(checkCodeInput.getText().toString());
    }

    /**
     * Ends the countdown and sets the counter to 1. If the mobile still passes isValidPhone, the
     * button becomes an enabled resend button; otherwise it returns to its disabled get-code
     * state.
     */
    private void resetCheckCodeButton() {
        countdownSeconds = 1;
        stopCountdown();
        if (isValidPhone(mobileInput.getText().toString())) {
            checkCodeButton.setText("重新发送");
            checkCodeButton.setBackgroundResource(R.drawable.bg_btn);
            checkCodeButton.setTextColor(getResources()
                    .getColor(R.color.integral_front));
            checkCodeButton.setEnabled(true);
        } else {
            checkCodeButton.setText("获取验证码");
            checkCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
            checkCodeButton.setTextColor(getResources()
                    .getColor(R.color.background_color));
            checkCodeButton.setEnabled(false);
        }
    }

    /**
     * Enables the check-code button as soon as the mobile text matches isValidPhone, and disables
     * it on any edit that breaks the match.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (isValidPhone(mobileInput.getText().toString())) {
                checkCodeButton.setBackgroundResource(R.drawable.card_binding_check_code);
                checkCodeButton.setTextColor(getResources()
                        .getColor(R.color.bt_green));
                checkCodeButton.setEnabled(true);
            } else {
                checkCodeButton.setBackgroundResource(R.drawable.card_binding_check_code_unpress);
                checkCodeButton.setTextColor(getResources()
                        .getColor(R.color.order_text_color));
                checkCodeButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Queries the bank when an edit starts at index 15, which is the case when the 16th character
     * is typed one at a time. Pasting a whole number starts at 0 and does not start the query.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (start == 15) {
                //查询银行
                queryBankInfo(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Recomputes isFormComplete on each check-code edit and switches the submit button between its
     * pressed and unpressed look and enabled state.
     */
    private TextWatcher checkCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (isFormComplete()) {
                submitButton.setBackgroundResource(R.drawable.card_binding_summit_press);
                submitButton.setTextColor(getResources()
                        .getColor(R.color.white));
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.card_binding_summit_unpress);
                submitButton.setTextColor(getResources()
                        .getColor(R.color.order_text_color));
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    // 当前计时时间
    private int countdownSeconds = 0;
    /**
     * Set only by the valid-time picker; it stays null until a date is chosen.
     */
    String expiryDate;
    // 倒计时
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows 60 minus the count. With countdownSeconds at 0 the first tick shows
            // 60s, at 59 it shows 1s and posts again, and at 60 it shows 0s and resets the button
            // instead of posting again.
            long diff = 60 - countdownSeconds;
            checkCodeButton.setText("验证码" + "(" + diff + "s)");
            checkCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
            checkCodeButton.setTextColor(getResources()
                    .getColor(R.color.background_color));
            checkCodeButton.setEnabled(false);
            if (countdownSeconds < 60) {
                handler.postDelayed(this, 1000);
            } else {
                resetCheckCodeButton();
            }
            countdownSeconds++;
        }
    };
    /**
     * Null until a reply with code 200 arrives; the bind request sends whatever value it holds.
     */
    String authToken;
    /**
     * Starts empty and is filled either by queryBankInfo or by the bank list result.
     */
    String bankId = "";

    /**
     * Removing the pending callbacks stops the ticks but leaves the button text and the counter as
     * they were.
     */
    public void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // data is read before resultCode is checked, so returning with no result intent would
        // throw here.
        String bankChooseNameZh = data
                .getStringExtra("bankChooseNameZh"); // 中文名称
        // Result code 0 copies BankId and, when present, the Chinese bank name from the returned
        // intent; any other result code leaves both unchanged.
        switch (resultCode) {
            case REQUEST_CODE_BANK_LIST:
                bankId = data.getStringExtra("BankId");
                if (!TextUtils.isEmpty(bankChooseNameZh)) {
                    bankNameText.setText(bankChooseNameZh);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped here as well, so no pending tick stays posted on handler once
        // the screen closes.
        super.onBackPressed();
        stopCountdown();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                // Cancels the countdown and toggles the soft keyboard before closing the screen.
                stopCountdown();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.rl_card_binding_card_bank:
                Intent intent = new Intent(CardBindingActivity.this,
                        BankListActivity.class);
                // The current bank label is sent to the list screen, and its reply comes back
                // through onActivityResult.
                intent.putExtra("bankName", bankNameText.getText());
                this.startActivityForResult(intent, REQUEST_CODE_BANK_LIST);
                break;
            case R.id.rl_card_binding_security_code_help:
                showSecurityCodeHelp();
                break;
            case R.id.rl_card_binding_card_valid_time:
                showValidTimePicker();
                break;
            case R.id.btn_card_binding_getCheckCode:
                requestCheckCode();
                break;
            case R.id.btn_card_binding_summit_card: {
                // Sends the same fields as requestCheckCode, plus validCode and the authToken from
                // the check-code reply. This button is enabled only after isFormComplete has
                // passed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("account", MemberUtils.getTel());
                params.put("bankId", bankId);
                params.put("cardHolderId", idNumberInput.getText().toString());
                params.put("cardHolderName", nameInput.getText().toString());
                params.put("cardNo", cardNumberInput.getText().toString());
                params.put("cvv2", securityCodeInput.getText().toString());
                params.put("expiredDate", expiryDate);
                params.put("idType", "0");
                params.put("phoneNO", mobileInput.getText().toString());
                params.put("validCode", checkCodeInput.getText().toString());
                params.put("authToken", authToken);
                postRequest(params, "https://api.service.example/payment/api/credit/bind");
            }
            break;
        }
    }

}
