/*
 * Shows an authorization-success screen that displays a score from the intent and has no payment
 * step. The ok button calls KaiKaiApp.finishAllActivities, and the done button starts
 * MainActivity. The back arrow is hidden. Unlike the other screens in this package, the system
 * back key still works here unless backLocked equals 1.
 */
package com.talvirio.kaikaitravel.leaserent.zima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

public class OkDepositActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private Button okButton;
	private TextView scoreView;
	private String scoreValue;

	/**
	 * Controls the system back key. Its default of 0 lets back through, and only the value 1
	 * blocks it.
	 */
	private int backLocked;
	private TextView rightButton;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration with KaiKaiApp comes before setContentView here. The ok button later calls
		// KaiKaiApp.finishAllActivities.
		KaiKaiApp.registerActivity(this);
		setContentView(R.layout.ok_deposit_activity);
		// If constant_data1 is missing, scoreValue is null, and the score view is set from it as
		// it is.
		scoreValue = getIntent().getStringExtra("constant_data1");
		initViews();
	}

	private void initViews() {
		scoreView = (TextView) findViewById(R.id.zima_fen_tv);
		scoreView.setText(scoreValue);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("授权成功");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.navTopBtnRight);
		rightButton.setOnClickListener(this);
		rightButton.setText("完成");
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		backButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		case R.id.ok:
			KaiKaiApp.finishAllActivities();
			break;
        case R.id.navTopBtnRight:
            Intent intent9 = new Intent(this, MainActivity.class);
            startActivity(intent9);
            break;
		}

	}

	@Override
	public void onBackPressed() {
		// Any value other than 1, including the default 0, falls through to BaseActivity's back
		// handling.
		if(backLocked != 1) {
			super.onBackPressed();
		}
	}
}
