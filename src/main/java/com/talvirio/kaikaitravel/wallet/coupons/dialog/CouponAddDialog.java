/*
 * Dialog where the user types a coupon code and submits it to the coupon exchange endpoint. Views
 * are bound in onCreate, so the input field exists only once the dialog has been shown. Tapping
 * submit checks for empty input, shows a loading dialog and sends the code. On a successful reply
 * the dialog closes itself and notifies the OnCouponAddListener; failures are shown as toasts.
 */
package com.talvirio.kaikaitravel.wallet.coupons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class CouponAddDialog extends Dialog implements View.OnClickListener {

	Context context;
	private ImageView closeButton;
	private OnCouponAddListener listener;
	private EditText couponInput;
	private Button submitButton;
	private LoadingDialog loadingDialog;

	/**
	 * The loading dialog is created once here and reused for every submit.
	 */
	public CouponAddDialog(Context context, OnCouponAddListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.listener = listener;
		loadingDialog = new LoadingDialog(context);
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupons_dialog_view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		bindViews();
	}

	/**
	 * Returns null until onCreate has run bindViews.
	 */
	public EditText getCouponInput() {
		return couponInput;
	}

	private void bindViews() {

		couponInput = (EditText) findViewById(R.id.coupons_et);
		closeButton = (ImageView) findViewById(R.id.close_iv);
		closeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_coupons);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coupons:
			String couponString = couponInput.getText().toString();
			// Empty input shows a prompt toast and sends nothing.
			if (TextUtils.isEmpty(couponString)) {
				ApiRequests.showToast(context, "请输入优惠券号码");
				return;
			}
			submitCoupon();
			break;
		case R.id.close_iv:
			if (isShowing()) {
				dismiss();
			}
			break;

		default:
			break;
		}
	}

	private void submitCoupon() {
		// The progress dialog stays up until one of the two callbacks below dismisses it.
		loadingDialog.show();
		loadingDialog.setMessage("正在添加...");

		// Umeng
		HashMap<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("coupon_add_account", "coupon_add_submit");
		MobclickAgent.onEvent(context, "coupon", umengMap);

		Map<String, String> params = new HashMap<String, String>();
		// The field is read again here rather than passed in from onClick; the code is sent as
		// typed, with no trimming.
		params.put("couponCode", couponInput.getText().toString());

		ApiRequests.sendFormRequest(this, 0,
				ApiEndpoints.couponExchangeUrl, params, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError exception) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// NetworkErrors get the network-connection message. Every other failure gets
						// the remote-server message.
						if (exception instanceof NetworkError) {
							ApiRequests.showToast(context,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(context,
									R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						handleResponse(response);
					}
				}, true);

	}

	private void handleResponse(String response) {
		ClientRecvObject obj = ClientDataParser.parseEntity(context, response,
				null);
		// On success the dialog closes before the listener is told; if there is no listener, it
		// stays open and nothing happens. A null parse result shows no message at all.
		if (obj != null && obj.isSuccess()) {
			if (listener != null) {
				dismiss();
				listener.onCouponAdded();
			}
		} else if (obj != null) {
			ApiRequests.showToast(context, obj.getMessage());
		}
	}

	/**
	 * Called after the server accepts a coupon code and the dialog has been dismissed.
	 */
	public interface OnCouponAddListener {
		public void onCouponAdded();
	}
}
