/*
 * Lists recharge amounts in a grid and starts payment for the one tapped. The menu comes either
 * from a WalletMenu passed in the "constant_data1" extra or from a form POST to the wallet
 * menuList endpoint. In both cases a final "其他金额" item is added at the end. Tapping an item with
 * an id opens RechargeModeDialog at the bottom at full display width. Tapping an item with an
 * empty id opens PayOptionsActivity for a typed amount. The balance view is refreshed in onResume
 * from MemberUtils.getMoney, and again when PayResultHelper calls onMoneyLoaded.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.PayResultHelper;
import com.talvirio.kaikaitravel.wallet.money.adapter.RechargeAdapter;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.model.WalletMenu;
import com.talvirio.kaikaitravel.wallet.money.view.RechargeModeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 *
 */
public class RechargeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PayResultHelper.BalanceListener {
    private ImageView backButton;

	private TextView titleView;
	private GridView gridView;
	private RechargeAdapter adapter;
	private LoadingDialog loadingDialog;
	private RechargeModeDialog payDialog;
	/**
	 * onCreate, parseMenuList and onEventMainThread clear and refill this list in place, and each
	 * refill puts the "其他金额" item last.
	 */
	private List<Entity> items = new ArrayList<Entity>();
	private TextView balanceView;
	private PayResultHelper walletManager;
	private TextView protocolView;

	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_recharge);
		if(TextUtils.isEmpty(getIntent().getStringExtra("constant_data"))) {
			KaiKaiApp.registerActivity(this);
		}
		walletManager = new PayResultHelper(this,this);
		initViews();
		WalletMenu subType = (WalletMenu) getIntent().getSerializableExtra("constant_data1");
		// Without a passed-in menu the grid starts empty, and the asynchronous parseMenuList fills
		// it later. With a menu, items is ready before setupAdapterAndDialog builds the adapter.
		if(subType == null) {
			loadMenuList();
		}else {
			items.clear();
			items.addAll(subType.getMenus());
			RechargeItem item =  new RechargeItem("其他金额", false);
			items.add(item);
		}
		setupAdapterAndDialog();
	}
    private void initViews() {
		protocolView = (TextView) findViewById(R.id.tv_protocol);
		protocolView.setOnClickListener(this);
    	loadingDialog = new LoadingDialog(this);
		balanceView = (TextView) findViewById(R.id.moneny_tv);

    	gridView = (GridView) findViewById(R.id.gview);
		gridView.setOnItemClickListener(this);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.navTitle);
    }

	/**
	 * Needs initViews to have run first, because it uses titleView and gridView. The dialog window
	 * is anchored to the bottom and given the dialog_animation style.
	 */
	private void setupAdapterAndDialog(){
        titleView.setText("充值");
		adapter = new RechargeAdapter(this, items);
		gridView.setAdapter(adapter);
		payDialog = new RechargeModeDialog(this);
		//设置window的动画
		Window window = payDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);	//添加动画
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cached balance appears at once, and the fetched one replaces it in onMoneyLoaded.
		walletManager.fetchMoney();
        if(!TextUtils.isEmpty(MemberUtils.getMoney())){
            balanceView.setText(MemberUtils.getMoney());
        }
	}

	/**
	 * EventBus handler for login changes: a successful login reloads the menu, and any other
	 * result empties the grid.
	 */
	public void onEventMainThread(EnergyLoginChangedEvent event) {
		if (event.isSuccess()) {
			loadMenuList();
		} else {
			items.clear();
			adapter.notifyDataSetChanged();
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		case R.id.tv_protocol:
			startActivity(new Intent(this,WalletProtocolActivity.class));
			break;
		}
	}

	/**
	 * Shows the loading dialog and posts the user's phone number as "account". Both the error path
	 * and the response path dismiss the dialog.
	 */
	private void loadMenuList(){
        loadingDialog.show();
        loadingDialog.setMessage("正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", MemberUtils.getTel());
        ApiRequests.postForm(this,
                "https://api.travel.example/newEnergy/front/wallet/menuList.do?",
				params,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// A NetworkError gets the network connection toast; every other Volley
						// error gets the server error toast.
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests.showToast(RechargeActivity.this,R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(RechargeActivity.this,R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseMenuList(response);
					}
				});
	}

	private void parseMenuList(String rspData) {
		ClientRecvObject cro = ClientDataParser.parseEntity(this,rspData, WalletMenu.CREATOR);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (cro != null && cro.isSuccess()) {
			WalletMenu menu = (WalletMenu) cro.getClientData();
			if (menu != null) {
				// A menu flagged as an activity sends the user to WalletActivityTimeActivity with
				// the menu and closes this screen, so the grid is never filled.
				if(menu.isActivity()) {
					//跳转到充值活动界面
					Intent intent = new Intent(this,WalletActivityTimeActivity.class);
					intent.putExtra("constant_data1", menu);
					startActivity(intent);
					finish();
				}else {
					items.clear();
					items.addAll(menu.getMenus());
					RechargeItem item = new RechargeItem("其他金额", false);
					items.add(item);
				}
			}else {
				// A successful reply without menu data leaves items as they were and shows the
				// no_more_data toast.
				ApiRequests.showToast(this,R.string.no_more_data);
			}
			adapter.notifyDataSetChanged();
		}else {
			// Error code 508 starts LoginManager.login instead of showing the server message.
			if(cro.getErrorCode() ==508) {
				LoginManager.login(this);
			}else{
				ApiRequests.showToast(this,cro.getMessage());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Object instance = parent.getItemAtPosition(position);
		// The selection is recorded and the grid redrawn before the item type is checked, so any
		// tapped cell is marked selected even if it is not a RechargeItem.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		if(instance instanceof RechargeItem){
			RechargeItem item = (RechargeItem) instance;
			if(TextUtils.isEmpty(item.getId())){
				Intent payOptionsIntent = new Intent(this,PayOptionsActivity.class);
				payOptionsIntent.putExtra("data", item);
				startActivity(payOptionsIntent);
			}else {
				// A tap while the dialog is already open does nothing more. Otherwise the dialog
				// is shown, given the item, and its width is set to the display width.
				if(!payDialog.isShowing()) {
					payDialog.show();
					payDialog.setPayInfo(item,true);
					Display display = this.getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams params = payDialog.getWindow().getAttributes();
					params.width = display.getWidth();
					payDialog.getWindow().setAttributes(params);
				}
			}
		}
	}

	@Override
	public void onCreditPointLoaded() {

	}

	@Override
	public void onMoneyLoaded() {
        // An empty cached value leaves the balance view's earlier text in place.
        if(!TextUtils.isEmpty(MemberUtils.getMoney())){
            balanceView.setText(MemberUtils.getMoney());
        }
	}

	@Override
	public void onCouponsLoaded() {
	}
}
