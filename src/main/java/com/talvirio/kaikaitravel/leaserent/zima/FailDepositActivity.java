/*
 * Shows a screen whose title reads that authorization failed. It has a hidden back arrow and a
 * visible top-right done button, and the system back key does nothing here. The activity registers
 * with KaiKaiApp in onCreate, before the views are wired. The ok button then calls
 * KaiKaiApp.finishAllActivities, and the done button starts MainActivity.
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

public class FailDepositActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private Button okButton;

	private int status;

	private TextView rightButton;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fail_deposit_activity);
		KaiKaiApp.registerActivity(this);
		initViews();
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("授权失败");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.navTopBtnRight);
		rightButton.setOnClickListener(this);
		rightButton.setText("完成");
		// The back arrow is set to GONE, so the ok and done buttons are the on-screen ways to
		// leave this screen.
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
			// MainActivity is started on top of this screen, and this activity is not finished at
			// this point.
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
