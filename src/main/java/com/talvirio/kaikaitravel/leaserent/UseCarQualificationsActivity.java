/*
 * Shows the renter's qualification statuses (deposit, driving licence, sesame credit
 * authorization) and sends each tap to the matching follow-up screen. onResume calls
 * loadQualificationStatus every time the screen comes to the foreground, so changes made in the
 * screens this one opens show up on return. That request stores the deposit and licence statuses
 * in fields and sets the row labels. onClick then reads those fields to choose the target screen
 * and its extras. The sesame row does not use the stored status; checkSesameCredit makes a
 * separate request and picks one of four screens from the server's creditStatus.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.setting.MyDepositeActivtiy;
import com.talvirio.kaikaitravel.setting.MyDepositeWithdrawalsActivtiy;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.zima.NoDepositActivity;
import com.talvirio.kaikaitravel.zima.NoPointActivity;
import com.talvirio.kaikaitravel.zima.OkDepositActivity;
import com.talvirio.kaikaitravel.zima.ZimaMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车用车人资质
 */
public class UseCarQualificationsActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton;
    TextView titleView;
    TextView navRightButton;

    TextView drivingLicenseView;
    TextView sesameCreditView;
    TextView depositView;
    TextView qualificationsPayView;
    RelativeLayout depositLayout;//保证金
    RelativeLayout sesameCreditLayout;//芝麻信用免押金
    RelativeLayout drivingLicenseLayout;//驾驶证认证

    /**
     * Raw licence status from the server ("yes", "not" or anything else), stored so onClick can
     * map it to a memberStatus extra; null until the first successful response.
     */
    private String drivingLicenseStatus;//驾驶证认证状态
    /**
     * Raw deposit status from the qualification request; null until it succeeds, and onClick
     * ignores deposit taps while it is null.
     */
    private String depositStatus;
    /**
     * Deposit amount from the same response, read with optString, so it is an empty string when
     * the server omits it; passed on to the withdrawal screen.
     */
    private String depositAmount;


    /**
     * Only binds views and listeners; no data is loaded here, because onResume runs right after
     * onCreate and performs the load.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_car_qualifications);
        KaiKaiApp.registerActivity(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("用车资质");
        navRightButton = (TextView) findViewById(R.id.navTopBtnRight);
        drivingLicenseView = (TextView) findViewById(R.id.tv_jiazhaorenzheng);
        sesameCreditView = (TextView) findViewById(R.id.tv_zhimaxinyong);
        depositView = (TextView) findViewById(R.id.tv_zhifuyajin);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        qualificationsPayView = (TextView) findViewById(R.id.tv_qualifications_zhifu);
        depositLayout = (RelativeLayout) findViewById(R.id.ry_qualifications_yajin);
        depositLayout.setOnClickListener(this);
        drivingLicenseLayout = (RelativeLayout) findViewById(R.id.ry_qualifications_jiaozhao);
        drivingLicenseLayout.setOnClickListener(this);
        sesameCreditLayout = (RelativeLayout) findViewById(R.id.ry_qualifications_zhimaxinyong);
        sesameCreditLayout.setOnClickListener(this);
        navRightButton.setVisibility(View.VISIBLE);
        // Analytics visit event, sent once per creation rather than on every resume.
        MobclickAgent.onEvent(this, "hourly_order_qualifiction_visit");

    }


    /**
     * 加载用户的资质信息
     */
    private void loadQualificationStatus() {
        // Shows a loading dialog for the status request; the error and success callbacks both
        // dismiss it, so either outcome closes it.
        LoadingDialogUtils.showLoading(this);
        //获取用户资质认证情况
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.aptitudeUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // "data" is read before the code check, so a response without a data object
                    // goes straight to the catch block and shows no toast.
                    JSONObject jsonObject = object.getJSONObject("data");
                    if (object.getInt("code") == 200) {
                        // Kept for onClick, which branches on the same three cases as the labels
                        // below.
                        depositStatus = jsonObject.getString("deposit");
                        depositAmount = jsonObject.optString("depositAmount");
                        // Three-way mapping: "yes" means paid, "not" means unpaid (red prompt),
                        // and any other value is shown as a withdrawal in progress.
                        if (jsonObject.getString("deposit").equals("yes")) {
                            depositView.setText("已缴纳");
                        } else if (jsonObject.getString("deposit").equals("not")) {
                            depositView.setText("去缴纳");
                            depositView.setTextColor(Color.parseColor("#ff7061"));
                        }else {
                            depositView.setText("提现中");
                            depositView.setTextColor(Color.parseColor("#ff7061"));
                        }

                        drivingLicenseStatus = jsonObject.getString("drivingLicense");
                        // Same pattern for the licence: "yes" is verified, "not" is a red prompt
                        // to verify, and any other value is shown in red as under review.
                        if ("yes".equals(drivingLicenseStatus)) {
                            drivingLicenseView.setText("已认证");
                        } else if ("not".equals(drivingLicenseStatus)) {
                            drivingLicenseView.setText("去认证");
                            drivingLicenseView.setTextColor(Color.parseColor("#ff7061"));
                        }else {
                            drivingLicenseView.setText("审核中");
                            drivingLicenseView.setTextColor(Color.parseColor("#ff7061"));
                        }
                        String sesameStatus = jsonObject.getString("sesameCredit");
                        // "not" gets the red free-deposit prompt. "yes" and every other value
                        // display identically as authorized in the bt_brak color, so only "not"
                        // changes this row's appearance.
                        if ("yes".equals(sesameStatus)) {
                            sesameCreditView.setText("已授权");
                            sesameCreditView.setTextColor(UseCarQualificationsActivity.this.getResources().getColor(R.color.bt_brak));
                        } else if ("not".equals(sesameStatus)) {
                            sesameCreditView.setText("申请免押金");
                            sesameCreditView.setTextColor(Color.parseColor("#ff7061"));
                        } else {
                            sesameCreditView.setTextColor(UseCarQualificationsActivity.this.getResources().getColor(R.color.bt_brak));
                            sesameCreditView.setText("已授权");
                        }
                    } else {
                        // On a non-200 code, the server's message is read from inside the data
                        // object, not from the top level.
                        ApiRequests.showToast(UseCarQualificationsActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the labels keep whatever text they had
                    // before.
                    e.printStackTrace();
                }
            }

        }, false);
    }

    public void loadDepositDetail() {
        ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/hourlyRate/api/v1.0/deposite/amount/detail", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject jsonObject = object.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Reloads on each resume, so statuses refresh after the user returns from the deposit, licence
     * or sesame screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadQualificationStatus();

    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                this.finish();
                break;
            case R.id.ry_qualifications_yajin:
                MobclickAgent.onEvent(UseCarQualificationsActivity.this, "qualification_deposit_click");

                // The target depends on the stored status: "yes" opens the deposit screen with
                // extra "1", "not" opens it with "9", and any other non-null value opens the
                // withdrawal screen with the deposit amount.
                if ("yes".equals(depositStatus)) {
                    depositView.setText("已缴纳");
                    Intent intent = new Intent(this, MyDepositeActivtiy.class);
                    intent.putExtra("deposite", "1");
                    startActivity(intent);
                    MobclickAgent.onEvent(UseCarQualificationsActivity.this, "hourly_order_qualifiction_deposit_rentcar_click");
                } else if ("not".equals(depositStatus)) {
                    MobclickAgent.onEvent(UseCarQualificationsActivity.this, "hourly_order_qualifiction_deposit_apply_click");
                    depositView.setText("去缴纳");
                    depositView.setTextColor(Color.parseColor("#ff7061"));
                    Intent intent = new Intent(this, MyDepositeActivtiy.class);
                    intent.putExtra("deposite", "9");
                    startActivity(intent);
                } else if (depositStatus != null) {
                    depositView.setText("提现中");
                    depositView.setTextColor(Color.parseColor("#ff7061"));
                    Intent intent = new Intent(this, MyDepositeWithdrawalsActivtiy.class);
                    intent.putExtra("deposite",depositAmount);
                    startActivity(intent);
                }
                break;
            case R.id.ry_qualifications_zhimaxinyong:
                MobclickAgent.onEvent(UseCarQualificationsActivity.this, "hourly_order_qualifiction_sesame_click");
                // Does not use a stored status; this starts a new request and navigates from its
                // response.
                checkSesameCredit();
                break;
            case R.id.ry_qualifications_jiaozhao:
                MobclickAgent.onEvent(UseCarQualificationsActivity.this, "hourly_order_qualifiction_drivinglicense_click");
                // The licence screen always opens. A null status (nothing loaded yet) falls into
                // the final else and is sent as "auditing", the same as any unrecognized value.
                Intent intent = new Intent(this, AuthMainActivity.class);
                if ("yes".equals(drivingLicenseStatus)) {
                    intent.putExtra("memberStatus", "approve");
                } else if("not".equals(drivingLicenseStatus)){
                    intent.putExtra("memberStatus", "notAudit");
                    MobclickAgent.onEvent(UseCarQualificationsActivity.this, "qualification_drivinglicense_click");
                }else{
                    intent.putExtra("memberStatus", "auditing");
                }
                startActivity(intent);
                break;
        }
    }

    //判断芝麻信用的授权情况
    public void checkSesameCredit() {
        // Loading dialog for the credit-status request; both callbacks dismiss it before doing
        // anything else.
        LoadingDialogUtils.showLoading(this);

        ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/payment/api/v2.0/zmxy/creditStatus", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(UseCarQualificationsActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 200 leads anywhere; other codes, and creditStatus values outside 1
                    // to 4, just close the dialog and leave the user on this screen.
                    if (object.getInt("code") == 200) {
                        // creditStatus chooses the screen, and each screen gets the status as
                        // constant_data plus score strings in the numbered extras.
                        int real = object.getJSONObject("data").getInt("creditStatus");
                        String zmScorestr = object.getJSONObject("data").getString("zmScore");
                        String zmScoreLimitstr = object.getJSONObject("data").getString("zmScoreLimit");
                        //按授权状态跳转到对应页面
                        if (real == 1) {
                            // Status 1 opens the sesame main screen with only the score limit as
                            // constant_data1, not the user's score.
                            MobclickAgent.onEvent(UseCarQualificationsActivity.this, "qualification_sesamecredit_click");
                            MobclickAgent.onEvent(UseCarQualificationsActivity.this, "hourly_order_verificationmode_sesame_apply_click");
                            Intent intent = new Intent(UseCarQualificationsActivity.this, ZimaMainActivity.class);
                            intent.putExtra("constant_data", real);
                            intent.putExtra("constant_data1", zmScoreLimitstr);
                            startActivity(intent);
                        } else if (real == 2) {
                            // Status 2 opens the deposit-free-granted screen with the user's
                            // score.
                            Intent intent = new Intent(UseCarQualificationsActivity.this, OkDepositActivity.class);
                            intent.putExtra("constant_data", real);
                            intent.putExtra("constant_data1", zmScorestr);
                            startActivity(intent);
                        } else if (real == 3) {
                            // Status 3 opens the no-deposit-waiver screen with both the user's
                            // score and the limit, so it can compare them.
                            Intent intent = new Intent(UseCarQualificationsActivity.this, NoDepositActivity.class);
                            intent.putExtra("constant_data", real);
                            intent.putExtra("constant_data1", zmScorestr);
                            intent.putExtra("constant_data2", zmScoreLimitstr);
                            startActivity(intent);
                        } else if (real == 4) {
                            // Status 4 opens the no-score screen with the same two score extras as
                            // status 3.
                            Intent intent = new Intent(UseCarQualificationsActivity.this, NoPointActivity.class);
                            intent.putExtra("constant_data", real);
                            intent.putExtra("constant_data1", zmScorestr);
                            intent.putExtra("constant_data2", zmScoreLimitstr);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    // A missing field or a non-numeric creditStatus is only logged, and no screen
                    // opens.
                    e.printStackTrace();
                }
            }
        }, false);
    }

}
