/*
 * Shows an authorization-success screen with a score, a point text and a pay-deposit button
 * labelled with the amount. It works like NoDepositActivity, but also reads a fourth extra and
 * puts it into a layout text in place of its x placeholder. Extras are read in onCreate before
 * initViews uses them. The pay button forwards the deposit data and amount to
 * ReservationPaymentActivity, the done button opens MainActivity, and the system back key is
 * blocked.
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

public class NoPointActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private TextView scoreView;
	private TextView pointView;
	private Button payButton;
	private double money;
	private String depositData;
	private String scoreValue;
	private String pointValue;

	private TextView rightButton;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_point_activity);
		depositData = getIntent().getStringExtra("constant_data");
		money = getIntent().getDoubleExtra("money", 0);
		scoreValue = getIntent().getStringExtra("constant_data1");
		// constant_data2 must be present. initViews passes it to String.replace, which throws
		// NullPointerException when the replacement is null.
		pointValue = getIntent().getStringExtra("constant_data2");
		initViews();
	}

	private void initViews() {
		scoreView = (TextView) findViewById(R.id.zima_fen_tv);
		scoreView.setText(scoreValue);
		payButton = (Button) findViewById(R.id.relat_yajin);
		// The amount is shown as Java formats a double, so 120 appears as 120.0.
		payButton.setText("支付押金 ( " + money + "元 )");
		payButton.setOnClickListener(this);
		pointView = (TextView) findViewById(R.id.textView17);
		// The text is read back from the view after inflation, so the placeholder comes from the
		// layout's own text.
		String text = pointView.getText().toString();
		// Every x is replaced, not only the first: a text x/x with pointValue 600 becomes 600/600.
		text = text.replace("x", pointValue);
		pointView.setText(text);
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

			// The constant_data and money keys are passed on unchanged, so the payment screen
			// receives the same deposit data and amount this screen was started with.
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
