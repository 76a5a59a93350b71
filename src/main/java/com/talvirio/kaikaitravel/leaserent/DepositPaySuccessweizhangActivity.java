/*
 * Confirms a completed deposit payment, showing the amount passed in the "constant_data" extra.
 * The nav back button is hidden and the hardware back key is swallowed, so the user leaves only
 * through one of the two buttons. The payment button closes every activity registered with
 * KaiKaiApp, and the right "完成" button opens MainActivity. The fromZima flag only chooses which
 * analytics event the payment button logs.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

public class DepositPaySuccessweizhangActivity extends BaseActivity
		implements View.OnClickListener {

	Button paymentButton;
	TextView paymentText;
	TextView navRightBtn;
	String depositAmount;
	ImageView backButton;
	TextView titleText;

	/**
	 * Read from the "constant_data1" extra and defaults to 0. Only the value 1 selects the
	 * zima-path analytics event.
	 */
	private int fromZima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_success);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setVisibility(View.GONE);
		paymentButton = (Button) findViewById(R.id.bt_reservation_payment);
		paymentButton.setOnClickListener(this);

		depositAmount = getIntent().getStringExtra("constant_data");
		titleText = (TextView) findViewById(R.id.navTitle);

		paymentText = (TextView) findViewById(R.id.tv_reservation_payment1);
		// For example, "500" becomes "成功充值500元". With no extra, string concatenation shows
		// "成功充值null元".
		paymentText.setText("成功充值" + depositAmount + "元");

		navRightBtn = (TextView) findViewById(R.id.navTopBtnRight);
		navRightBtn.setVisibility(View.VISIBLE);

		navRightBtn.setText("完成");
		navRightBtn.setOnClickListener(this);

		titleText.setText("充值成功");
		fromZima = getIntent().getIntExtra("constant_data1", 0);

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press. Every other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_reservation_payment:
			if (fromZima == 1) {
				MobclickAgent.onEvent(this, "hourly_order_deposit_success_rentcar");
			} else {
				MobclickAgent.onEvent(this, "hourly_order_verificationmode_deposit_rentcar_click");
			}
			// Clears the whole registered activity stack, then finishes this screen as well.
			KaiKaiApp.finishAllActivities();
			finish();
			break;
		case R.id.navTopBtnRight:
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
