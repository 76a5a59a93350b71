/*
 * Shows the recharge amounts from a WalletMenu passed in the launching intent, along with the
 * member's balance, and opens a bottom-anchored payment dialog for the chosen amount. loadData
 * runs on every resume: it rebuilds the grid list from the menu, appends an extra "其他金额" (other
 * amount) item, and preselects the first entry. PayResultHelper is asked for the balance, and
 * onMoneyLoaded then shows the stored value. A tapped item with an empty id opens the other-amount
 * screen; any other item updates the headline and becomes the item the pay button charges.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;
import com.talvirio.kaikaitravel.wallet.PayResultHelper;
import com.talvirio.kaikaitravel.wallet.money.adapter.RechargeActivityAdapter;
import com.talvirio.kaikaitravel.wallet.money.model.RechargeItem;
import com.talvirio.kaikaitravel.wallet.money.model.WalletMenu;
import com.talvirio.kaikaitravel.wallet.money.view.RechargeModeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动充值
 */
public class WalletActivityTimeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PayResultHelper.BalanceListener {

    private TextView protocolWalletText;
    private RechargeActivityAdapter adapter;
    /**
     * The grid adapter shows this list: the menu's items followed by the appended other-amount
     * item.
     */
    private List<Entity> entities = new ArrayList<Entity>();
    private WalletMenu menu;
    private TextView title;
    private ImageView backBtn;
    private TextView title_activity;
    private GridView gridView;
    private TextView currentMoneyText;
    private Button payButton;
    /**
     * Holds the current selection. Each loadData resets it to the first entry, and the pay button
     * reads it.
     */
    private RechargeItem rechargeMenu;
    private LoadingDialog mLoadingDialog;//加载的对话框
    private int selectItemPostion = 0;
    private RechargeModeDialog modeDialog;
    private PayResultHelper walletController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_activity_time);
        // This activity is both the context and the BalanceListener that receives the helper's
        // results.
        walletController = new PayResultHelper(this, this);
        this.initViews();
        // The activity is registered with the app only when it is launched without a
        // "constant_data" string extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra("constant_data"))) {
            KaiKaiApp.registerActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume resets the grid and headline when the user returns from the
        // other-amount screen. After that the balance is requested.
        this.loadData();
        walletController.fetchMoney();
    }

    public void initViews() {
        protocolWalletText = (TextView) findViewById(R.id.tv_protocol);
        protocolWalletText.setOnClickListener(this);
        backBtn = (ImageView) findViewById(R.id.navBtnBack);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.navTitle);
        title.setText("充值");
        currentMoneyText = (TextView) findViewById(R.id.tv_currentMoney);

        title_activity = (TextView) findViewById(R.id.tv_activity_title);
        gridView = (GridView) findViewById(R.id.gv_wallet_activity);
        gridView.setOnItemClickListener(this);
        payButton = (Button) findViewById(R.id.btn_wallet_activity_time_pay_summit);
        payButton.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The dialog is built once and anchored to the bottom with an animation style. Its width
        // is set each time it is shown.
        modeDialog = new RechargeModeDialog(this);
        Window dialogWindow = modeDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    public void loadData() {
        // The menu must be present in the intent, because its balance and items are read directly.
        menu = (WalletMenu) getIntent().getSerializableExtra("constant_data1");
        currentMoneyText.setText(menu.getCurrentMoney());
        entities.clear();
        entities.addAll(menu.getMenus());

        RechargeItem rechargeItem = new RechargeItem("其他金额", false);
        entities.add(rechargeItem);

        // The first entry drives the headline. For example, a recharge money of 100 gives text
        // starting "充值100元", followed by two spaces and the item's amount.
        rechargeMenu = (RechargeItem) entities.get(0);
        title_activity.setText("充值" + rechargeMenu.getRechargeMoney() + "元  " + rechargeMenu.getAmount());
        // A new adapter is created on each load, which also resets its selected position.
        adapter = new RechargeActivityAdapter(this, entities);
        gridView.setAdapter(adapter);
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    /**
     * The isShowing guard stops a second tap from re-showing an open dialog. The width is set
     * after show() so the window is stretched to the full display width.
     */
    public void onAmountClick(Object entity, int position) {
        if (entity instanceof RechargeItem) {
            RechargeItem rechargeItem = (RechargeItem) entity;
            if (!modeDialog.isShowing()) {
                modeDialog.show();
                modeDialog.setPayInfo(rechargeItem, true);
                Display display = getWindowManager().getDefaultDisplay();
                android.view.WindowManager.LayoutParams lp = modeDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                modeDialog.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This cast assumes every grid entry is a RechargeItem.
        rechargeMenu = (RechargeItem) parent.getItemAtPosition(position);
        selectItemPostion = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        // An empty id marks the other-amount entry. The headline is cleared and the menu is
        // forwarded to the other-amount screen.
        if (TextUtils.isEmpty(rechargeMenu.getId())) {
            title_activity.setText("");
            Intent it = new Intent(this, RechargeActivityTimeOtherAmountActivity.class);
            it.putExtra("constant_data", menu);
            startActivity(it);
        } else {
            title_activity.setText("充值" + rechargeMenu.getRechargeMoney() + "元  " + rechargeMenu.getAmount());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wallet_activity_time_pay_summit:
                // Paying needs a selection with a non-empty id. Otherwise a toast asks the user to
                // choose an amount first.
                if (rechargeMenu != null) {
                    if (TextUtils.isEmpty(rechargeMenu.getId())) {
                        ApiRequests.showToast(WalletActivityTimeActivity.this, "请先选择充值金额");
                    } else {
                        onAmountClick(rechargeMenu, selectItemPostion);
                    }
                } else {
                    ApiRequests.showToast(WalletActivityTimeActivity.this, "请先选择充值金额");
                }
                break;
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(WalletActivityTimeActivity.this, WalletProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Credit points and coupons are not used on this screen, so these callbacks do nothing.
     */
    @Override
    public void onCreditPointLoaded() {

    }

    @Override
    public void onMoneyLoaded() {
        // If the stored balance is empty, the value set by loadData stays on screen.
        if (!TextUtils.isEmpty(MemberUtils.getMoney())) {
            currentMoneyText.setText(MemberUtils.getMoney());
        }
    }

    @Override
    public void onCouponsLoaded() {

    }
}
