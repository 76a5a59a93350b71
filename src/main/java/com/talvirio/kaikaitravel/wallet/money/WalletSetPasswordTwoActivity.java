/*
 * Confirm step of the wallet payment-password flow: the user re-enters the password received as
 * the "psw" extra, and a matching six-digit entry triggers submission. submitPassword picks one of
 * three requests by mode. "set" creates a password. A change whose "old_pws" value is the literal
 * text "old_pws" takes the reset route with the sign, timeStamp and validatecode extras, and any
 * other change sends the old and new passwords to the modify endpoint. A 200 reply constructs
 * LoadingDialog2. A 508 on the reset route starts a login, and a successful
 * EnergyLoginChangedEvent then resubmits.
 */
package com.talvirio.kaikaitravel.wallet.money;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.IsPasswordBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.view.LoadingDialog2;
import com.talvirio.kaikaitravel.wallet.money.gridpasswordview.GridPasswordView;
import com.talvirio.kaikaitravel.wallet.money.view.TimeAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletSetPasswordTwoActivity extends BaseActivity implements
        OnClickListener {

    private ImageView backButton;
    private Button submitButton;
    private TextView titleView;
    private TextView hintView;
    GridPasswordView gridPassword;
    /**
     * New password from the first screen's "psw" extra; it must be non-null because both listener
     * callbacks call equals on it.
     */
    String password;
    /**
     * Old password from the "old_pws" extra; submitPassword compares it to the literal "old_pws"
     * to choose the reset route, and it may be null in "set" mode.
     */
    String oldPassword;
    String type;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_setpassword_two);
        password = getIntent().getStringExtra("psw");
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        submitButton = (Button) findViewById(R.id.setpassword_btnSubmit);
        gridPassword = (GridPasswordView) findViewById(R.id.gd_wallet_password);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        hintView = (TextView) findViewById(R.id.textView9);
        type = getIntent().getStringExtra("type");
        oldPassword = getIntent().getStringExtra("old_pws");
        // Only "set" gets the create title; every other mode, null included, is treated as a
        // change.
        if ("set".equals(type)) {
            titleView.setText("设置支付密码");
        } else {
            titleView.setText("修改支付密码");
        }
        // The button starts unclickable, and the listener below sets it unclickable again on any
        // mismatch.
        submitButton.setClickable(false);
        gridPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            @TargetApi(16)
            public void onTextChanged(String psw) {
                // An entry that differs from the first password resets the submit button's colour
                // and background and hides the mismatch hint, so the hint shows only right after a
                // wrong complete entry. For example, with first password "123456" each partial
                // entry such as "12" differs and takes this branch.
                if (!password.equals(psw)) {
                    submitButton.setTextColor(Color.parseColor("#9B9B9B"));
                    submitButton.setBackground(WalletSetPasswordTwoActivity.this
                            .getResources().getDrawable(
                                    R.drawable.me_youhui_status_4));
                    hintView.setVisibility(View.GONE);
                    submitButton.setClickable(false);
                }

            }

            @Override
            @TargetApi(16)
            public void onPasswordComplete(String psw) {
                // Submission starts as soon as all six digits match; no button press is involved.
                if (password.equals(psw)) {
                    hintView.setVisibility(View.GONE);
                    submitPassword();
                } else {
                    // Mismatch: the hint is shown and the digits remain; the next edit hides the
                    // hint again through onTextChanged.
                    hintView.setVisibility(View.VISIBLE);
                    submitButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Abandon prompt: the left button keeps the user on this screen, the right button finishes it.
     */
    private void showCancelDialog() {
        final TimeAlertDialog dialog = new TimeAlertDialog(
                WalletSetPasswordTwoActivity.this);
        dialog.setMessageText("是否决定放弃设置支付密码？");
        dialog.setPositiveButton("继续设置", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("确认放弃", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the abandon prompt instead of the base handler; false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        }
        return false;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navBtnBack:
                showCancelDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Retry hook: after the 508 branch starts a login, a successful EnergyLoginChangedEvent
     * submits the same password again with the same mode and extras. Failed login events and other
     * event objects are ignored.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof EnergyLoginChangedEvent) {
            EnergyLoginChangedEvent loginEvent = (EnergyLoginChangedEvent) event;
            if (loginEvent.isSuccess()) {
                submitPassword();
            }
        }
    }

    private void submitPassword() {
        // Example: type "set" fills walletSetUrl with the phone number and new password. A change
        // with oldPassword "123456" and new password "654321" fills walletModifyUrl with the phone
        // number, "654321" and "123456".
        if ("set".equals(type)) {
            String url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.walletSetUrl, MemberUtils.getTel(), password);
            requestPassword(url, 2, null);
        } else {
            titleView.setText("修改支付密码");
            // Reset route: sign and timeStamp go as body fields and validatecode fills the third
            // URL placeholder, all copied from this activity's intent.
            if ("old_pws".equals(oldPassword)) {
                Map<String, String> param1 = new HashMap<>();
                param1.put("sign", getIntent().getStringExtra("sign"));
                param1.put("timeStamp", getIntent().getStringExtra("timeStamp"));
                String url = PlaceholderUtils.fillThreePlaceholders(ApiEndpoints.walletResetUrl, MemberUtils.getTel(),
                        password, getIntent().getStringExtra("validatecode"));
                ApiRequests.sendJsonRequestTyped(this,
                        2, url, param1, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                if (error instanceof NetworkError) {
                                    ApiRequests.showToast(WalletSetPasswordTwoActivity.this,
                                            R.string.networkconnecterror);
                                } else {
                                    ApiRequests.showToast(WalletSetPasswordTwoActivity.this,
                                            R.string.remoteserverexception);
                                }
                            }
                        }, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loadingDialog.dismiss();
                                try {
                                    Gson gson = new Gson();
                                    int code = response.getInt("code");
                                    // 200 constructs LoadingDialog2; unlike requestPassword, this
                                    // route stores no IsPasswordBo code.
                                    if (code == 200) {
                                        new LoadingDialog2(WalletSetPasswordTwoActivity.this);

                                    } else if (code == 508) {
                                        LoginManager.login(WalletSetPasswordTwoActivity.this);
                                    } else {
                                        // Other codes toast the server's "msg"; unparsable JSON is
                                        // only logged.
                                        ApiRequests.showToast(WalletSetPasswordTwoActivity.this, response.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, false);
            } else {
                // Modify route: the old password fills the third URL placeholder after the phone
                // number and the new password.
                String url = PlaceholderUtils.fillThreePlaceholders(ApiEndpoints.walletModifyUrl, MemberUtils.getTel(),
                        password, oldPassword);
                requestPassword(url, 2, null);

            }

        }

    }

    /**
     * Form request shared by the set and modify routes. method and param pass through unchanged to
     * ApiRequests.sendFormRequest, and both callbacks dismiss the loading dialog shown here.
     */
    private void requestPassword(String url, int method, Map<String, String> param) {
        loadingDialog.show();
        loadingDialog.setMessage("正在加载...");
        ApiRequests.sendFormRequest(this, method, url, param, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(WalletSetPasswordTwoActivity.this,
                            R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(WalletSetPasswordTwoActivity.this,
                            R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    Gson gson = new Gson();
                    int code = result.getInt("code");
                    // 200 stores code 200 through IsPasswordBo.setCode with this activity as
                    // context, then constructs LoadingDialog2; any other code toasts "msg", and a
                    // reply that is not JSON is only logged.
                    if (code == 200) {
                        IsPasswordBo passwordBo = new IsPasswordBo();
                        passwordBo.setCode(WalletSetPasswordTwoActivity.this, 200);
                        new LoadingDialog2(WalletSetPasswordTwoActivity.this);
                    } else {
                        ApiRequests.showToast(WalletSetPasswordTwoActivity.this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }
}
