/*
 * Collects a name and an ID card number for a credit authorization, then opens ZimaWebViewActivity
 * with an auth URL once the server returns code 200. onCreate reads the source, amount and mode
 * extras. initViews wires the views, calls loadCreditStatus to fill in the score-limit text, and
 * prefills both inputs from PreferenceUtils. It keeps the ok button enabled only while both inputs
 * hold text. Tapping ok logs an analytics event chosen by mode and calls submitAuth, whose 200
 * response leads to openAuthWebView.
 */
package com.talvirio.kaikaitravel.leaserent.zima;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZimaMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private EditText carIdInput;
	private EditText nameInput;
	private Button okButton;
	/**
	 * Holds the constant_data extra, which is forwarded to ZimaWebViewActivity under the key
	 * constant_data1.
	 */
	private String source;
	private double amount;
	/**
	 * Set only by a 200 response in loadCreditStatus, and null until then.
	 */
	private String scoreLimit;
	/**
	 * Read from the constant_data1 int extra, default 0. It picks the analytics event in onClick
	 * and is forwarded as constant_data2.
	 */
	private int mode;
	private TextView pointView;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zima_mian_activity);
		KaiKaiApp.registerActivity(this);
		source = getIntent().getStringExtra("constant_data");
		amount = getIntent().getDoubleExtra("money", 0);
		mode = getIntent().getIntExtra("constant_data1", 0);
		initViews();
     }

	/**
	 * Shows the loading dialog and requests the credit status without parameters. On code 200 it
	 * stores data.zmScoreLimit in scoreLimit and replaces every x in pointView's text with it: a
	 * text x with limit 600 becomes 600. Both listeners dismiss the loading dialog first, so it
	 * closes on success, on error and on a parse failure.
	 */
	public void loadCreditStatus(){
		LoadingDialogUtils.showLoading(this);
		ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/payment/api/v2.0/zmxy/creditStatus", null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismissLoading();
				// NetworkErrors get the network-connection toast; every other failure gets the
				// server-error toast.
				if (error instanceof NetworkError) {
					ApiRequests.showToast(ZimaMainActivity.this,
							R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(ZimaMainActivity.this,
							R.string.remoteserverexception);
				}
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String paramT) {
				LoadingDialogUtils.dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(paramT);
					// Any other code leaves pointView unchanged and shows nothing. A missing data
					// or zmScoreLimit field throws JSONException, which is only printed.
					if (jsonObject.getInt("code") == 200) {
						JSONObject zmxy = jsonObject.getJSONObject("data");
						scoreLimit = zmxy.getString("zmScoreLimit");
						String text = pointView.getText().toString();
						text = text.replace("x",scoreLimit);
						pointView.setText(text);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}

	private void initViews(){
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
		// The button starts disabled. The prefill check below and the two text watchers decide
		// when it turns on.
		okButton.setEnabled(false);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		// pointView must be assigned before loadCreditStatus runs, because its response handler
		// writes into it.
		pointView = (TextView) findViewById(R.id.textView17);
		loadCreditStatus();
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("芝麻信用");
        nameInput = (EditText) findViewById(R.id.name);
		nameInput.setText(PreferenceUtils.getString("name", ""));
        carIdInput = (EditText) findViewById(R.id.carId);
		carIdInput.setText(PreferenceUtils.getString("idCade", ""));
		// Both prefilled values must be non-blank after trimming for the button to start enabled
		// with the active background. Otherwise it stays disabled with the inactive background.
		if(!TextUtils.isEmpty(nameInput.getText().toString().trim()) && !TextUtils.isEmpty(carIdInput.getText().toString().trim())){
			okButton.setEnabled(true);
			okButton.setBackgroundResource(R.drawable.bg_btn);
		}else{
			okButton.setEnabled(false);
			okButton.setBackgroundResource(R.drawable.un_bg_btn);
		}
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence str, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence str, int i, int i1, int i2) {
				// The edited field only needs a non-zero length, so a single space counts. The
				// other field must still be non-blank after trimming. Both branches keep the
				// enabled state and the background in step.
				if(str.length() >0 && !TextUtils.isEmpty(carIdInput.getText().toString().trim())){
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.bg_btn);
				}else{
					okButton.setEnabled(false);
					okButton.setBackgroundResource(R.drawable.un_bg_btn);
				}
			}

			@Override
			public void afterTextChanged(Editable str) {

			}
		});
		carIdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence str, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence str, int i, int i1, int i2) {
				// Mirrors the name watcher, with the roles of the two fields swapped.
				if(str.length() >0 && !TextUtils.isEmpty(nameInput.getText().toString().trim())){
					okButton.setEnabled(true);
					okButton.setBackgroundResource(R.drawable.bg_btn);
				}else{
					okButton.setEnabled(false);
					okButton.setBackgroundResource(R.drawable.un_bg_btn);
				}
			}

			@Override
			public void afterTextChanged(Editable str) {

			}
		});
    }

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.ok:
			// mode 1 logs the first event. Any other value, including the default 0, logs the
			// second, and submitAuth runs in both cases.
			if (mode==1){
				MobclickAgent.onEvent(this, "hourly_order_sesame_apply_click");

			}else{
				MobclickAgent.onEvent(this, "hourly_order_verificationmode_sesame_apply_click");
			}
			submitAuth();
			break;
		}
	}

	/**
	 * Posts the trimmed cardId and name, then branches on the response code. On 200 it opens the
	 * web view. On 403001 it builds a StatusDialog with the server's msg and one button that
	 * dismisses it. Any other code toasts msg. Errors get the same toast split as
	 * loadCreditStatus.
	 */
	public void submitAuth(){
		LoadingDialogUtils.showLoading(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cardId",carIdInput.getText().toString().trim());
		hashMap.put("name",nameInput.getText().toString().trim());
		ApiRequests.sendFormRequest(this, 0, "https://api.travel.example/payment/api/v2.0/zmxy/auth", hashMap, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialogUtils.dismissLoading();
				if (error instanceof NetworkError) {
					ApiRequests.showToast(ZimaMainActivity.this,
							R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(ZimaMainActivity.this,
							R.string.remoteserverexception);
				}
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String paramT) {
				LoadingDialogUtils.dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(paramT);
					int code = jsonObject.getInt("code");
					 if(code == 200){
						openAuthWebView();
					}else if(code == 403001){
						StatusDialog dialog = new StatusDialog(ZimaMainActivity.this);
						dialog.setTitleAndButtons(jsonObject.getString("msg"), null, "知道了", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					}else {
						ApiRequests.showToast(ZimaMainActivity.this,jsonObject.getString("msg"));

					}



				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, false);
	}

	/**
	 * Builds the URL from the current trimmed inputs and passes each through Uri.encode, so spaces
	 * or & stay inside their parameter: a name A B is sent as A%20B. The extras are renamed on the
	 * way: the URL takes constant_data, source moves to constant_data1, amount keeps money, and
	 * mode goes out as constant_data2.
	 */
	public void openAuthWebView(){
		String url = "https://api.travel.example/payment/api/v1.0/zmxy/auth2?cardId="+Uri.encode(carIdInput.getText().toString().trim())+"&name="+Uri.encode(nameInput.getText().toString().trim());
		Intent intent = new Intent(this,ZimaWebViewActivity.class);
		intent.putExtra("constant_data",url);
		intent.putExtra("constant_data1",source);
		intent.putExtra("money",amount);
		intent.putExtra("constant_data2",mode);
		startActivity(intent);
	}
}
