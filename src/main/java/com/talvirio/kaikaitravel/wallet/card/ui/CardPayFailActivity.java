/*
 * Shows a payment-failed screen with back, check-order and pay-again controls; all three only
 * finish the activity and start nothing else.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;

public class CardPayFailActivity extends BaseActivity implements View.OnClickListener {  
	private ImageView mBackButton;
	private TextView mTitleText;
	private Button mCheckOrderButton;
	private Button mPayAgainButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_fail);
		initViews();
	}


	@Override
	protected String getPageName() {
		// Uses the fully qualified class name as the page name.
		return this.getClass().getName();
	}
	
	public void initViews() {
		mBackButton  = (ImageView) findViewById(R.id.navBtnBack);
		mBackButton.setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.navTitle);
		mTitleText.setText("支付失败");
		mCheckOrderButton = (Button) findViewById(R.id.btn_card_pay_fail_check_order);
		mCheckOrderButton.setOnClickListener(this);
		mPayAgainButton = (Button) findViewById(R.id.btn_card_pay_fail_pay_again);
		mPayAgainButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:				
			finish();
			break;
		case R.id.btn_card_pay_fail_check_order:
			finish();
			break;
		// Pay again does the same as back: the screen closes and the previous activity comes back
		// to the front.
		case R.id.btn_card_pay_fail_pay_again:
			finish();
			break;
		}
	}
}
