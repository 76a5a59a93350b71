/*
 * Collects credit card payment details (card number, chosen bank, holder name, ID number, security
 * code, expiry, mobile and verification code) and drives the buttons from them. Two text watchers
 * re-check the inputs on every change: one enables the verification code button once the mobile
 * number looks valid, the other enables submit only while all eight fields are filled. Requests go
 * through sendRequest, whose replies come back to onResponse tagged with their path; a successful
 * code request starts a 60 second countdown on the shared handler. The bank comes back from
 * BankListActivity through onActivityResult, and the expiry from a bottom-anchored picker dialog.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.card.view.CardPayResultDialog;
import com.talvirio.kaikaitravel.wallet.card.view.CardTimePickerDialog;
import com.talvirio.kaikaitravel.wallet.card.view.CardUseDialog;
import com.talvirio.kaikaitravel.wallet.card.view.SecurityCodeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayInputActivity extends BaseActivity implements OnClickListener{

	private ImageView backButton;
	private TextView titleText;
	
	private RelativeLayout bankLayout;
	private RelativeLayout securityCodeHelpLayout;
	private RelativeLayout validTimeLayout;
	
	private Button checkCodeButton;
	private Button submitButton;
	
	private EditText cardNumberEdit;
	private TextView bankNameText;
	private EditText nameEdit;
	private EditText idNumberEdit;
	private EditText securityCodeEdit;
	private EditText mobileEdit;
	private EditText checkCodeEdit;
	private TextView validTimeText;
	private SecurityCodeDialog securityCodeHelpDialog;
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	private LoadingDialog loadingDialog;
	private CardUseDialog confirmPayDialog;
	private CardPayResultDialog checkCodeDialog;
	
	private static final int REQUEST_CODE_BANK = 0;

	/**
	 * Path of the binding request; sendRequest and onResponse compare each request path with it to
	 * pick the loading text and to route replies to onBindSuccess or onBindFailure.
	 */
	private String lastRequestPath = "";
	/**
	 * Created with the activity on the main thread, so posted countdown steps run there and may
	 * touch the views; stopCountdown and the bind callbacks remove pending steps from it.
	 */
	private Handler handler = new Handler(); 
	
	 /**
	  * Runs on each change to the mobile number and checks the whole field text, not just the
	  * changed span, recoloring the code button so its look matches its enabled state.
	  */
	 private TextWatcher mobileWatcher = new TextWatcher() {  
			
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	String phone = mobileEdit.getText().toString();
				
		    	if(isValidPhone(phone))
		    	{	
		    		checkCodeButton.setBackgroundResource(R.drawable.card_binding_check_code);
		    		checkCodeButton.setTextColor(getResources().getColor(R.color.green));
		    		checkCodeButton.setEnabled(true);
		    	}else{
		    		checkCodeButton.setBackgroundResource(R.drawable.card_binding_check_code_unpress);
		    		checkCodeButton.setTextColor(getResources().getColor(R.color.order_text_color));
		    		checkCodeButton.setEnabled(false);
		    	}
		    }  
		      
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		      
		    }  
		      
		    public void afterTextChanged(Editable s) {
		    }

			
		};  	
		
		/**
		 * Shared by all eight inputs, including the mobile field that also carries mobileWatcher;
		 * any change re-runs isFormComplete, so clearing any single field disables submit again.
		 */
		private TextWatcher formWatcher = new TextWatcher() {  
		
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		    	
		    	if(isFormComplete())
		    	{
		       	 	submitButton.setBackgroundResource(R.drawable.card_binding_summit_press);
		       	 	submitButton.setTextColor(getResources().getColor(R.color.white));
			    	submitButton.setEnabled(true);
		    	}else{
		    		submitButton.setBackgroundResource(R.drawable.card_binding_summit_unpress);
		    		submitButton.setTextColor(getResources().getColor(R.color.order_text_color));
			    	submitButton.setEnabled(false);
		    	}
		    	
		    }  
		      
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		      
		    }  
		      
		    public void afterTextChanged(Editable s) {
		    }

			
		};  
		
		/**
		 * Seconds elapsed in the current countdown; the button label shows 60 minus this value.
		 */
		private int countdownSeconds = 0;
		
		Runnable countdownRunnable = new Runnable() {
	        public void run() {  
	        	// Trace from a start at 0: the first step shows 60s and reposts, each later step
	        	// shows one second less, and the step that sees 60 sets 0s but then
	        	// resetCheckCodeButton replaces the label instead of reposting.
	        	long leftSeconds =  60 - countdownSeconds;
	        	checkCodeButton.setText("验证码(" + String.valueOf(leftSeconds) + "s)" ); 
	        	checkCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
	        	checkCodeButton.setTextColor(getResources().getColor(R.color.background_color));
	        	checkCodeButton.setEnabled(false);	        	
	            if (countdownSeconds < 60) {  
	                handler.postDelayed(this, 1000);  
	            } else {  
	            	resetCheckCodeButton();
	            } 
	            countdownSeconds ++;
	        }  
	    };  	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_binding);
		initViews();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}	
	
	/**
	 * Must run after setContentView, since every lookup reads the inflated layout; watchers are
	 * attached here so the buttons react from the first change, and the two reusable dialogs are
	 * built once so their show methods can test isShowing.
	 */
	public void initViews()
	{
		bankLayout = (RelativeLayout) findViewById(R.id.rl_card_binding_card_bank);	
		bankLayout.setOnClickListener(this);
		
		securityCodeHelpLayout = (RelativeLayout) findViewById(R.id.rl_card_binding_security_code_help);
		securityCodeHelpLayout.setOnClickListener(this);
		
		validTimeLayout = (RelativeLayout) findViewById(R.id.rl_card_binding_card_valid_time);
		validTimeLayout.setOnClickListener(this);
		
		validTimeText = (TextView) findViewById(R.id.tv_card_binding_card_valid_time_input);
				
		checkCodeButton = (Button) findViewById(R.id.btn_card_binding_getCheckCode);	
		checkCodeButton.setOnClickListener(this);
				
		submitButton = (Button) findViewById(R.id.btn_card_binding_summit_card);
		submitButton.setOnClickListener(this);
		submitButton.setText("确认支付");
		
		backButton = (ImageView)findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		
		backButton = (ImageView)findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.navTitle);		
		titleText.setText("信用卡支付");	
		
		cardNumberEdit = (EditText) findViewById(R.id.et_card_binding_card_number);		
		bankNameText = (TextView) findViewById(R.id.tv_card_binding_bank_name);
		nameEdit = (EditText) findViewById(R.id.et_card_binding_name);		
		idNumberEdit = (EditText) findViewById(R.id.et_card_binding_number);		
		
		securityCodeEdit = (EditText) findViewById(R.id.et_card_binding_card_security_code);		
		mobileEdit = (EditText) findViewById(R.id.et_card_binding_mobile);	
		mobileEdit.addTextChangedListener(mobileWatcher);
		
		checkCodeEdit = (EditText) findViewById(R.id.et_card_binding_check_code);
		checkCodeEdit.addTextChangedListener(formWatcher);
		cardNumberEdit.addTextChangedListener(formWatcher);
		bankNameText.addTextChangedListener(formWatcher);
		nameEdit.addTextChangedListener(formWatcher);
		idNumberEdit.addTextChangedListener(formWatcher);
		securityCodeEdit.addTextChangedListener(formWatcher);
		// Second watcher on the mobile field; both run on each change, so the code button and
		// submit state update together.
		mobileEdit.addTextChangedListener(formWatcher);
		validTimeText.addTextChangedListener(formWatcher);
		
		// Built once and reused; gravity and animation are set on the window before any show.
		securityCodeHelpDialog = new SecurityCodeDialog(this);
		Window window = securityCodeHelpDialog.getWindow();  
		window.setGravity(Gravity.CENTER);  
		window.setWindowAnimations(R.style.dialog_animation);
		
		checkCodeDialog = new CardPayResultDialog(this);
		Window validWindow = checkCodeDialog.getWindow();  
		validWindow.setGravity(Gravity.CENTER);  
		validWindow.setWindowAnimations(R.style.dialog_animation);
		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		dateFormat = new SimpleDateFormat("MM月dd日");
		
		loadingDialog = new LoadingDialog(this);		
	}
	
	/**
	 * Shows the help only if it isn't already open, so repeated taps don't show it twice, then
	 * widens it to the display width.
	 */
	public void showSecurityCodeHelp()
	{
		if(!securityCodeHelpDialog.isShowing())
		{
			securityCodeHelpDialog.show();
			Display display = getWindowManager().getDefaultDisplay();  
			LayoutParams p = securityCodeHelpDialog.getWindow().getAttributes();  
	        // Width is applied after show so the full display width lands on the shown dialog's
	        // window.
	        p.width = (int) (display.getWidth()); 
	        securityCodeHelpDialog.getWindow().setAttributes(p);
		}
	}
	
	/**
	 * A new picker is built on each tap, seeded with the current time; the chosen year and month
	 * come back through the listener.
	 */
	public void showValidTimePicker()
	{
		CardTimePickerDialog datePicker = new CardTimePickerDialog(this, System.currentTimeMillis());
		showAtBottom(datePicker);
		datePicker.setDateSetListener(new CardTimePickerDialog.OnDateTimeSetListener() {
			
			@Override
			public void onDateTimeSet(Dialog dialog, int year, int month) {
				if(isValidDate(year, month))
				{
					// Text is year, 年, month, 月 with no zero padding, so month 7 gives 7月; the
					// TextView change fires formWatcher, which can enable submit.
					validTimeText.setText(String.valueOf(year) + "年" +  String.valueOf(month) + "月");
				}
			}
		});
	}
	
	/**
	 * Anchors the picker to the bottom edge with the shared animation; gravity and animation go on
	 * before show, the full-width layout after.
	 */
	private void showAtBottom(CardTimePickerDialog dialog) {
		Window window = dialog.getWindow();  
		window.setGravity(Gravity.BOTTOM);  
		window.setWindowAnimations(R.style.dialog_animation);

		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();  
		LayoutParams p = dialog.getWindow().getAttributes();

		p.width = (int) (display.getWidth());
		dialog.getWindow().setAttributes(p);  
	}
	
	/**
	 * Accepts every year and month, so each picker selection is written out.
	 */
	public boolean isValidDate(int year, int month)
	{
		return true;
	}
	
	/**
	 * Validates the mobile field before asking the server for a code: an empty field and a
	 * malformed number both get the same toast and send nothing.
	 */
	public void sendCheckCode()
	{
		String phone = mobileEdit.getText().toString();
		if(TextUtils.isEmpty(phone))
		{
			ApiRequests.showToast(CardPayInputActivity.this, "请输入正确的手机号码");
		}else{
			if(isValidPhone(phone))
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobilePhone", phone);
				// Adds a random number under key i, so every call posts different parameters.
				params.put("i", String.valueOf(Math.random()));
				
				//验证码		
				sendRequest(params, "web/loginWeb/getLoginCheckCode.ihtml");
			}else{
				ApiRequests.showToast(CardPayInputActivity.this, "请输入正确的手机号码");
			}
		}
	}
	
	/**
	 * Accepts exactly 11 digits starting with 1: 12345678901 passes, while a 10 digit number, any
	 * text with spaces or a plus sign, and an empty string all fail.
	 */
	public static boolean isValidPhone(String phone)
	{
		String regExp ="^[1][0-9][0-9]{9}$" ; 
		Pattern p = Pattern.compile(regExp);  
	    Matcher m = p.matcher(phone);  
	    return m.matches(); 
	}
	
	/**
	 * Shows the loading dialog, posts params as a form to the fixed base URL plus query, and hands
	 * the reply to onResponse with the same query so it knows which request answered. Errors only
	 * dismiss the dialog and toast: a NetworkError gets the connection message, anything else the
	 * server one.
	 */
	private void sendRequest(Map<String, String> params, final String query) {
		loadingDialog.show();	
				
		if(query.equals(lastRequestPath))
		{
			loadingDialog.setMessage("正在绑定...");
		}
		
		// Checked after the binding check, so the code-request message wins if both match.
		if(query.equals("web/loginWeb/getLoginCheckCode.ihtml"))
		{
			loadingDialog.setMessage("正在获取验证码...");
		}		
		
		ApiRequests.postForm(CardPayInputActivity.this, ("https://api.travel.example/" + query), params, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (error instanceof NetworkError) {
							ApiRequests.showToast(CardPayInputActivity.this, R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(CardPayInputActivity.this, R.string.remoteserverexception);
						}

					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// The dialog is dismissed first, so a reply that fails to parse still
						// leaves no spinner on screen.
						CardPayInputActivity.this.onResponse(response, query);
					}
				});
	}

	
	/**
	 * Branches on the reply's code field: for the code request, 200 toasts any returned checkCode
	 * and starts the countdown, while any other code toasts the datas text; the binding path goes
	 * to onBindSuccess or onBindFailure. A missing code or datas field, or malformed JSON, lands
	 * in the catch and is only logged.
	 */
	public void onResponse(String response, String query) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getInt("code") == 200) {
				if(query.equals("web/loginWeb/getLoginCheckCode.ihtml"))
				{
					if(jsonObject.has("checkCode"))
					{
						String checkCode = jsonObject.getString("checkCode");
						ApiRequests.showToast(this, checkCode);
					}
					// The first countdown step runs after one second; the button is disabled now
					// so clicks are ignored in that gap.
					handler.postDelayed(countdownRunnable, 1000); 
					checkCodeButton.setEnabled(false);
				}else if(query.equals(lastRequestPath)){
					onBindSuccess(response);
				}
			}else{
				if(query.equals("web/loginWeb/getLoginCheckCode.ihtml"))
				{
					ApiRequests.showToast(CardPayInputActivity.this, jsonObject.getString("datas"));
				}else if(query.equals(lastRequestPath)){
					onBindFailure(response);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both bind outcomes stop any running countdown and do nothing else with the reply.
	 */
	public void onBindSuccess(String res)
	{
		handler.removeCallbacks(countdownRunnable);
	}
	
	public void onBindFailure(String res)
	{
		handler.removeCallbacks(countdownRunnable);
	}
	
	/**
	 * True only if none of the eight fields is empty; content is not checked, so a single space
	 * counts as filled.
	 */
	public boolean isFormComplete()
	{
		return (!TextUtils.isEmpty(cardNumberEdit.getText().toString()))
				&&(!TextUtils.isEmpty(bankNameText.getText().toString()))
				&&(!TextUtils.isEmpty(securityCodeEdit.getText().toString()))
				&&(!TextUtils.isEmpty(validTimeText.getText().toString()))
				&&(!TextUtils.isEmpty(nameEdit.getText().toString()))
				&&(!TextUtils.isEmpty(idNumberEdit.getText().toString()))
				&&(!TextUtils.isEmpty(mobileEdit.getText().toString()))
				&&(!TextUtils.isEmpty(checkCodeEdit.getText().toString()));
	}
	
	/**
	 * Ends a countdown: cancels the pending step, then restores the button from the current mobile
	 * text, offering a resend label when the number is valid and the disabled default label
	 * otherwise.
	 */
	private void resetCheckCodeButton()
	{
		countdownSeconds = 1;
		stopCountdown();
		if(isValidPhone(mobileEdit.getText().toString()))
		{
			checkCodeButton.setText("重新发送");	
			checkCodeButton.setBackgroundResource(R.drawable.bg_btn);
			checkCodeButton.setTextColor(getResources().getColor(R.color.integral_front));
			checkCodeButton.setEnabled(true);
		}else{
			checkCodeButton.setText("获取验证码");	
			checkCodeButton.setBackgroundResource(R.drawable.bg_unbtn);
			checkCodeButton.setTextColor(getResources().getColor(R.color.background_color));
			checkCodeButton.setEnabled(false);
		}
	}
	
	public void stopCountdown()
	{
		handler.removeCallbacks(countdownRunnable);
	}
	
	public void prepareSubmit()
	{
		
	}
	
	/**
	 * Builds a fresh confirmation dialog each time and wires its two buttons: one opens
	 * CardPaySuccessActivity, the other CardPayFailActivity, and each dismisses the dialog after
	 * starting its activity.
	 */
	public void showPayConfirm()
	{
		confirmPayDialog = new CardUseDialog(this);
		confirmPayDialog.setExplain("是否使用已绑定信用卡\n尾号9522卡进行支付？");
		confirmPayDialog.setConfirmButton("使用新卡", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CardPayInputActivity.this, CardPaySuccessActivity.class);
				startActivity(intent);
				confirmPayDialog.dismiss();
			}
		});
		confirmPayDialog.setCancelButton("确认支付", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CardPayInputActivity.this, CardPayFailActivity.class);
				startActivity(intent);
				confirmPayDialog.dismiss();
			}
		});
	}
	
	/**
	 * Same pattern as showSecurityCodeHelp: show once if not open, then stretch to the display
	 * width.
	 */
	public void showCheckCodeDialog()
	{
		if(!checkCodeDialog.isShowing())
		{
			checkCodeDialog.show();
			Display display = getWindowManager().getDefaultDisplay();  
			LayoutParams p = checkCodeDialog.getWindow().getAttributes();  
	        p.width = (int) (display.getWidth()); 
	        checkCodeDialog.getWindow().setAttributes(p);
		}
	}
	
	/**
	 * Reads bankChooseNameZh from the returned intent and writes it to the bank field only when
	 * non-empty, which fires formWatcher; an empty name leaves the previous choice.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		String bankName = data.getStringExtra("bankChooseNameZh");
		switch (resultCode) {

		case REQUEST_CODE_BANK:
			if(!TextUtils.isEmpty(bankName))
			{
				bankNameText.setText(bankName);
			}
			break;
		}
	}
	

	/**
	 * Stops the countdown so no pending step touches the views after the activity closes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopCountdown();
		finish();
	}
	
	/**
	 * Routes taps by view id. Back stops the countdown, toggles the soft keyboard with
	 * HIDE_NOT_ALWAYS and closes; the bank row opens BankListActivity with the current bank name
	 * and waits for a result under REQUEST_CODE_BANK; the code button opens the check-code dialog;
	 * submit builds the payment confirmation, then calls prepareSubmit.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
        {
        case R.id.navBtnBack:
        	stopCountdown();
        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
            break;
        case R.id.rl_card_binding_card_bank:
        	Intent intent = new Intent(this, BankListActivity.class);
        	intent.putExtra("bankName", bankNameText.getText().toString());
        	startActivityForResult(intent, REQUEST_CODE_BANK);
        	break;
        case R.id.rl_card_binding_card_valid_time:
        	showValidTimePicker();
        	break;
        case R.id.rl_card_binding_security_code_help:
        	showSecurityCodeHelp();
        	break;
        case R.id.btn_card_binding_getCheckCode:
        	showCheckCodeDialog();
        	break;
        case R.id.btn_card_binding_summit_card:
        	showPayConfirm();
        	prepareSubmit();
        	break;
        }
	}
}
