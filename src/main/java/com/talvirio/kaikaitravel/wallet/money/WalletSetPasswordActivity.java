/*
 * First step of the wallet payment-password flow: it reads a six-digit entry from the grid view
 * and acts on it according to the "type" extra. In "revisions" mode the entry is the old password,
 * which a server request checks; on success the activity relaunches itself with type
 * "set_revisions" and the verified password as "old_pws", so the second pass collects the new
 * password. In other modes the entry is the new password. It is rejected if it equals "old_pws";
 * otherwise it goes to WalletSetPasswordTwoActivity for confirmation, together with the type and
 * the "sign", "timeStamp" and "validatecode" extras.
 */
package com.talvirio.kaikaitravel.wallet.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.gridpasswordview.GridPasswordView;
import com.talvirio.kaikaitravel.wallet.money.view.TimeAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletSetPasswordActivity extends BaseActivity implements OnClickListener {

    private TextView titleView;
    private TextView errorView;
    private ImageView backButton;
    /**
     * Previous password from the "old_pws" extra; null when the extra is absent, as in the first
     * "revisions" pass or in "set" mode. A complete entry equal to it is rejected.
     */
    String oldPassword;
    GridPasswordView gridPassword;
    private LoadingDialog loadingDialog;
    /**
     * Last complete entry; written in onPasswordComplete before verifyOldPassword or the
     * next-screen intent reads it.
     */
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_setpassword);
        initView();
    }

    private void initView() {
        oldPassword = "";
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        gridPassword = (GridPasswordView) findViewById(R.id.gd_wallet_password);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        TextView hintView = (TextView) findViewById(R.id.password_tv_wallet);
        errorView = (TextView) findViewById(R.id.password_tv_wallet_eeror);
        gridPassword.getPassWord();
        // Final so the listener below can read it; the mode picks the title and hint here and the
        // branch taken in onPasswordComplete.
        final String type = getIntent().getStringExtra("type");
        oldPassword = getIntent().getStringExtra("old_pws");
        // Three cases: "revisions" asks for the old password, "set" asks for a first password, and
        // any other value asks for the new password of a change. The other values include
        // "set_revisions" from the self-relaunch and null.
        if ("revisions".equals(type)) {
            titleView.setText("修改支付密码");
            hintView.setText("请输入旧的支付密码，以验证您的身份");
        } else if ("set".equals(type)) {
            titleView.setText("设置支付密码");
            hintView.setText("请设置您的6位数支付密码");
        } else {
            titleView.setText("修改支付密码");
            hintView.setText("请设置新的6位数支付密码");
        }
        gridPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Any edit hides a same-password message left by an earlier complete entry.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onPasswordComplete(String psw) {
                password = psw;
                // Example: with type "set_revisions" and old_pws "123456", entering "123456" shows
                // the same-password error and stays on this screen, while entering "654321" moves
                // on to the confirm screen.
                if ("revisions".equals(type)) {
                    verifyOldPassword();
                } else if (oldPassword != null && oldPassword.equals(psw)) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("新密码不能和旧密码相同");
                } else {
                    // Forwards everything the confirm screen's submitPassword reads: the mode, the
                    // new password, the old password and the reset values this screen received,
                    // any of which except the new password may be null.
                    Intent intent1 = new Intent(WalletSetPasswordActivity.this, WalletSetPasswordTwoActivity.class);
                    intent1.putExtra("type", type);
                    intent1.putExtra("psw", password.toString());
                    intent1.putExtra("old_pws", oldPassword);
                    intent1.putExtra("sign", getIntent().getStringExtra("sign"));
                    intent1.putExtra("timeStamp", getIntent().getStringExtra("timeStamp"));
                    intent1.putExtra("validatecode", getIntent().getStringExtra("validatecode"));
                    startActivity(intent1);
                    // Finishing drops this step, so leaving the confirm screen does not return to
                    // it.
                    finish();
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(MemberUtils.getMoney())) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; it asks for confirmation before abandoning.
        switch (view.getId()) {
            case R.id.navBtnBack:
                showConfirmDialog("是否决定放弃设置支付密码？", "继续设置", "确认放弃");
                break;
            default:
                break;
        }
    }

    // 验证旧密码
    private void verifyOldPassword() {
        loadingDialog.show();
        loadingDialog.setMessage("正在加载...");
        // The member's phone number and the entered password fill the two URL placeholders; the
        // reply code decides the next step.
        String url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.walletVerifyUrl, MemberUtils.getTel(), password);
        ApiRequests.sendFormRequest(this, 0, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the dialog closes and a network or server toast appears; the
                // entered digits stay in the grid.
                loadingDialog.dismiss();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(WalletSetPasswordActivity.this,
                            R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(WalletSetPasswordActivity.this,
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
                    Gson gson1 = new Gson();
                    int code = result.getInt("code");
                    // 200 means the old password was accepted: relaunch this activity in
                    // "set_revisions" mode carrying the verified password, then finish so only the
                    // new instance remains.
                    if (code == 200) {
                        Intent intent = new Intent(WalletSetPasswordActivity.this, WalletSetPasswordActivity.class);
                        intent.putExtra("type", "set_revisions");
                        intent.putExtra("old_pws", password);
                        startActivity(intent);
                        finish();
                    } else if (code == 4002) {
                        final TimeAlertDialog dialog = new TimeAlertDialog(
                                WalletSetPasswordActivity.this);
                        dialog.setMessageText("支付密码错误，请重试");
                        dialog.setPositiveButton("继续设置", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                gridPassword.clearPassword();
                            }
                        });

                        dialog.setNegativeButton("忘记密码",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                        Intent bindCardIntent = new Intent(
                                                WalletSetPasswordActivity.this,
                                                ForgetPasswordActivity.class);
                                        startActivity(bindCardIntent);

                                    }
                                });
                    } else {
                        // Other codes toast the server's "msg"; a reply that is not JSON or lacks
                        // "code" is only logged.
                        ApiRequests.showToast(WalletSetPasswordActivity.this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Two-button prompt used when abandoning: the left button only dismisses it, the right one
     * dismisses it and finishes the activity.
     */
    private void showConfirmDialog(String message, String leftBtn, String rightBtn) {
        final TimeAlertDialog dialog = new TimeAlertDialog(this);
        dialog.setMessageText(message);
        dialog.setPositiveButton(leftBtn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(rightBtn, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key to open the abandon prompt; the base handler is never called and
        // false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下的如果是BACK
            showConfirmDialog("是否决定放弃设置支付密码？", "继续设置", "确认放弃");
        }
        return false;
    }

}
