/*
 * Displays the recharge agreement. It loads a fixed layout, titles it "充值协议", and closes when the
 * back button is tapped. The section text views are looked up but never changed, so all the
 * wording comes from the layout.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;

/**
 * Wallet协议
 */
public class WalletProtocolActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These are references to the agreement's title and content views. They are only assigned in
     * initViews.
     */
    private TextView tvWalletProtocol_01_content,
            tvWalletProtocol_02_t,tvWalletProtocol_02_c_a,
            tvWalletProtocol_02_content_b,tvWalletProtocol_02_content_c,
            tvWalletProtocol_02_content_d,tvWalletProtocol_03_title,
            tvWalletProtocol_06_title,tvWalletProtocol_07_title;
    private TextView title;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_protocol);
        this.initViews();
    }

    @Override
    protected String getPageName() {
        // Returns null rather than the class name that the other wallet screens return.
        return null;
    }

    public void initViews() {
        backBtn = (ImageView) findViewById(R.id.navBtnBack);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.navTitle);
        title.setText("充值协议");

        tvWalletProtocol_01_content = (TextView) findViewById(R.id.tv_wallet_protocol_01_content);
        tvWalletProtocol_02_t = (TextView) findViewById(R.id.tv_wallet_protocol_02_title);
        tvWalletProtocol_02_c_a = (TextView) findViewById(R.id.tv_wallet_protocol_02_content_a);
        tvWalletProtocol_02_content_b = (TextView) findViewById(R.id.tv_wallet_protocol_02_content_b);
        tvWalletProtocol_02_content_c = (TextView) findViewById(R.id.tv_wallet_protocol_02_content_c);
        tvWalletProtocol_02_content_d = (TextView) findViewById(R.id.tv_wallet_protocol_02_content_d);
        tvWalletProtocol_03_title = (TextView) findViewById(R.id.tv_wallet_protocol_03_title);
        tvWalletProtocol_06_title = (TextView) findViewById(R.id.tv_wallet_protocol_06_title);
        tvWalletProtocol_07_title = (TextView) findViewById(R.id.tv_wallet_protocol_07_title);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other click is ignored.
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
