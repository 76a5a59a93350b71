/*
 * Shows the result of a finished recharge: the amount from the "rechargeMoney" extra and the
 * wallet balance. The balance is first filled from MemberUtils.getMoney.
 * PayResultHelper.fetchMoney then starts, and onMoneyLoaded rewrites the balance from the same
 * source. Leaving by the button or the back key first posts PaySuccessEvent(true) on the default
 * EventBus, then calls KaiKaiApp.finishAllActivities.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.wallet.Event.PaySuccessEvent;
import com.talvirio.kaikaitravel.wallet.PayResultHelper;

import de.greenrobot.event.EventBus;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener,PayResultHelper.BalanceListener {
    private ImageView backButton;
	private TextView titleView;
	private TextView moneyView;
	private PayResultHelper walletManager;
	private TextView payMoneyView;


	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pay_success);
		KaiKaiApp.registerActivity(this);
		initViews();
		// Must run after initViews, because initViews is where payMoneyView is looked up; calling
		// it earlier would reach a null field.
		showRechargeMoney();
	}
    private void initViews() {
		// Created before fetchMoney is called, and this activity receives the result through
		// onMoneyLoaded.
		walletManager = new PayResultHelper(this,this);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("充值成功");
		moneyView = (TextView) findViewById(R.id.money_tv);
        // Shows the cached balance at once so the field is not blank while fetchMoney is still
        // running.
        if(!TextUtils.isEmpty(MemberUtils.getMoney())){
            moneyView.setText(MemberUtils.getMoney());
        }
		walletManager.fetchMoney();
		payMoneyView = (TextView)findViewById(R.id.tv_wallet_recharge_success_payMoney);

    }

	public void  showRechargeMoney(){
		if(!TextUtils.isEmpty(getIntent().getStringExtra("rechargeMoney"))){
		// With "50" in the extra the line reads "充值50元". An empty or missing extra leaves the text
		// from the layout.
		payMoneyView.setText("充值"+getIntent().getStringExtra("rechargeMoney")+"元");
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			EventBus.getDefault().post(new PaySuccessEvent(true));
			KaiKaiApp.finishAllActivities();
			break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new PaySuccessEvent(true));
		KaiKaiApp.finishAllActivities();
	}
	@Override
	public void onCreditPointLoaded() {

	}

	@Override
	public void onMoneyLoaded() {
        // Nothing is written when the fetched value is empty, so the cached or earlier balance
        // stays on screen.
        if(!TextUtils.isEmpty(MemberUtils.getMoney())){
			moneyView.setText(MemberUtils.getMoney());
        }
	}

	@Override
	public void onCouponsLoaded() {

	}

}
