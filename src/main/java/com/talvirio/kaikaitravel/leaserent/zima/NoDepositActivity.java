/*
 * Shows an authorization-success screen with a score taken from the intent and a pay-deposit
 * button labelled with the amount. onCreate reads three extras before initViews, because initViews
 * writes them straight into the views. The pay button forwards the deposit data and amount
 * unchanged to ReservationPaymentActivity. The done button opens MainActivity, and the system back
 * key is blocked.
 */
package com.talvirio.kaikaitravel.leaserent.zima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.ReservationPaymentActivity;

public class NoDepositActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView scoreView;
	private Button payButton;
	private double money;
	private String depositData;
	private String scoreValue;

	private TextView rightButton;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_deposit_activity);
		depositData = getIntent().getStringExtra("constant_data");
		// If the money extra is missing, the amount falls back to 0, and the button label then
		// shows 0.0.
		money = getIntent().getDoubleExtra("money", 0);
		scoreValue = getIntent().getStringExtra("constant_data1");
		initViews();
	}

	private void initViews() {
		scoreView = (TextView) findViewById(R.id.zima_fen_tv);
		scoreView.setText(scoreValue);
		payButton = (Button) findViewById(R.id.relat_yajin);
		// The double is concatenated as Java prints it: money 99.0 gives the label 支付押金 ( 99.0元 ),
		// and 99.5 gives 99.5.
		payButton.setText("支付押金 ( " + money + "元 )");
		payButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("授权成功");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.navTopBtnRight);
		rightButton.setOnClickListener(this);
		rightButton.setText("完成");
		backButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		case R.id.relat_yajin:

			// The same constant_data and money keys are reused, so ReservationPaymentActivity
			// receives the same values this screen was started with.
			Intent intent = new Intent(this, ReservationPaymentActivity.class);
			intent.putExtra("constant_data", depositData);
			intent.putExtra("money", money);
			startActivity(intent);
			break;
        case R.id.navTopBtnRight:
            Intent intent9 = new Intent(this, MainActivity.class);
            startActivity(intent9);
            break;
		}

	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}
}
