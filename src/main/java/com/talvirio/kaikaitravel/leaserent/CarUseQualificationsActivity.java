/*
 * Lets the user choose how to qualify for an hourly car order, either by paying a deposit or by
 * going through the zima check screen. On creation it reads the order number and other extras,
 * then fetches the deposit amount with a GET request to fill in the deposit row's label. Tapping
 * the deposit row fetches the amount again, registers this activity with PayResultDispatcher and
 * opens NativePayActivity with a LeaserentPayBo marked as a deposit. onResult then sends the user
 * to the success screen, closing this one, or to the failure screen. The zima row forwards the
 * order number and the last fetched amount to ZimaMainActivity.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.zima.ZimaMainActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PromoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and both option rows. It also receives payment
 * results, but only once payDeposit has registered it.
 */
public class CarUseQualificationsActivity extends BaseActivity implements
		View.OnClickListener, PayResultDispatcher.PayResultListener {

	ImageView backButton;
	TextView navTitle;
	TextView navRightBtn;
	RelativeLayout depositLayout;
	RelativeLayout zimaLayout;

	/**
	 * Comes from the "constant_data" extra and is passed only to the zima screen.
	 */
	String orderNo;
	String sourceActivity;

	/**
	 * Set only by loadDepositAmount's response. It stays null until that request succeeds, so a
	 * quick tap on the zima row forwards a null "money" extra.
	 */
	String depositAmount;
	TextView depositText;
	OPointItemBo oPointItem;

	LeaseNewItemBo leaseNewItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_use_qualifications);
		KaiKaiApp.registerActivity(this);
		navTitle = (TextView) findViewById(R.id.navTitle);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		navTitle.setText("选择验证方式");

		navRightBtn = (TextView) findViewById(R.id.navTopBtnRight);
		depositText = (TextView) findViewById(R.id.tv_zhifuyajin);
		depositLayout = (RelativeLayout) findViewById(R.id.ry_qualifications_yajin);
		depositLayout.setOnClickListener(this);

		zimaLayout = (RelativeLayout) findViewById(R.id.ry_qualifications_zhima);
		zimaLayout.setOnClickListener(this);
		navRightBtn.setVisibility(View.VISIBLE);
		// The sender's extra keys are reused as they are: "constant_data" for the order number,
		// "activity" for the source, and "constant_data4"/"constant_data5" for the serialized
		// items.
		orderNo = getIntent().getStringExtra("constant_data");

		sourceActivity = getIntent().getStringExtra("activity");
		oPointItem = (OPointItemBo) getIntent().getSerializableExtra(
				"constant_data4");
		leaseNewItem = (LeaseNewItemBo) getIntent().getSerializableExtra(
				"constant_data5");

		// The request is asynchronous, so the deposit label keeps its layout text until the
		// response arrives.
		loadDepositAmount();
		MobclickAgent.onEvent(this, "hourly_order_verificationmode_visit");
	}

	public void loadDepositAmount() {

		// Expects a body shaped like {"data":{"amount":...}}. For example, an amount of "500" sets
		// the label to "支付押金(500元)". A missing key throws JSONException, which is only printed, so
		// the label and depositAmount stay unchanged.
		ApiRequests.sendFormRequest(
				CarUseQualificationsActivity.this,
				0, // GET
				"https://api.travel.example/hourlyRate/api/v1.0/deposite/amount/detail",
				null,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A NetworkError gets the network-connection message; every other error is
						// reported as a server exception.
						if (error instanceof NetworkError) {
							ApiRequests.showToast(
									CarUseQualificationsActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(
									CarUseQualificationsActivity.this,
									R.string.remoteserverexception);
						}

					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String reponse) {
						try {
							JSONObject root = new JSONObject(reponse);

							JSONObject data = root.getJSONObject("data");
							depositAmount = data.getString("amount");

							depositText.setText("支付押金(" + depositAmount + "元)");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		case R.id.ry_qualifications_yajin:
			// The deposit request starts before the analytics and PromoUtils calls run. Those
			// calls set the deposit-apply event name and key and enable it.
			payDeposit();
			MobclickAgent.onEvent(this,
					"hourly_order_verificationmode_deposit_click");
			PromoUtils.setEventName("hourly_order_verificationmode_deposit_apply_click");
			PromoUtils.setEventKey(AppConstants.PAY_DEPOSIT_KEY);
			PromoUtils.setEventEnabled(true);
			break;
		case R.id.ry_qualifications_zhima:// 用zhima为用车资格审核，
			Intent intent = new Intent(CarUseQualificationsActivity.this,
					ZimaMainActivity.class);
			intent.putExtra("constant_data", orderNo);
			// This sends whatever depositAmount holds at tap time, which may still be null.
			intent.putExtra("money", depositAmount);
			intent.putExtra("constant_data1", 1);
			startActivity(intent);

			MobclickAgent.onEvent(this, "hourly_order_verificationmode_sesame_click");
			break;
		}
	}

	public void payDeposit() {

		// The loading dialog is dismissed first thing in both the error and success listeners, so
		// it closes whichever way the request ends. It also closes when parsing then fails.
		LoadingDialogUtils.showLoading(CarUseQualificationsActivity.this);

		ApiRequests.sendFormRequest(
				CarUseQualificationsActivity.this,
				0, // GET
				"https://api.travel.example/hourlyRate/api/v1.0/deposite/amount/detail",
				null,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils
								.dismissLoading();
						if (error instanceof NetworkError) {
							ApiRequests.showToast(
									CarUseQualificationsActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(
									CarUseQualificationsActivity.this,
									R.string.remoteserverexception);
						}

					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String reponse) {
						LoadingDialogUtils
								.dismissLoading();
						try {
							JSONObject root = new JSONObject(reponse);

							JSONObject data = root.getJSONObject("data");
							// The amount is read fresh from this response instead of from the
							// depositAmount field.
							String amount = data.getString("amount");

							// The listener must be registered before the payment screen opens, so
							// that its outcome is delivered to onResult.
							PayResultDispatcher.getInstance().setListener(
									CarUseQualificationsActivity.this);
							LeaserentPayBo leaserentPayBo = new LeaserentPayBo();
							leaserentPayBo.setMoney(amount);
							leaserentPayBo.setDeposit(true);
							Intent intent = new Intent(
									CarUseQualificationsActivity.this,
									NativePayActivity.class);

							intent.putExtra(
									"constant_data",
									leaserentPayBo);
							startActivity(intent);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false);
	}

	@Override
	public void onResult(Entity entity, boolean isSuccess, boolean isCanceled) {
		// Results carrying any other entity type are ignored.
		if (entity instanceof LeaserentPayBo) {
			LeaserentPayBo leaserentPayBo = (LeaserentPayBo) entity;
			if (isSuccess) {
				Intent intent = new Intent(this,
						DepositPaySuccessweizhangActivity.class);
				intent.putExtra("constant_data",
						leaserentPayBo.getMoney());
				startActivity(intent);
				// On success this activity closes so Back does not return to it. On failure it
				// stays open beneath the failure screen.
				finish();
			} else {
				Intent intent = new Intent(this, CostPayFailActivity.class);
				intent.putExtra("constant_data",
						leaserentPayBo);
				startActivity(intent);
			}
		}
	}
}
