/*
 * Shows the payment success screen titled 支付成功. Both the back arrow and the check-order button
 * only close this activity, returning to whatever started it.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;

public class CardPaySuccessActivity extends BaseActivity implements OnClickListener{

	private ImageView backButton;
	private TextView titleText;
	private Button checkOrderButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_success);
		initViews();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}
	
	/**
	 * Looks up views from the layout set in onCreate and registers this activity as click listener
	 * for both buttons.
	 */
	public void initViews()
	{		
		backButton = (ImageView)findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.navTitle);		
		titleText.setText("支付成功");	
		
		checkOrderButton = (Button) findViewById(R.id.btn_card_pay_success_check_order);
		checkOrderButton.setOnClickListener(this);		
	}
	
	/**
	 * Both ids lead to finish; no other screen is opened and no result is returned.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
        {
        case R.id.navBtnBack:
            finish();
            break;
        case R.id.btn_card_pay_success_check_order:
        	finish();
        	break;
        }
	}
}
