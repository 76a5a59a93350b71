/*
 * Recovers the wallet payment password by SMS code for the signed-in member, whose phone number
 * comes from MemberUtils and cannot be edited. Tapping the code button sends a request, and a
 * successful reply starts a one-second countdown that keeps the button disabled for about a
 * minute. Entering a code enables the next-step button, which sends the phone and code for
 * checking. On success, the returned sign and timestamp, plus the typed code, are handed to
 * WalletSetPasswordActivity and this screen closes. Both requests go through sendRequest, which
 * shows a loading dialog and routes the reply to handleResponse by request type: 0 for the code, 1
 * for the check.
 */
package com.talvirio.kaikaitravel.wallet.money;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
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

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.view.LowBatteryDialog;
import com.talvirio.kaikaitravel.view.PhoneDialog;
import com.talvirio.kaikaitravel.wallet.money.model.SignInfo;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private TextView navTitle;
	private ImageView backButton;
	private Button nextStepButton;
	private ImageView mobileDeleteImage;
	private ImageView checkCodeDeleteImage;
	private EditText mobilePhone;
	private EditText checkCode;
	private Button getCheckCodeButton;
	private TextView forgetPasswordTip;
	/**
	 * Created with the activity on the main thread, so countdownTask runs there and may touch
	 * views directly.
	 */
	private Handler handler = new Handler();
	/**
	 * Seconds already counted by countdownTask; the label shows 60 minus this value, so 0 shows
	 * 60s.
	 */
	private int countdownSeconds = 0;
	private LoadingDialog loadingDialog;
	private LowBatteryDialog messageDialog;
	/**
	 * Created once in initViews and reused both when call permission is already granted and after
	 * it is granted in onRequestPermissionsResult.
	 */
	private PhoneDialog customerServiceCaller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		KaiKaiApp.registerActivity(this);

		// 防止录屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		initViews();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	/**
	 * 初始化页面数据
	 */
	public void initViews() {
		customerServiceCaller = new PhoneDialog(ForgetPasswordActivity.this);
		mobileDeleteImage = (ImageView) findViewById(R.id.mobile_del_iv);
		mobileDeleteImage.setOnClickListener(this);

		checkCodeDeleteImage = (ImageView) findViewById(R.id.checkCode_del_iv);
		checkCodeDeleteImage.setOnClickListener(this);

		getCheckCodeButton = (Button) findViewById(R.id.getCheckCode);
		getCheckCodeButton.setOnClickListener(this);

		nextStepButton = (Button) findViewById(R.id.nextStep);
		nextStepButton.setOnClickListener(this);
		mobilePhone = (EditText) findViewById(R.id.mobilePhone);
		// Filled from the member's stored number and disabled, so the check request in login sends
		// this same number; the code request reads MemberUtils.getTel() directly instead.
		mobilePhone.setText(MemberUtils.getTel());
		mobilePhone.setEnabled(false);
		checkCode = (EditText) findViewById(R.id.checkCode);
		// Runs on every edit: a non-empty code shows the clear icon and enables next step, while
		// clearing it, including via the clear icon, hides the icon and disables the button again.
		checkCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					checkCodeDeleteImage.setVisibility(View.VISIBLE);
				} else {
					checkCodeDeleteImage.setVisibility(View.GONE);
				}

				if (s.length() > 0) {
					nextStepButton.setBackgroundResource(R.drawable.bg_btn);
					nextStepButton.setTextColor(getResources().getColor(R.color.white));
					nextStepButton.setEnabled(true);
				} else {
					nextStepButton.setBackgroundResource(R.drawable.bg_unbtn);
					nextStepButton.setTextColor(getResources().getColor(R.color.background_color));
					nextStepButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		forgetPasswordTip = (TextView) findViewById(R.id.forget_password_tv);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("找回支付密码");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * 校验手机号是否正确
	 */
	public static boolean isValidMobile(String number) {
		// Null or empty input yields false before any matching. Otherwise the whole string must be
		// 11 digits starting with 1 and then 3, 5 or 8: 13812345678 passes, while 12812345678 and
		// 1381234567 fail.
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return number.matches("[1][358]\\d{9}");
		}
	}

	/**
	 * Request code passed to requestPermissions for CALL_PHONE and matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CALL_PHONE = 2;

	/**
	 * 登录
	 */
	private void login(String tel, String pws) {
		// Type 1 makes sendRequest show the logging-in message and sends handleResponse into the
		// verification branch.
		int requestType = 1;
		// The two placeholders receive the phone number and the typed code, in that order.
		String url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.walletCheckValidateCodeUrl, tel, pws);
		sendRequest(requestType, url);
	}

	/**
	 * 获取Code
	 */
	private void requestCheckCode() {
		// Type 0 selects the code-request message and, on success, the countdown branch.
		int requestType = 0;
		Map<String, String> onEvent = new HashMap<String, String>();
		onEvent.put("login_button", "get_code");
		// The analytics event is recorded on every tap, whether or not the request later succeeds.
		MobclickAgent.onEvent(this, "login", onEvent);
		String tel = MemberUtils.getTel();
		String url = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.walletValidateCodeUrl, tel);
		sendRequest(requestType, url);
	}

	/**
	 * 设置获取验证码按钮
	 */
	private void resetCheckCodeButton() {
		// Setting 1 here is followed by the trailing increment in countdownTask, so the counter is
		// 2 afterwards and a later countdown's first tick shows 58s.
		countdownSeconds = 1;
		// Removes any pending tick so no further countdown update runs after the reset.
		handler.removeCallbacks(countdownTask);
		getCheckCodeButton.setText("重新发送");
		getCheckCodeButton.setBackgroundResource(R.drawable.bg_btn);
		getCheckCodeButton.setTextColor(getResources().getColor(R.color.integral_front));
		getCheckCodeButton.setEnabled(true);
	}

	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {

			// The first tick runs with the counter at 0 and shows 60s. Each tick reposts itself
			// one second later until the counter reaches 60, when 0s is shown and the button is
			// reset instead.
			long count = 60 - countdownSeconds;
			getCheckCodeButton.setText("验证码(" + String.valueOf(count) + "s)");
			getCheckCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
			getCheckCodeButton.setTextColor(getResources().getColor(R.color.background_color));
			getCheckCodeButton.setEnabled(false);

			if (countdownSeconds < 60) {
				handler.postDelayed(this, 1000);
			} else {
				resetCheckCodeButton();
			}

			// Incremented after the repost or reset, so the next tick reads the new value.
			countdownSeconds += 1;
		}
	};

	/**
	 * 发送请求
	 */
	private void sendRequest(final int requestType, String url) {
		// Shown before the request is sent; the error and response listeners both dismiss it.
		loadingDialog.show();
		switch (requestType) {
		case 0:
			loadingDialog.setMessage("正在获取验证码...");

			break;
		case 1:
			loadingDialog.setMessage("正在登录...");
			break;

		default:
			break;
		}

		// Network-level failures get a connection toast and every other Volley error a
		// server-error toast; neither reaches handleResponse.
		ApiRequests.sendFormRequest(this, 0, url, null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();

				if (error instanceof NetworkError) {
					ApiRequests.showToast(ForgetPasswordActivity.this, R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(ForgetPasswordActivity.this, R.string.remoteserverexception);
				}
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// The dialog is dismissed before dispatching, so any dialog or new activity that
				// handleResponse opens appears without it.
				handleResponse(requestType, response);
			}
		}, false);
	}

	/**
	 * Dispatches on the integer code field before the request type: 200 goes to the per-type
	 * branch, other listed codes show their own feedback, and any other code toasts the datas
	 * text.
	 */
	public void handleResponse(int requestType, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A reply without an integer code throws JSONException, which is only printed, leaving
			// the screen as it was with the loading dialog already gone.
			int code = jsonObject.getInt("code");
			if (code == 200) {
				switch (requestType) {
				case 0://请求验证码
					if (jsonObject.has("checkCode")) {
						// When the reply includes the checkCode key, its value is shown as a
						// toast.
						ApiRequests.showToast(ForgetPasswordActivity.this, jsonObject.getString("checkCode"));
					}
					// The countdown starts one second after success and the button is disabled
					// right away, so it cannot be tapped again in between.
					handler.postDelayed(countdownTask, 1000);
					getCheckCodeButton.setEnabled(false);

					break;
				case 1://登录
					// The same reply is parsed again into a SignInfo; a null result, a failed flag
					// or null data leaves the screen as it is with no message.
					ClientRecvObject clientRecvObject = ClientDataParser.parseEntity(this, response, SignInfo.CREATOR);
					if (clientRecvObject != null) {
						if (clientRecvObject.isSuccess()) {
							SignInfo signInfo = (SignInfo) clientRecvObject.getClientData();
							if (signInfo != null) {
								Map<String, String> onEvent = new HashMap<String, String>();
								onEvent.put("login_button", "login");
								MobclickAgent.onEvent(this, "login", onEvent);
								Intent intent = new Intent(ForgetPasswordActivity.this, WalletSetPasswordActivity.class);
								intent.putExtra("type", "set_revisions");
								intent.putExtra("old_pws", "old_pws");
								intent.putExtra("sign", signInfo.getSign());
								intent.putExtra("timeStamp", signInfo.getTimeStamp());
								// The typed code is read from the field at this moment, while sign
								// and timeStamp come from the server reply.
								intent.putExtra("validatecode", checkCode.getText().toString());
								startActivity(intent);
								// Finishing here keeps this screen out of the back stack once the
								// password screen opens.
								finish();

							}
						}
					}
					break;
				default:
					break;
				}

			} else if (code == 2001) {//单独弹框处理

				// Code 2001 shows the two-button dialog with the server's datas text as its
				// message.
				showErrorDialog(jsonObject.getString("datas"));

			} else if (code == 404) {
				forgetPasswordTip.setVisibility(View.VISIBLE);
				// Codes 404 and 504 both reveal the inline tip; tapping the code's clear icon
				// hides it again.
				forgetPasswordTip.setText("验证码过期，请重新获取验证码");

			} else if (code == 504) {
				ApiRequests.showToast(ForgetPasswordActivity.this, jsonObject.getString("datas"));
				forgetPasswordTip.setVisibility(View.VISIBLE);
				forgetPasswordTip.setText("验证码输入错误，请重新输入");
			} else if (code == 508) {
				// Code 508 hands off to LoginManager.login.
				LoginManager.login(this);
			} else {
				ApiRequests.showToast(ForgetPasswordActivity.this, jsonObject.getString("datas"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextStep:
			// Sends the displayed phone and the typed code; this button is enabled only while the
			// code is non-empty.
			login(mobilePhone.getText().toString(), checkCode.getText().toString());
			break;
		case R.id.mobile_del_iv:
			mobilePhone.setText("");
			mobileDeleteImage.setVisibility(View.GONE);
			// The code button stays disabled until resetCheckCodeButton re-enables it, while
			// requestCheckCode itself uses the stored number.
			getCheckCodeButton.setEnabled(false);
			break;
		case R.id.checkCode_del_iv:
			// setText("") fires the watcher, which already hides the icon and disables next step;
			// the lines below repeat that and also hide the error tip.
			checkCode.setText("");

			forgetPasswordTip.setVisibility(View.GONE);
			checkCodeDeleteImage.setVisibility(View.GONE);
			nextStepButton.setEnabled(false);
			break;
		case R.id.navBtnBack:
			exitPage();
			break;
		case R.id.getCheckCode:
			requestCheckCode();
			break;
		default:
			break;
		}
	}

	private void exitPage() {
		// Posts LoginViewBackKeyEvent on the default bus before finishing so its subscribers learn
		// the screen was left; result 0 equals RESULT_CANCELED.
		EventBus.getDefault().post(new LoginViewBackKeyEvent());
		setResult(0);
		finish();
		//关闭输入法
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the phone field's window token after finish has been
		// requested.
		imm.hideSoftInputFromWindow(mobilePhone.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		// The superclass back handling runs first; exitPage then posts the event, sets the result
		// and hides the keyboard.
		super.onBackPressed();
		exitPage();
	}

	public void showErrorDialog(String message) {
		messageDialog = new LowBatteryDialog(this);
		messageDialog.setExplain(message);
		// The first button only closes the dialog.
		messageDialog.setButton1("明日再试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.setButton2("联系客服", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				// CALL_PHONE is checked at tap time. If it is missing, it is requested and the
				// call sheet waits for onRequestPermissionsResult; if it is granted, the sheet
				// opens at once.
				if (ContextCompat.checkSelfPermission(ForgetPasswordActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ForgetPasswordActivity.this, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL_PHONE);
				} else {
					customerServiceCaller.showAtBottom(ForgetPasswordActivity.this);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted first result for REQUEST_CALL_PHONE opens the sheet; any other request
		// code, an empty result or a denial shows the denied toast.
		if (requestCode == REQUEST_CALL_PHONE && grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			customerServiceCaller.showAtBottom(ForgetPasswordActivity.this);
		} else {
			Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
		}
	}
}
