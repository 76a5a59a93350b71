/*
 * Shows the bind failure message that CardBindingActivity passes in as showtext. The back button
 * and the rebind row both just finish this screen.
 */
package com.talvirio.kaikaitravel.wallet.card.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;

/**
 * 信用卡绑定失败
 */
public class CardBindingFailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView failReasonText;
    private RelativeLayout rebindLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_binding_fail);
        initViews();
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("信用卡绑定失败");
        failReasonText = (TextView) findViewById(R.id.tv_recharge_fail_reason);
        // A missing showtext extra yields null, and setText(null) leaves the reason text empty.
        failReasonText.setText(getIntent().getStringExtra("showtext"));
        rebindLayout = (RelativeLayout) findViewById(R.id.rl_go_rebinding);
        rebindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            // Rebinding only closes this screen. CardBindingActivity does not finish when it opens
            // this one, so it is still below with its inputs.
            case R.id.rl_go_rebinding:
                finish();
                break;
        }
    }

}
