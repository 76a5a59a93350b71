/*
 * Runs the wallet home screen: it shows the stored balance, opens the consumption and recharge
 * record screens, and offers a settings popup with two more entries. Tapping recharge first posts
 * for the recharge menu, and the reply picks WalletActivityTimeActivity when the menu reports
 * isActivity, otherwise RechargeActivity, both given the menu and the wallet marker. onCreate also
 * calls LoginManager.login, and the balance text is refreshed from MemberUtils on each resume. The
 * popup_bg view is shown with the popup and hidden again from its dismiss listener.
 */
package com.talvirio.kaikaitravel.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PopupHelper;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.money.RechargeProtocolWebView;
import com.talvirio.kaikaitravel.wallet.money.WalletManageActivity;
import com.talvirio.kaikaitravel.wallet.money.model.WalletMenu;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.RechargeRecordActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.RecordActivity;
import com.talvirio.kaikaitravel.wallet.money.ui.WalletActivityTimeActivity;

import java.util.HashMap;
import java.util.Map;

public class WalletMainActivity extends BaseActivity implements View.OnClickListener{
	private ImageView navBackButton;
	private ImageView navSettingsButton;
	private TextView titleText;
	private TextView walletNumText;
	private Button rechargeButton;
	private RelativeLayout consumptionLayout, rechargeLayout;
	
	private LinearLayout titleLayout;
	
	
	private RelativeLayout homeLayout,userCenterLayout;
	
	/**
	 * Inflated once from pop_top; its home and user-center rows are wired in initViews and reused
	 * by each new PopupHelper.
	 */
	private View popupView;
	private PopupHelper popupHelper;
	private View popupBg;
	
	/**
	 * Shared by requestWalletMenu and its two response callbacks.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_wallet_main);
		initViews();
		LoginManager.login(this);
	}

	private void initViews()
	{
		
		popupBg = findViewById(R.id.popup_bg);
		// Starts hidden and is shown only while the settings popup is open.
		popupBg.setVisibility(View.GONE);
		popupView = LayoutInflater.from(this).inflate(R.layout.pop_top, null);

		// These rows belong to the popup layout, not the activity, so they are looked up on
		// popupView; their clicks still reach onClick here.
		homeLayout = (RelativeLayout) popupView.findViewById(R.id.lin_home);
		homeLayout.setOnClickListener(this);
		userCenterLayout = (RelativeLayout) popupView.findViewById(R.id.lin_user_center);
		userCenterLayout.setOnClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		loadingDialog = new LoadingDialog(this);
		walletNumText = (TextView) findViewById(R.id.wallet_num);
		
		navBackButton = (ImageView) findViewById(R.id.navBtnBack);
		navBackButton.setOnClickListener(this);
		navSettingsButton = (ImageView) findViewById(R.id.navTopRight);
		navSettingsButton.setVisibility(View.VISIBLE);
		navSettingsButton.setImageResource(R.mipmap.icon_set_yellow);
		navSettingsButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.navTitle);
		titleText.setText("我的钱包");
		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		rechargeButton.setOnClickListener(this);
		consumptionLayout = (RelativeLayout) findViewById(R.id.record_consumption_layout);
		consumptionLayout.setOnClickListener(this);
		rechargeLayout = (RelativeLayout) findViewById(R.id.record_recharge_layout);
		rechargeLayout.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The text is overwritten only when MemberUtils holds a balance, so the layout's default
		// text stays until one is stored.
		if(!TextUtils.isEmpty(MemberUtils.getMoney())){
			walletNumText.setText(MemberUtils.getMoney());
		}
	}
	@Override
	public void onClick(View v){
		// Ids from both the activity layout and the popup are handled here, since every clickable
		// view shares this listener.
		switch (v.getId()){
		case R.id.navBtnBack:
			this.finish();
			break;
		case R.id.record_consumption_layout:
			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("wallet_click", "wallet_click_paylist");
			MobclickAgent.onEvent(this, "wallet", map4);
			Intent bIntent = new Intent(WalletMainActivity.this, RecordActivity.class);
			bIntent.putExtra("type", 0);
			startActivity(bIntent);
			break;
		case R.id.record_recharge_layout:
			HashMap<String, String> map5 = new HashMap<String, String>();
			map5.put("wallet_click", "wallet_click_rechargelist");
			MobclickAgent.onEvent(this, "wallet", map5);
			Intent intent = new Intent(WalletMainActivity.this,
					RechargeRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_recharge:
			// Recharge opens no screen directly; the destination depends on the menu response.
			requestWalletMenu();
			break;
		case R.id.navTopRight:
			//友盟统计
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("wallet_click", "wallet_click_setup");
			MobclickAgent.onEvent(this, "wallet", map3);
			// A new PopupHelper is made on every tap around the same popupView; the background is
			// shown now and hidden again by PopupDismissListener.
			popupHelper = new PopupHelper(popupView);
			PopupWindow popup = popupHelper.show(navSettingsButton);
			setPopupBgVisible(true);
			popup.setOnDismissListener(new PopupDismissListener());
			break;
		case R.id.lin_home:
			Intent intentHome = new Intent(WalletMainActivity.this, WalletManageActivity.class);
			intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentHome);

			break;
		case R.id.lin_user_center:
			Intent intentUser = new Intent(WalletMainActivity.this, RechargeProtocolWebView.class);
			intentUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentUser);

			break;
		}
	}

	private void setPopupBgVisible(boolean visible) {
		if (visible) {
			popupBg.setVisibility(View.VISIBLE);
		} else {
			popupBg.setVisibility(View.GONE);
		}
	}


	/**
	 * Hides the popup background whenever the window is dismissed, pairing with
	 * setPopupBgVisible(true) in onClick.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setPopupBgVisible(false);
		}
	}





	//获取充值菜单
	private void requestWalletMenu() {
		// The dialog is dismissed in both the error and the success callbacks, so every reply
		// closes it.
		loadingDialog.show();
		loadingDialog.setMessage("正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", MemberUtils.getTel());
		ApiRequests.postForm(WalletMainActivity.this, "https://api.service.example/newEnergy/front/wallet/menuList.do?", params,
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors and other failures get different toasts; the request is not
				// retried.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (error instanceof com.android.volley.error.NetworkError) {
					ApiRequests.showToast(
							WalletMainActivity.this,
							R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(WalletMainActivity.this,
							R.string.remoteserverexception);
				}
			}
		},

		new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
			handleMenuResponse(result);
		}
	});
	}
	private void handleMenuResponse(String result) {
		// The analytics event is sent on every reply, before the result is checked.
		HashMap<String, String> map5 = new HashMap<String, String>();
		map5.put("wallet_click", "wallet_click_rechange");
		MobclickAgent.onEvent(this, "wallet", map5);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// WalletMenu.CREATOR is handed to the parser, and the client data is then cast to
		// WalletMenu.
		ClientRecvObject obj = ClientDataParser.parseEntity(WalletMainActivity.this, result, WalletMenu.CREATOR);
		if (obj != null && obj.isSuccess()) {
			WalletMenu walletMenu = (WalletMenu) obj.getClientData();
			if (walletMenu != null)
			{
				// Both branches pass the same extras, the parsed menu under constant_data1 and the
				// wallet marker under KEY_CONSTANT_DATA; only the target screen differs.
				if (walletMenu.isActivity())
				{
					Intent intentFromMain = new Intent(WalletMainActivity.this,
							WalletActivityTimeActivity.class);
					intentFromMain.putExtra("constant_data1", walletMenu);
					intentFromMain.putExtra(WalletDataKeys.KEY_CONSTANT_DATA, WalletDataKeys.VALUE_WALLET);
					startActivity(intentFromMain);
				}
				else
				{
					Intent intentFromMain = new Intent(WalletMainActivity.this,
							RechargeActivity.class);
					intentFromMain.putExtra("constant_data1", walletMenu);
					intentFromMain.putExtra(WalletDataKeys.KEY_CONSTANT_DATA, WalletDataKeys.VALUE_WALLET);
					startActivity(intentFromMain);
				}
			}
			else
			{
				// A successful reply without a menu shows the no-more-data toast.
				ApiRequests.showToast(WalletMainActivity.this,
						R.string.no_more_data);
			}
		}
		else
		{
			final int code = obj.getErrorCode();
			// Error code 508 starts a new login instead of a toast; any other code shows the
			// server message.
			if (code == 508)
			{
				LoginManager.login(this);
				return;
			}
			ApiRequests.showToast(WalletMainActivity.this, obj.getMessage());
		}
	}
}
