/*
 * Asks the user to confirm opening the car doors and shows a car image loaded from the URL in the
 * intent. Confirm calls sendCarCommand with "open", which shows a CountdownDialog while it posts
 * the order number to terminalControlUrl, filled with the encoded booking id, with the action as a
 * query parameter. A reply code of 200 closes the screen for "open". Any other code shows a
 * failure dialog and the server's msg as a toast, and network errors get their own toasts. Cancel
 * logs an analytics event and closes; the back case only closes.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.CountdownDialog;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开门
 */
public class TakeCarWindowActivity extends BaseActivity implements View.OnClickListener {

	Button  confirmButton, cancelButton;
	private TextView titleView;
	private ImageView backButton;
	SimpleDraweeView carImageView;
	String imageUrl;
	private String orderNo,bookingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takecar_window);
		imageUrl=getIntent().getStringExtra("constant_data");
		// Key order differs from the return screens: constant_data1 holds the booking id and
		// constant_data2 the order number.
		orderNo=getIntent().getStringExtra("constant_data2");
		bookingId=getIntent().getStringExtra("constant_data1");
		initViews();
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		// The listener is set, but the button is hidden, so the navBtnBack case runs only if it is
		// made visible again.
		backButton.setVisibility(View.GONE);
		carImageView=(SimpleDraweeView)findViewById(R.id.iv_tielease);
		carImageView.setImageURI(Uri.parse(imageUrl));
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("开门确认");
		confirmButton = (Button) findViewById(R.id.btn_confim);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confim: {
			MobclickAgent.onEvent(this,"hourly_waitcar_open_confirm");
			// Only the open action is sent from this screen.
			sendCarCommand("open",false,orderNo,bookingId);
			break;
		}
		case R.id.btn_cancel: {
			MobclickAgent.onEvent(this,"hourly_waitcar_open_wait");
			finish();
			break;
		}
		case R.id.navBtnBack: {
			finish();
			break;
		}
		}
	}

	/**
	 *发送开门，寻车指令
	 */
	private void sendCarCommand(final String action,boolean isCarceiver,
								final String orderNo,final String bookingId){
		// Created before the request and declared final so that both callbacks can dismiss it.
		final CountdownDialog dialog=new CountdownDialog(this,10);
		// Only "open" and "find" start the countdown display, each with its own label and image.
		if(action.equals("open")){
			dialog.startCountdown("正在开门", getResources().getDrawable(R.mipmap.img_openning));
		}
		else
		if(action.equals("find")){
			dialog.startCountdown("正在鸣笛/双闪", getResources().getDrawable(R.mipmap.img_whistle));
		}

		Map<String, String> params = new HashMap<>();
		// The order number goes in the request body, and the booking id goes in the URL path.
		params.put("orderNo",orderNo );
		String url=null;
		try {
			// The booking id is URL-encoded before filling the placeholder, and the action string
			// is appended unencoded.
			url= PlaceholderUtils.fillAllPlaceholders(
					ApiEndpoints.terminalControlUrl, URLEncoder.encode(bookingId, "utf-8"))+"?action=" + action;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Request data
		ApiRequests.sendJsonRequestTyped(this, 2,url, params,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismissed first on every outcome so the countdown never outlives the
						// request.
						dialog.dismiss();
						if (error instanceof NetworkError) {
							ApiRequests.showToast(TakeCarWindowActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(TakeCarWindowActivity.this, R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						dialog.dismiss();
						try {
							int status=json.getInt("code");
							// On success, "open" closes the screen, while "find" only dismisses
							// the dialog and leaves the screen open.
							if (status==200){
                               if(action.equals("open")){
								   finish();
							   }else if(action.equals("find")){
							   }
							}else {
								// A short timed failure dialog is shown together with the server's
								// msg, so the user sees both.
								CountdownDialog failureDialog=new CountdownDialog(TakeCarWindowActivity.this,2);
								failureDialog.startTimedDismiss("操作失败", TakeCarWindowActivity.this.getResources().getDrawable(R.mipmap.img_failure));
								ApiRequests.showToast(TakeCarWindowActivity.this,json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},true);

	}
}
