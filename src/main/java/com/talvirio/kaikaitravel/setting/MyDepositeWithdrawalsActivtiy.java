/*
 * Shows a fixed "withdrawal in progress" screen for the amount in the "deposite" extra.
 * MyDepositeActivtiy fills that extra with its displayed deposit, and WithdrawalsBankActivtiy with
 * the amount it loaded. The back arrow is hidden, so the top-right 完成 button, which only finishes,
 * is the on-screen way out.
 */
package com.talvirio.kaikaitravel.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;

public class MyDepositeWithdrawalsActivtiy extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView,depositView;
    private TextView statusView;
    private TextView finishButton;
    private String deposit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_deposite_withdrawals);
        initViews();
    }
    @Override
    protected String getActivityName() {
        return this.getClass().getName();
    }
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("提现处理中");
        finishButton = (TextView) findViewById(R.id.navTopBtnRight);
        finishButton.setText("完成");
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(this);
        depositView=(TextView) findViewById(R.id.tv_withdrawals_deposite);
        String depositAmount = getIntent().getStringExtra("deposite");
        // If the extra is absent, string concatenation shows the word null in place of the amount.
        depositView.setText("押金（"+depositAmount+"元）正在提现中");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navTopBtnRight:
            finish();
        }
    }
}
