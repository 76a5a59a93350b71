package com.talvirio.kaikaitravel.wallet.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.wallet.Event.PaySuccessEvent;
import com.talvirio.kaikaitravel.wallet.PayResultHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a finished recharge. It reads the transaction id from the "constant_data1" extra, asks
 * the server for that recharge's detail, and shows the paid price, the real price and the current
 * balance. Leaving by the back arrow or the system back key posts PaySuccessEvent(true) on the
 * default EventBus and calls KaiKaiApp.finishAllActivities. The balance row also calls
 * finishAllActivities, then opens the recharge record list. A PayResultHelper is created and asked
 * to fetch the balance, but its callbacks here change nothing on screen.
 */
public class RechargeSuccessActivity extends BaseActivity implements
		View.OnClickListener, PayResultHelper.BalanceListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView paidView;
	private TextView realPayView;
	private TextView remainView;
	private RelativeLayout remainLayout;
	private String tranId;
	private PayResultHelper payResultHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		tranId = getIntent().getStringExtra("constant_data1");
		// Registered with KaiKaiApp, the same registry that finishAllActivities is called on when
		// leaving.
		KaiKaiApp.registerActivity(RechargeSuccessActivity.this);
		initViews();
		requestDetail();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("充值成功");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		paidView = (TextView) findViewById(R.id.tv_recharge_success_pay_money);
		realPayView = (TextView) findViewById(R.id.tv_recharge_success_real_pay_amount);
		remainView = (TextView) findViewById(R.id.tv_recharge_success_remain_amount);
		remainLayout = (RelativeLayout) findViewById(R.id.rl_recharge_success_remain_amount);
		remainLayout.setOnClickListener(this);

		// This activity serves as both arguments, the context and the BalanceListener.
		payResultHelper = new PayResultHelper(this, this);
		payResultHelper.fetchMoney();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			// Posts the event before finishing the registered activities.
			EventBus.getDefault().post(new PaySuccessEvent(true));
			KaiKaiApp.finishAllActivities();
			break;
		case R.id.rl_recharge_success_remain_amount:
			// Finishing comes first, and the record screen is then started from this activity's
			// context. It gets no extras, so it loads its own first page.
			KaiKaiApp.finishAllActivities();
			startActivity(new Intent(this, RechargeRecordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity the usual way; then the same event and finish run as for
		// the back arrow.
		super.onBackPressed();
		EventBus.getDefault().post(new PaySuccessEvent(true));
		KaiKaiApp.finishAllActivities();
	}

	public void requestDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tranId", tranId);
		ApiRequests.postForm(this, "https://api.travel.example/newEnergy/front/wallet/getRechargeDetail.do", params,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
							ApiRequests.showToast(RechargeSuccessActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(RechargeSuccessActivity.this,
									R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							// Fields are filled only on code 200 with data, and each one only if
							// present. Any other reply shows nothing, unlike the failure screen,
							// which shows msg.
							if (jb.has("code")
									&& jb.getInt("code") == 200
									&& jb.has("data")) {
								JSONObject result = new JSONObject(jb
										.getString("data"));
								if (result.has("price")) {
									paidView.setText(result.getString("price"));
								}
								if (result.has("realPrice")) {
									realPayView.setText("实际支付 "
											+ result.getString("realPrice")
											+ "元");
								}
								if (result.has("currentMoney")) {
									remainView.setText("当前余额 "
											+ result.getString("currentMoney")
											+ "元");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * BalanceListener callbacks are left empty; the balance shown comes from requestDetail, not
	 * from PayResultHelper.
	 */
	@Override
	public void onCreditPointLoaded() {

	}

	@Override
	public void onMoneyLoaded() {

	}

	@Override
	public void onCouponsLoaded() {

	}
}
