/*
 * Logs a user in with a mobile number and a check code requested from the server, in place of a
 * password. Watchers on the two text fields enable or disable the get-code and next buttons. A
 * get-code click flows through requestCheckCode, postRequest and handleResponse, which on success
 * starts the countdown runnable r. A next click flows through login, postRequest, handleResponse
 * and handleLoginResponse into onLoginSuccess, which stores the member and session and finishes
 * with RESULT_OK. The handler, the tick counter i and r are shared between the countdown,
 * resetCheckCodeButton and onLoginSuccess.
 */
package com.talvirio.kaikaitravel.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.WebActivity;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.LoginChangedEvent;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.gen.CookieEntity;
import com.talvirio.kaikaitravel.gen.CookieGeDao;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.CacheHelper;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.Md5Utils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.LowBatteryDialog;
import com.talvirio.kaikaitravel.view.PhoneDialog;

import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class NoPasswordLoginActivity extends BaseActivity implements View.OnClickListener {


    private static final String LOGIN_URL = "web/loginWeb/loginWithOutPW.ihtml";
    private static final String CHECK_CODE_URL = "web/loginWeb/v2/getLoginCheckCode.ihtml";
    private ImageView mobileClearIcon;
    private ImageView checkCodeClearIcon;
    private Button getCheckCodeButton;
    private Button nextStepButton;
    /**
     * Created with the activity, so runnables posted here run on the UI thread and may touch the
     * views directly.
     */
    private Handler handler = new Handler();
    /**
     * Countdown tick counter; r reads it for the seconds shown and increments it, and
     * resetCheckCodeButton sets it back.
     */
    private int i = 0;
    private EditText mobilePhone;
    private EditText checkCodeEdit;
    private TextView navTitleView;
    private TextView protocolView;
    /**
     * Optional activity to open after a successful login; it is null when the launching intent has
     * no "class" extra.
     */
    private Class nextActivityClass;
    private ImageView navBackIcon;
    private LowBatteryDialog dialog;
    private PhoneDialog callServiceHelper;
    /**
     * Identifies the CALL_PHONE permission request so onRequestPermissionsResult can tell its
     * result apart.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 2;
    private CookieGeDao cookieDao;
    private CookieEntity savedLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_password_login);
        cookieDao = KaiKaiApp.getInstance().getDaoSession().getCookieDao();
        // The extra is read as a Class; a missing extra leaves it null, and onLoginSuccess then
        // only finishes.
        nextActivityClass = (Class) getIntent().getSerializableExtra("class");
        KaiKaiApp.registerActivity(this);
        // FLAG_SECURE keeps this window out of screenshots and out of non-secure displays while
        // the number and code are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initViews();
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    public void initViews() {
        protocolView = (TextView) findViewById(R.id.protocol);
        protocolView.setOnClickListener(this);
        callServiceHelper = new PhoneDialog(this);
        mobileClearIcon = (ImageView) findViewById(R.id.mobile_del_iv);
        mobileClearIcon.setOnClickListener(this);
        checkCodeClearIcon = (ImageView) findViewById(R.id.checkCode_del_iv);
        checkCodeClearIcon.setOnClickListener(this);
        getCheckCodeButton = (Button) findViewById(R.id.getCheckCode);
        getCheckCodeButton.setOnClickListener(this);
        nextStepButton = (Button) findViewById(R.id.nextStep);
        nextStepButton.setOnClickListener(this);
        mobilePhone = (EditText) findViewById(R.id.mobilePhone);
        mobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int before, int after, int count) {
                if (s.length() > 0) {
                    mobileClearIcon.setVisibility(View.VISIBLE);
                } else {
                    mobileClearIcon.setVisibility(View.GONE);
                }
                // The get-code button follows the number's validity on every edit, even
                // mid-countdown; the next tick of r disables it again until the countdown ends.
                if (isValidMobile(mobilePhone.getText().toString())) {
                    getCheckCodeButton.setBackgroundResource(R.drawable.bg_btn);
                    getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
                    getCheckCodeButton.setEnabled(true);
                } else {
                    getCheckCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
                    getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
                    getCheckCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkCodeEdit = (EditText) findViewById(R.id.checkCode);
        checkCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int before, int after, int count) {
                if (s.length() > 0) {
                    checkCodeClearIcon.setVisibility(View.VISIBLE);
                } else {
                    checkCodeClearIcon.setVisibility(View.GONE);
                }
                // The next button needs a non-empty code and a valid number, but it is
                // re-evaluated only when the code field changes, not when the number field does.
                if (s.length() > 0 && isValidMobile(mobilePhone.getText().toString())) {
                    nextStepButton.setBackgroundResource(R.drawable.bg_btn);
                    nextStepButton.setTextColor(getResources().getColor(R.color.background_color));
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setBackgroundResource(R.drawable.bg_unbtn);
                    nextStepButton.setTextColor(getResources().getColor(R.color.background_color));
                    nextStepButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        navTitleView = (TextView) findViewById(R.id.navTitle);
        navTitleView.setText("登录");

        navBackIcon = (ImageView) findViewById(R.id.navBtnBack);
        navBackIcon.setOnClickListener(this);
    }

    /**
     * Countdown tick, first posted by handleResponse one second after a successful code request.
     * With i at 0 the first tick shows 60s; each tick reposts itself a second later until i
     * reaches 60, when 0s is shown and resetCheckCodeButton runs.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            long sec = 60 - i;
            getCheckCodeButton.setText("验证码(" + String.valueOf(sec)+"s" + ")");
            getCheckCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
            getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
            getCheckCodeButton.setEnabled(false);

            if (i < 60) {
                handler.postDelayed(this, 1000);
            } else {
                resetCheckCodeButton();
            }
            // This runs after resetCheckCodeButton has set i to 1 on the last tick, so i is left
            // at 2 and a later countdown's first tick shows 58s.
            i++;
        }
    };

    /**
     * Validates the number, records a click event, then asks the server for a code; the countdown
     * starts only after the server answers with code 200.
     */
    private void requestCheckCode() {
        String mobile = mobilePhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ApiRequests.showToast(this, "请输入正确的手机号码");
        } else if (isValidMobile(mobile)) {
            //统计点击获取验证码次数
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("getcode_click", "getcode_click");
            MobclickAgent.onEvent(this, "gecode", map);
            Map<String, String> body = new HashMap<>();
            body.put("mobilePhone", mobile);
            // randomNum is an int from 0 to 9999 sent alongside the sign. For example, number
            // 13800000000 with randomNum 42 signs the UTF-8 MD5 of "1380000000042client".
            String randomNum = String.valueOf((int) (Math.random() * 10000));
            String signed_str = Md5Utils.md5(mobile + randomNum + "client", "UTF-8");
            body.put("randomNum", randomNum);
            body.put("sign", signed_str);
            postRequest(body, CHECK_CODE_URL);
        } else {
            ApiRequests.showToast(this, "请输入正确的手机号码");
        }
    }

    /**
     * Accepts exactly 11 ASCII digits where the first is 1. For example, "13800000000" matches,
     * while the ten-digit "1380000000" and "+8613800000000" do not. The pattern is compiled again
     * on every call, and a null argument is not handled.
     */
    public static boolean isValidMobile(String mobile) {
        String check = "^[1][0-9][0-9]{9}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(mobile);
        return matcher.matches();
    }

    private void login(String phoneNumber, String checkCode) {
        Map<String, String> body = new HashMap<>();
        //删除已存储的cookie
        java.net.CookieManager cookieManager = (java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler();
        CookieStore cookieStore = cookieManager.getCookieStore();
        cookieStore.removeAll();
        if (isValidMobile(phoneNumber)) {
            String coordinateCityName = PreferenceUtils.getString("cityName", "长春市");
            String coordinateCityCode = PreferenceUtils.getString("cityCode", "0431");
            // A stored but empty or null city falls back to the same defaults used when nothing is
            // stored.
            if (coordinateCityName == null || coordinateCityName.equals("")) {
                coordinateCityName = "长春市";
            }
            if (coordinateCityCode == null || coordinateCityCode.equals("")) {
                coordinateCityCode = "0431";
            }
            // ANDROID_ID is sent as the device identifier, alongside the push ids read from
            // preferences, which default to "" and "0".
            body.put("deviceId", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            body.put("mobilePhone", phoneNumber);
            body.put("checkCode", checkCode);
            body.put("pushUserId", PreferenceUtils.getString("userId", ""));
            body.put("pushChannelId", PreferenceUtils.getString("channelId", "0"));
            body.put("mobileType", String.valueOf(1));
            body.put("coordinateCityName", coordinateCityName);
            body.put("coordinateCityCode", coordinateCityCode);
            postRequest(body, LOGIN_URL);
        } else {
            ApiRequests.showToast(this, "请输入正确的手机号码");
        }
    }

    /**
     * Stops the countdown and restores the button. The label and enabled state depend on whether
     * the current number is valid, so an invalid number leaves the button disabled with its
     * initial label.
     */
    private void resetCheckCodeButton() {
        // Set to 1 rather than 0; together with the i++ at the end of r, this decides where the
        // next countdown starts.
        i = 1;
        handler.removeCallbacks(r);
        if (isValidMobile(mobilePhone.getText().toString())) {
            getCheckCodeButton.setText("重新发送");
            getCheckCodeButton.setBackgroundResource(R.drawable.bg_btn);
            getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
            getCheckCodeButton.setEnabled(true);
        } else {
            getCheckCodeButton.setText("获取验证码");
            getCheckCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
            getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
            getCheckCodeButton.setEnabled(false);
        }
    }


    /**
     * Shows the loading dialog, posts the form to the base URL plus action, and dismisses the
     * dialog on either outcome. The action string is passed on so handleResponse can tell a code
     * request from a login.
     */
    private void postRequest(Map<String, String> body, final String action) {
        LoadingDialogUtils.showLoading(this);
        // The loading text is chosen by comparing action with the two endpoint constants; any
        // other action keeps the dialog's default text.
        if (action.equals(LOGIN_URL)) {
            LoadingDialogUtils.setLoadingText("正在登录...");
        }

        if (action.equals(CHECK_CODE_URL)) {
            LoadingDialogUtils.setLoadingText("正在获取验证码...");
        }
        ApiRequests.postForm(this, "https://api.mobility.example/" + action, body, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                // Volley NetworkError, meaning no connection could be made, gets the connection
                // message; every other failure, including server error statuses, gets the
                // remote-server message.
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(NoPasswordLoginActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(NoPasswordLoginActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadingDialogUtils.dismissLoading();
                handleResponse(s, action);
            }
        }, false);
    }

    /**
     * Dispatches on the "code" field. 200 continues the code-request or login flow, 2001 shows the
     * "datas" text in the two-button dialog, and any other code toasts "datas". Text that is not
     * JSON or lacks "code" only prints a stack trace, and the loading dialog has already been
     * dismissed by then.
     */
    public void handleResponse(String s, String action) {
        try {
            JSONObject respObj = new JSONObject(s);
            int code = respObj.getInt("code");
            if (code == 200) {
                if (action.equals(CHECK_CODE_URL)) {
                    // When the response carries a "checkCode" field, its value is shown as a
                    // toast.
                    if (respObj.has("checkCode")) {
                        ApiRequests.showToast(NoPasswordLoginActivity.this, respObj.getString("checkCode"));
                    }
                    // The first tick runs one second later; disabling the button now blocks a
                    // second request during that gap.
                    handler.postDelayed(r, 1000);
                    getCheckCodeButton.setEnabled(false);
                }
                if (action.equals(LOGIN_URL)) {
                    //统计点击登录次数
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("login_click", "login_click");
                    MobclickAgent.onEvent(this, "login", map);
                    handleLoginResponse(s);

                }
            } else if (code == 2001) {
                String message = respObj.getString("datas");
                showRetryDialog(message);
            } else {
                ApiRequests.showToast(NoPasswordLoginActivity.this, respObj.getString("datas"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog with the server's message. The first button only dismisses it. The second
     * button dismisses it and either asks for CALL_PHONE or, if that permission is already
     * granted, shows the service phone dialog.
     */
    public void showRetryDialog(String message) {
        dialog = new LowBatteryDialog(this);
        dialog.setExplain(message);
        dialog.setButton1("明日再试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButton2("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int checkSelfPermission = ContextCompat.checkSelfPermission(NoPasswordLoginActivity.this, Manifest.permission.CALL_PHONE);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NoPasswordLoginActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                } else {
                    callServiceHelper.showAtBottom(NoPasswordLoginActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The phone dialog opens only for this request code with a first result of granted; an
        // empty result array, a denial or any other request code shows the denied toast.
        if (requestCode == CALL_PHONE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callServiceHelper.showAtBottom(this);
        } else {
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses the response a second time and acts only on code 200, passing the "datas" string on;
     * handleResponse calls this only after it has already seen 200.
     */
    public void handleLoginResponse(String s) {
        try {
            JSONObject respObj = new JSONObject(s);
            int code = respObj.getInt("code");
            if (code == 200) {
                onLoginSuccess(respObj.getString("datas"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a login response into local session state. The order is: store the member, store the
     * session id, post LoginChangedEvent, call LoginManager.login, save the member, refresh the
     * cache, optionally open the next screen, then return RESULT_OK and finish.
     */
    public void onLoginSuccess(String datas) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Member>() {
            }.getType();
            // Builds and discards a JSONObject so that a "datas" value that is not a JSON object
            // throws here, before any session state is changed.
            new JSONObject(datas);
            // 统计登录方式
            Map<String, String> map = new HashMap<String, String>();
            String clientId = ApiEndpoints.defaultCode;
            map.put("channelId", clientId);
            MobclickAgent.onEvent(this, "login_android", map);
            java.net.CookieManager cookieManager = (java.net.CookieManager) KaiKaiApp.okHttpClient.getCookieHandler();
            CookieStore cookieStore = cookieManager.getCookieStore();
            List<HttpCookie> cookies = cookieStore.getCookies();
            String sessionId = "";
            // Takes the first cookie named JSESSIONID, ignoring case; without one, an empty
            // session id is stored. The loop's i is local and is not the countdown counter.
            for (int i = 0; i < cookies.size(); i++) {
                if (("JSESSIONID").equalsIgnoreCase(cookies.get(i).getName())) {
                    sessionId = cookies.get(i).getValue();
                    break;
                }
            }
            // Gson maps "datas" onto Member through the TypeToken type; fields missing from the
            // JSON keep their defaults.
            KaiKaiApp.currentMember = gson.fromJson(datas, type);
            MemberUtils.setJsessionId(sessionId);
            EventBus.getDefault().post(new LoginChangedEvent(true));
            LoginManager.login(this);
            MemberUtils.saveMemberInfo(true,KaiKaiApp.currentMember);
            CacheHelper.refresh();
            if (nextActivityClass != null) {
                startActivity(new Intent(this, nextActivityClass));
            }
            setResult(RESULT_OK);
            finish();
            //成功后 重置验证码
            handler.removeCallbacks(r);
            getCheckCodeButton.setText("获取验证码");
            getCheckCodeButton.setEnabled(true);
            checkCodeEdit.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a single row with id 1. An empty table gets nick and sessionid; otherwise row 1 is
     * updated with an empty first value and nick. It reads the DAO afresh rather than using the
     * cookieDao field.
     */
    private void saveLoginRecord(String nick, String sessionid) {
        CookieGeDao cookieDao = KaiKaiApp.getInstance().getDaoSession().getCookieDao();
        if (cookieDao.loadAll().size() == 0) {
            savedLogin = new CookieEntity(1L, nick, sessionid);
            cookieDao.insert(savedLogin);
        } else {
            savedLogin = new CookieEntity(1L, "", nick);
            cookieDao.update(savedLogin);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                exitPage();
                break;
            case R.id.mobile_del_iv:
                // Clearing the text also fires the number watcher, which hides the icon and
                // disables the get-code button; these lines set the same state directly.
                mobilePhone.setText("");
                mobileClearIcon.setVisibility(View.GONE);
                getCheckCodeButton.setEnabled(false);
                break;
            case R.id.checkCode_del_iv:
                // Clearing the text fires the code watcher with an empty string, which already
                // disables the next button.
                checkCodeEdit.setText("");
                checkCodeClearIcon.setVisibility(View.GONE);
                nextStepButton.setEnabled(false);
                break;
            case R.id.getCheckCode:
                requestCheckCode();
                break;
            case R.id.nextStep:
                login(mobilePhone.getText().toString(), checkCodeEdit.getText().toString());
                break;
            case R.id.protocol:
                // Opens the user agreement page in WebActivity; the extras are read there.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://m.mobility.example/help/serviceAgreement.html?noheader=1");
                intent.putExtra("isBannerFlag", 1);
                intent.putExtra("title", "用户协议");
                intent.putExtra("margin", 0);
                startActivityForResult(intent, 0);
                break;
        }

    }

    /**
     * Posts LoginViewBackKeyEvent, returns RESULT_CANCELED, finishes, and hides the soft keyboard
     * using the number field's window token.
     */
    private void exitPage() {
        EventBus.getDefault().post(new LoginViewBackKeyEvent());
        setResult(RESULT_CANCELED);
        finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mobilePhone.getWindowToken(), 0);
    }

    /**
     * The default back handling runs first, and exitPage then posts its event, sets
     * RESULT_CANCELED and hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }
}
