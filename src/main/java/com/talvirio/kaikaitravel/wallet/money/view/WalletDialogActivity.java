/*
 * Collects the wallet payment password and submits it together with the prepay signing values
 * received in the launch intent. onCreate copies the money and four signing values from the
 * intent, then waits for GridPasswordView to report a complete password, which triggers
 * requestPay. A response code of 1000 returns RESULT_OK with the code and message to the caller
 * and finishes. Any other code clears the grid for another try. Leaving through the close icon or
 * the back key goes through a TimeAlertDialog confirmation first.
 */
package com.talvirio.kaikaitravel.wallet.money.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.ForgetPasswordActivity;
import com.talvirio.kaikaitravel.wallet.money.gridpasswordview.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletDialogActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = WalletDialogActivity.class.getName();

    ImageView closeButton;

    TextView moneyText;

    TextView forgetPasswordText;

    GridPasswordView passwordView;

    private LoadingDialog loadingDialog;

    /**
     * Request body shared by every submit: filled once from the intent, then given the latest pwd
     * on each completed password, so retries resend the same nonceStr, paySign, prepayId and
     * timeStamp.
     */
    private HashMap<String, String> payParams = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_dialog_activity);
        closeButton = (ImageView) findViewById(R.id.im_dialog_close);
        moneyText = (TextView) findViewById(R.id.tv_wallet_dialog_money);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_dialog);
        passwordView = (GridPasswordView) findViewById(R.id.gd_wallet_password_dialog);
        closeButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // A missing money extra shows as the text null after the currency sign, because string
        // concatenation turns a null reference into null.
        moneyText.setText("￥" + getIntent().getStringExtra("money"));
        payParams.put("nonceStr", getIntent().getStringExtra("nonceStr"));
        payParams.put("paySign", getIntent().getStringExtra("paySign"));
        payParams.put("prepayId", getIntent().getStringExtra("prepayId"));
        payParams.put("timeStamp", getIntent().getStringExtra("timeStamp"));

        MemberUtils.requireLogin(WalletDialogActivity.this, null, true);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(String psw) {

            }

            // Fires when all password cells are filled; each call overwrites pwd in the shared map
            // and sends a new request.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onPasswordComplete(String psw) {
                payParams.put("pwd", psw);
                requestPay(payParams);
            }
        });

    }

    /**
     * Shows the loading dialog, then posts payParams to walletPayUrl. Both callbacks dismiss the
     * loading dialog before doing anything else, so it closes on either reply.
     */
    private void requestPay(Map<String, String> payParams) {
        if (loadingDialog != null) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
        // 1 = POST
        ApiRequests.sendJsonRequestTyped(LOG_TAG, 1, ApiEndpoints.walletPayUrl, payParams, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Connectivity failures get the network message; every other Volley error gets the
                // server-exception message.
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(WalletDialogActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(WalletDialogActivity.this, R.string.remoteserverexception);
                }
                loadingDialog.dismiss();
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.dismiss();

                try {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("wallet_click", "wallet_click_pay");
                    // The wallet_click_pay analytics event is logged for every reply, success or
                    // not, before the code is read.
                    MobclickAgent.onEvent(WalletDialogActivity.this, "wallet", map);

                    Gson gson = new Gson();
                    // A missing or non-integer code throws JSONException, which is only printed.
                    // The loading dialog is already closed and the typed password stays in the
                    // grid.
                    final int code = response.getInt("code");

                    // 1000 is the only code treated as success; the caller gets it and the
                    // server's msg as result extras.
                    if (code == 1000) {
                        Intent intent = new Intent();
                        intent.putExtra("code", code);
                        intent.putExtra("msg", response.getString("msg"));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Clearing lets the user type the password again, which fires
                        // onPasswordComplete and a new request with the same signing values.
                        passwordView.clearPassword();
                        ApiRequests.showToast(WalletDialogActivity.this, response.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_dialog_close:
                showExitConfirmDialog();
                break;
            // Opens the forgot-password screen on top without finishing, so the user returns to
            // this password grid.
            case R.id.tv_forget_dialog:
                Intent intent = new Intent(WalletDialogActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * TimeAlertDialog shows itself in its constructor, so no show call follows. The button
     * labelled 取消 (cancel) only closes the prompt. 离开 (leave) closes it and finishes without
     * setResult, so the caller gets the default canceled result.
     */
    private void showExitConfirmDialog() {
        TimeAlertDialog dialog = new TimeAlertDialog(WalletDialogActivity.this);
        dialog.setMessageText("当前支付未完成，是否决定离开");
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Back asks for confirmation instead of closing at once; super is not called for any key, and
     * false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirmDialog();
                break;
            default:
                break;
        }
        return false;
    }
}
