/*
 * Collects a name and ID number for a credit authorization and hands them to a web view that
 * carries on the flow. onCreate reads the score limit ("constant_data1") and sourceType
 * ("constant_data", default 0) before initViews runs. initViews fills the tip text with the limit,
 * fetching it through queryCreditLimit when none was passed. It also prefills and locks the
 * identity fields for members past audit, and enables the ok button only while both fields are
 * filled. Tapping ok logs an analytics event chosen by sourceType and calls requestAuth, whose
 * success path calls openAuthWebView with the same trimmed values and sourceType.
 */
package com.talvirio.kaikaitravel.zima;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.setting.view.AuthDialog;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:ZimaMainActivity.java<br>
 * Description: 芝麻积分皮面<br>
 */
public class ZimaMainActivity extends BaseActivity implements View.OnClickListener {
    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private Button okButton;
    private EditText nameEdit;
    private EditText carIdEdit;
    /**
     * Picks the analytics event logged on ok and is forwarded unchanged to the web view as
     * "constant_data1"; 1 selects one event name and any other value selects the other.
     */
    private int sourceType = 0;
    /**
     * Filled from MemberUtils in initViews. The values "notAudit" and "auditing" leave the fields
     * empty and editable; any other value prefills them.
     */
    private String auditStatus = "";
    private TextView tipView;
    private String limit;//信用限制分

    @Override
    protected String getPageName() {
        return ZimaMainActivity.this.getClass().getName();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zima_mian_activity);
        limit = getIntent().getStringExtra("constant_data1");
        sourceType = getIntent().getIntExtra("constant_data", 0);
        initViews();
    }

    /**
     * Fetches the limit from the server and fills it into the tip. On a network error, a code
     * other than 200 or unparsable JSON, the tip keeps its "x" placeholder. The loading dialog is
     * dismissed first in both callbacks.
     */
    public void queryCreditLimit() {
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(ZimaMainActivity.this, 0, "https://api.service.example/payment/api/v2.0/zmxy/creditStatus", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissLoading();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // Overwrites the field too, so the stored limit matches the text shown. A
                        // missing "data" or "zmScoreLimit" key throws JSONException, which is only
                        // logged.
                        limit = json.getJSONObject("data").getString("zmScoreLimit");
                        String info = tipView.getText().toString();
                        tipView.setText(info.replace("x",limit));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, false);
    }

    private void initViews() {
        //按钮
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        //实名认证
        okButton.setEnabled(false);
        auditStatus = MemberUtils.getMemberStatus();
        // 顶部栏控件初始化
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZimaMainActivity.this.finish();
            }
        });
        tipView = (TextView) findViewById(R.id.textView17);
        // Only an absent or empty extra triggers the network query; a passed limit is spliced in
        // directly, so "x" with "600" becomes "600".
        if(TextUtils.isEmpty(limit)){
            queryCreditLimit();
        }else{
            String info = tipView.getText().toString();
            tipView.setText(info.replace("x",limit));
        }
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("芝麻信用");
        nameEdit = (EditText) findViewById(R.id.name);
        carIdEdit = (EditText) findViewById(R.id.carId);
        // Members in any state other than "notAudit" or "auditing" get their stored name and ID
        // filled in and made non-focusable, so the request uses the identity already on file.
        if (!auditStatus.equals("notAudit") && !auditStatus.equals("auditing")) {
            nameEdit.setText(MemberUtils.getMemberName());
            nameEdit.setFocusable(false);
            carIdEdit.setText(MemberUtils.getIdCard());
            carIdEdit.setFocusable(false);
            final AuthDialog authDialog = new AuthDialog(ZimaMainActivity.this);
            authDialog.setButtons("为保持信息一致，系统默认采用您驾照认证的身份信息进行免押金申请，该信息不支持修改，如需修改，请联系在线客服协助您重新认证", "", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authDialog.dismiss();
                }
            });
        } else {

            nameEdit.setText("");
            carIdEdit.setText("");

        }
        // The initial button state is computed here because the text watchers are added afterwards
        // and so do not see the setText calls above; both trimmed fields must be non-empty.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) || TextUtils.isEmpty(carIdEdit.getText().toString().trim())) {
            okButton.setEnabled(false);
            okButton.setBackgroundResource(R.drawable.un_bg_btn);
        } else {
            okButton.setEnabled(true);
            okButton.setBackgroundResource(R.drawable.bg_btn);
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The edited field counts as filled when it holds any character, spaces included,
                // while the other field must be non-blank after trimming. Typing "a" in the name
                // with an ID of "123" enables the button, and clearing the name disables it again.
                if (s.length() > 0 && !TextUtils.isEmpty(carIdEdit.getText().toString().trim())) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.bg_btn);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.un_bg_btn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        carIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the name watcher: any character in the ID plus a non-blank name
                // enables the button.
                if (s.length() > 0 && !TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.bg_btn);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.un_bg_btn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ok:

                //埋点
                if (sourceType == 1) {
                    MobclickAgent.onEvent(ZimaMainActivity.this, "hourly_order_sesame_apply_click");
                } else {
                    MobclickAgent.onEvent(ZimaMainActivity.this, "qualification_sesamecredit_apply");

                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); // 强制显示键盘

                // Hides the soft keyboard using the tapped button's window token before the
                // request starts.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                requestAuth();
                break;
        }
    }


    /**
     * Sends the trimmed ID as "cardId" and the trimmed name as "name", and dismisses the loading
     * dialog first in every callback. A NetworkError shows the connection toast and any other
     * error shows the server toast. A 200 code opens the web view, 403001 shows the server's "msg"
     * in a status dialog, and any other code toasts "msg". Unparsable JSON is only logged.
     */
    public void requestAuth() {
        LoadingDialogUtils.showLoading(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cardId", carIdEdit.getText().toString().trim());
        params.put("name", nameEdit.getText().toString().trim());

        ApiRequests.sendFormRequest(ZimaMainActivity.this, 0, "https://api.service.example/payment/api/v2.0/zmxy/auth", params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(ZimaMainActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(ZimaMainActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissLoading();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        openAuthWebView();
                    } else if (code == 403001) {
                        final StatusDialog statusDialog = new StatusDialog(ZimaMainActivity.this);
                        statusDialog.setTitleAndButtons(json.getString("msg"), null, "知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statusDialog.dismiss();
                            }
                        });

                    } else {
                        ApiRequests.showToast(ZimaMainActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }


    public void openAuthWebView() {
        // Each value is percent-encoded with Uri.encode so that spaces, "&" or "=" in the name or
        // ID cannot break the query; a name "A B" is sent as "A%20B".
        String loadUrl = "https://api.service.example/payment/api/v1.0/zmxy/auth2?cardId="+Uri.encode(carIdEdit.getText().toString().trim())+"&name="+Uri.encode(nameEdit.getText().toString().trim());

        Intent intent = new Intent(ZimaMainActivity.this, ZimaWebViewActivity.class);
        // Passes the address under "constant_data" and sourceType under "constant_data1"; this
        // screen is not finished here.
        intent.putExtra("constant_data", loadUrl);
        intent.putExtra("constant_data1", sourceType);
        startActivity(intent);
    }


}
