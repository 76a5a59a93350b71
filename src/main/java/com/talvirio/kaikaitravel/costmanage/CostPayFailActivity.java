/*
 * Screen shown after a failed payment. It swallows the back key, so the user can leave only by its
 * two buttons. "Pay again" just closes this screen; "done" opens MainActivity and then closes it.
 * On start it logs one of two analytics events, picked by the constant_data1 extra.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

public class CostPayFailActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout titleLayout;
	private ImageView backButton;
	private TextView titleView;
	private TextView rightButton;
	private Button payButton;
	
	private String orderNo;
	private int payType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cost_pay_fail);
		Intent intent = getIntent();
		// Read from the "orderNo" extra, the key BreakLawFragment.onResult uses.
		orderNo = intent.getStringExtra("orderNo");
		initViews();
	}

	private void initViews() {
		// Only 1 selects the hourly-order event. Any other value, including the 0 default when the
		// extra is absent as in BreakLawFragment's intent, logs the deposit event.
		payType = getIntent().getIntExtra("constant_data1", 0);
		if (payType == 1) {
			MobclickAgent.onEvent(this, "hourly_order_deposit_fail_visit");
		} else {
			MobclickAgent.onEvent(this, "qualification_deposit_charge_fail_visit");
		}
		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		titleLayout.setBackgroundResource(R.color.white);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("支付失败");
		titleView.setTextColor(getResources().getColor(R.color.btn_color));
		rightButton = (TextView) findViewById(R.id.navTopBtnRight);
		rightButton.setText("完成");
		rightButton.setTextColor(getResources().getColor(R.color.btn_color));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.bt_reservation_payment);
		payButton.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with true; every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
		
	}

	@Override
	protected String getPageTitle() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reservation_payment:
			// Closes only this screen, returning to whatever lies beneath it.
			finish();
			break;
		case R.id.navTopBtnRight:
			// "Done" starts MainActivity and then finishes this screen so it cannot be returned
			// to.
			Intent i = new Intent(CostPayFailActivity.this, MainActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

}
