/*
 * Collects a typed recharge amount and passes it to a payment flow. Each edit goes through
 * onTextChanged, which cuts the text to two decimal places and moves the cursor to the end. The
 * pay button in PayOptionsView then calls onPayButtonClick with a payment type. That method checks
 * the text and starts a RechargePayment built from the typed string. Leaving by the back button or
 * the back key calls KaiKaiApp.finishAllActivities.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.pay.RechargePayment;
import com.talvirio.kaikaitravel.wallet.money.view.PayOptionsView;

/**
 * 充值界面
 *
 */
public class PayOptionsActivity extends BaseActivity implements TextWatcher,View.OnClickListener,PayOptionsView.OnPayButtonListener {
    private ImageView backButton;

	private TextView titleView;
	private RechargeItem payItem;
	private EditText moneyEditText;
	private PayOptionsView payOptionsView;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pay_options);
		KaiKaiApp.registerActivity(this);

		initViews();
	}
    private void initViews() {

		titleView =  (TextView) findViewById(R.id.navTitle);
		titleView.setText("充值");
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		payItem = (RechargeItem) getIntent().getSerializableExtra("data");
		moneyEditText = (EditText) findViewById(R.id.pay_money_et);
		// The activity is its own TextWatcher, so every edit comes back to onTextChanged,
		// including the rewrite that onTextChanged makes itself.
		moneyEditText.addTextChangedListener(this);
		payOptionsView = (PayOptionsView) findViewById(R.id.payOptionsView);
		payOptionsView.setOnPayButtonListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			KaiKaiApp.finishAllActivities();
			break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		KaiKaiApp.finishAllActivities();
	}

	// Guards against re-entering onTextChanged while the text is rewritten
	private boolean isFrist = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isFrist) {
			String str = s.toString();
			isFrist = true;
            // Finds the first '.' and, if more than two characters follow it, keeps only the dot
            // and two characters. For "12.345" the dot is at 2, and 2+3=5 is below 6, so str
            // becomes "12" + ".34" = "12.34". "12.34" stays as it is because 5 is not below 5.
            for (int i = 0;i<=str.length()-1;i++){
                char c = str.charAt(i);
                if ('.'==c){
                    if(i+3<str.length()){
                        str = str.substring(0,i)+str.substring(i,i+3);
                        break;
                    }
                }
            }
			// The text is written back on every change, even when nothing was cut, and the cursor
			// then goes after the last character.
			moneyEditText.setText(str);
			moneyEditText.setSelection(moneyEditText.length());
			isFrist = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void onPayButtonClick(int type) {
		// An empty field and a value that is not above zero get different toasts. Only a positive
		// amount starts RechargePayment, which receives the typed string rather than the parsed
		// double.
		String str = moneyEditText.getText().toString();
		if(TextUtils.isEmpty(str)){
			ApiRequests.showToast(this,"请输入金额");
		}else{
			// parseDouble throws NumberFormatException on input such as "." alone; such input is
			// treated like a non-positive value and reaches the toast.
			double amount;
			try {
				amount = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if(amount>0){
				new RechargePayment(this,new RechargeItem(str),type,
						true);
			}else{
				ApiRequests.showToast(this,"请输入正确的金额");
			}
		}

	}
}
