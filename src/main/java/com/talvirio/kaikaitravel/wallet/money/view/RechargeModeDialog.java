/*
 * A dialog offering the same three payment choices that, on pay, closes itself and passes the
 * selected recharge item and method to RechargePayment. setPayInfo must be called before the pay
 * button is tapped, since that path reads payInfo's id. Views are looked up in onCreate, so they
 * exist only once the dialog has been shown; the WeChat SDK client is created and registered at
 * the same point. The close icon, a back press or a tap outside dismiss it without paying.
 */
package com.talvirio.kaikaitravel.wallet.money.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.pay.RechargePayment;

import java.util.HashMap;

public class RechargeModeDialog extends Dialog implements View.OnClickListener{
	
	Activity  activity;
	private String spareStringH;
	
	/**
	 * Selected method code: 0 for the alipay row, 1 for card, 2 for wechat, the same codes
	 * PayOptionsView uses; starts at 0.
	 */
	private int payType = 0;
	
	//支付宝按钮
	private RadioButton alipayRadio;
	
	//微信按钮
	private RadioButton wechatRadio;
	
	//银行卡按钮
	private RadioButton cardRadio;
	
	//支付宝布局
	private RelativeLayout alipayLayout;
	
	//微信布局
	private RelativeLayout wechatLayout;
	
	//银行卡布局
	private RelativeLayout cardLayout;
	
	//付款按钮
	private Button payButton;
	
	private RechargeItem payInfo;
	
	/**
	 * Passed through unchanged to RechargePayment; this class does not read it.
	 */
	private boolean pendingFlag;
	
	private IWXAPI wxApi;
	
	private ImageView exitButton;
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	public RechargeModeDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
	}
	
	/**
	 * Must run before the user taps pay; if payInfo is still null then, the pay case throws
	 * NullPointerException.
	 */
	public void setPayInfo(RechargeItem payInfo, boolean pendingFlag) {
		this.payInfo = payInfo;
		this.pendingFlag = pendingFlag;
	}
	
	/**
	 * Runs when the dialog is first shown, so layout, listeners and SDK registration are set up
	 * only then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_mode_dialog_view);
		initViews();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	private void initViews() {
		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
		exitButton = (ImageView) findViewById(R.id.exit_iv);
		exitButton.setOnClickListener(this);

		alipayRadio = (RadioButton) findViewById(R.id.recharge_mode_dialog_pay_zfb_radio);
		wechatRadio = (RadioButton) findViewById(R.id.recharge_mode_dialog_pay_wx_radio);
		cardRadio = (RadioButton) findViewById(R.id.recharge_mode_dialog_pay_card_radio);
		alipayRadio.setOnClickListener(this);
		wechatRadio.setOnClickListener(this);
		cardRadio.setOnClickListener(this);

		wechatLayout=(RelativeLayout)findViewById(R.id.rl_recharge_mode_dialog_pay_wx);
		alipayLayout=(RelativeLayout)findViewById(R.id.rl_recharge_mode_dialog_pay_zfb);
		cardLayout=(RelativeLayout)findViewById(R.id.rl_recharge_mode_dialog_pay_card);
		wechatLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);

		// Creates the SDK client for the activity and registers WX_APP_ID with it each time the
		// dialog's views are set up.
		wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID,false);
		wxApi.registerApp(WX_APP_ID);
	}
	
	@Override
	public void onClick(View v) {
		// Radio and row for one method share a case. For example, tapping the wechat row leaves
		// only wechatRadio checked and sets payType to 2.
		switch (v.getId()) {
			case R.id.recharge_mode_dialog_pay_zfb_radio:
			case R.id.rl_recharge_mode_dialog_pay_zfb:
			{
				cardRadio.setChecked(false);
				wechatRadio.setChecked(false);
				alipayRadio.setChecked(true);
				payType = 0;
			}
				break;
			case R.id.recharge_mode_dialog_pay_wx_radio:
			case R.id.rl_recharge_mode_dialog_pay_wx:
			{
				cardRadio.setChecked(false);
				wechatRadio.setChecked(true);
				alipayRadio.setChecked(false);
				payType = 2;
				
			}
				break;
			case R.id.recharge_mode_dialog_pay_card_radio:
			case R.id.rl_recharge_mode_dialog_pay_card:
			{
				cardRadio.setChecked(true);
				wechatRadio.setChecked(false);
				alipayRadio.setChecked(false);
				payType = 1;
			}
				break;
			case R.id.btn_pay:{
				// Dismisses first, then logs the wallet_click_now analytics event and builds the
				// payment with the current payType. Integer.parseInt throws NumberFormatException
				// if payInfo.getId() is not a plain decimal integer, by which point the dialog has
				// already closed.
				dismiss();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("wallet_click", "wallet_click_now");
				MobclickAgent.onEvent(activity, "wallet", map);
				RechargePayment payment = new RechargePayment(activity, payInfo, payType, Integer.parseInt(payInfo.getId()), pendingFlag);
			}
				break;
			// The close icon only dismisses; no payment and no analytics event.
			case R.id.exit_iv:
				dismiss();
				break;
			default:
				break;
		}
		
	}

}
