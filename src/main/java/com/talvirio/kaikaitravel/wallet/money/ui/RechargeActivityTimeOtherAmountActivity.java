/*
 * Lets the user type a custom recharge amount, previews the amount credited after the tier bonus
 * from the WalletMenu in the intent, and starts a RechargePayment with the chosen pay type. Each
 * edit goes through onTextChanged. It normalizes the text, writes it back to the field and
 * recomputes the preview via calculateActual. The isUpdating flag keeps that write-back from
 * re-entering the handler. onClick keeps the three radio buttons exclusive and records payType,
 * which the recharge button reads when it launches payment. initViews must run before initData,
 * which fills the balance view that initViews looks up.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.wallet.WalletManager;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeLimit;
import com.talvirio.kaikaitravel.wallet.money.model.WalletMenu;
import com.talvirio.kaikaitravel.wallet.money.pay.RechargePayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RechargeActivityTimeOtherAmountActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private EditText moneyInput;
	private TextView currentMoneyView;
	private TextView actualRechargeView;
	/**
	 * Rows around each radio; clicking a row selects the same method as its radio.
	 */
	private RelativeLayout zfbLayout;
	private RelativeLayout wxLayout;
	private RelativeLayout cardLayout;
	private RadioButton zfbRadio;
	private RadioButton wxRadio;
	private RadioButton cardRadio;
	/**
	 * True only while onTextChanged rewrites the field itself, so the nested callback caused by
	 * setText is ignored.
	 */
	private boolean isUpdating = false;

	private Button rechargeButton;
	/**
	 * Method code read by the recharge button: 0 for zfb, 1 for card, 2 for wx; it is 0 until the
	 * user picks.
	 */
	private int payType = 0;
	/**
	 * Menu from the "constant_data" extra, supplying the current balance and the bonus tiers;
	 * initData and calculateActual read it unchecked, so the extra must be present.
	 */
	private WalletMenu rechargeData;
	/**
	 * Last computed credited amount, as shown in actualRechargeView.
	 */
	private Double amount = 0.00;
	private RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_activity_time_other_amount);
		KaiKaiApp.registerActivity(RechargeActivityTimeOtherAmountActivity.this);
		// Pushed onto WalletManager, the same stack the failure screen pushes onto and later calls
		// finishAll on.
		WalletManager.getInstance().push(this);
		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText("充值");
		titleLayout = (RelativeLayout)findViewById(R.id.layout_title);

		zfbRadio = (RadioButton) findViewById(R.id.recharge_pay_zfb_radio);
		zfbRadio.setOnClickListener(this);
		wxRadio = (RadioButton) findViewById(R.id.recharge_pay_wx_radio);
		wxRadio.setOnClickListener(this);
		cardRadio = (RadioButton) findViewById(R.id.recharge_pay_card_radio);
		cardRadio.setOnClickListener(this);
		cardLayout = (RelativeLayout) findViewById(R.id.rl_recharge_pay_card);
		cardLayout.setOnClickListener(this);
		wxLayout = (RelativeLayout) findViewById(R.id.rl_recharge_pay_wx);
		wxLayout.setOnClickListener(this);
		zfbLayout = (RelativeLayout) findViewById(R.id.rl_recharge_pay_zfb);
		zfbLayout.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		rechargeButton.setOnClickListener(this);
		currentMoneyView = (TextView) findViewById(R.id.tv_current_money);
		moneyInput = (EditText) findViewById(R.id.et_input_money);
		moneyInput.addTextChangedListener(this);
		actualRechargeView = (TextView) findViewById(R.id.tv_actual_recharge);
	}

	private void initData() {
		rechargeData = (WalletMenu) getIntent().getSerializableExtra(
				"constant_data");
		currentMoneyView.setText(rechargeData.getCurrentMoney());
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isUpdating) {
			String result = s.toString();
			// Clearing the field resets the preview to the result for 0 without rewriting the
			// text.
			if ("".equals(result)) {
				amount = calculateActual(String.valueOf(0));
				actualRechargeView.setText(String.valueOf(amount));
				return;
			}
			// A leading zero not followed by a point collapses the whole entry to "0": typing "05"
			// leaves "0", while "0.5" stays.
			if (result.charAt(0) == '0' && result.length() >= 2
					&& result.charAt(1) != '.') {
				result = "0";
			}
			isUpdating = true;
			// keep at most two decimal places
			for (int i = 0; i <= result.length() - 1; i++) {
				if ('.' == result.charAt(i)) {
					// Truncates only when more than two digits follow the point: for "12.345" the
					// point is at 2, 2+3 < 6, so the text becomes "12" + ".34".
					if (i + 3 < result.length()) {
						result = result.substring(0, i)
								+ result.substring(i, i + 3);
						break;
					}
					continue;
				}
			}
			// The text is written back even when unchanged, so after every keystroke the cursor is
			// moved to the end.
			moneyInput.setText(result);
			moneyInput.setSelection(moneyInput.length());
			isUpdating = false;
			if (!TextUtils.isEmpty(result)) {
				amount = calculateActual(result);
				actualRechargeView.setText(String.valueOf(amount));
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// The typed amount; input such as "." alone, which the field can still hold, counts as 0.
	private static double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// adds the bonus of the matching tier, capped at the tier's top limit
	private Double calculateActual(String amount) {
		Double money = parseAmount(amount);
		List<RechargeLimit> rules = new ArrayList<RechargeLimit>();
		rules.clear();
		rules.addAll(rechargeData.getRules());
		// A tier matches when the amount reaches its limit but not the next tier's limit; the last
		// tier matches from its limit upward. With limits 50 and 100, an amount of 80 matches the
		// first tier and 150 the second.
		for (int i = 0; i < rules.size(); i++) {
			RechargeLimit limit = rules.get(i);
			boolean flag;
			if (i == rules.size() - 1) {
				flag = money / limit.getLimit() >= 1;
			} else {
				flag = money / limit.getLimit() >= 1
						&& money / rules.get(i + 1).getLimit() < 1;
			}
			if (flag) {
				// Works in cents through BigDecimal to avoid double rounding. The rate is a
				// percentage: e.g. 100 at rate 10 with top limit 5 gives a bonus of 10, capped to
				// 5, so 105.
				BigDecimal b1 = new BigDecimal(money.toString());
				b1 = b1.movePointRight(2);
				// Top limit in cents, the cap on the bonus.
				BigDecimal b2 = new BigDecimal(limit.getTopLimit());
				b2 = b2.movePointRight(2);
				BigDecimal b3 = new BigDecimal(limit.getRate());
				// The cent amount times the percentage rate, moved left two places, is the bonus
				// in cents: 5000 cents at rate 10 gives 500, so 50 with a top limit of 20 becomes
				// 55.
				b3 = b1.multiply(b3);
				b3 = b3.movePointLeft(2);
				if (b3.compareTo(b2) > 0) {
					money = b1.add(b2).movePointLeft(2).doubleValue();
				} else {
					money = b1.add(b3).movePointLeft(2).doubleValue();
				}
			}
		}
		return money;
	}

	@Override
	public void onClick(View v) {
		// Each radio and its surrounding row do the same thing: check that one, uncheck the other
		// two and set payType.
		switch (v.getId()) {
		case R.id.recharge_pay_zfb_radio:
			zfbRadio.setChecked(true);
			wxRadio.setChecked(false);
			cardRadio.setChecked(false);
			payType = 0;
			break;
		case R.id.recharge_pay_wx_radio:
			zfbRadio.setChecked(false);
			wxRadio.setChecked(true);
			cardRadio.setChecked(false);
			payType = 2;
			break;
		case R.id.recharge_pay_card_radio:
			zfbRadio.setChecked(false);
			wxRadio.setChecked(false);
			cardRadio.setChecked(true);
			payType = 1;
			break;
		case R.id.rl_recharge_pay_zfb:
			zfbRadio.setChecked(true);
			wxRadio.setChecked(false);
			cardRadio.setChecked(false);
			payType = 0;
			break;
		case R.id.rl_recharge_pay_wx:
			zfbRadio.setChecked(false);
			wxRadio.setChecked(true);
			cardRadio.setChecked(false);
			payType = 2;
			break;
		case R.id.rl_recharge_pay_card:
			zfbRadio.setChecked(false);
			wxRadio.setChecked(false);
			cardRadio.setChecked(true);
			payType = 1;
			break;
		case R.id.btn_recharge:
			// The raw text goes into the RechargeItem, not the bonus-adjusted amount. Input such
			// as "." passes the empty check but parses to 0, so it gets the invalid-amount toast.
			String input = moneyInput.getText().toString();
			if (TextUtils.isEmpty(input)) {
				ApiRequests.showToast(this, "请输入金额");
			} else {
				if (parseAmount(input) > 0) {
					new RechargePayment(this, new RechargeItem(input), payType,
							true);
				} else {
					ApiRequests.showToast(this, "请输入正确的金额");
				}
			}
			break;
		case R.id.navBtnBack:
			finish();
			break;
		default:
			break;
		}
	}

}
