/*
 * Shows the result screen for a successful authorization whose score allows skipping the deposit.
 * onCreate reads mode ("constant_data", default 1), the score ("constant_data1") and rentType
 * ("constant_data4", default 0) before initViews runs. initViews logs a visit event, shows the
 * score and wires up the buttons. The bottom ok button and the top-right "完成" button both log a
 * click event chosen by rentType and then open MainActivity; the back arrow only finishes the
 * screen. Mode 1 hides the back arrow and blocks the system back key, while other modes show the
 * arrow and allow back.
 */
package com.talvirio.kaikaitravel.zima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

/**
 * Title:OkDepositActivity.java<br>
 * Description: 授权成功 积分够页面<br>
 */
public class OkDepositActivity extends BaseActivity implements View.OnClickListener {
    private Button okButton;
    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView rightButton;
    private String score;
    private int mode = 0;
    /**
     * Only chooses which analytics event name the continue buttons log: 1 gives one event, and any
     * other value, including the default 0, gives the other.
     */
    private int rentType;

    @Override
    protected String getPageName() {
        return OkDepositActivity.this.getClass().getName();

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ok_deposit_activity);
        mode = getIntent().getIntExtra("constant_data", 1);
        score = getIntent().getStringExtra("constant_data1");
        // Read with a default of 0, so a caller that omits this extra gets the non-1 event.
        rentType = getIntent().getIntExtra("constant_data4", 0);
        initViews();
    }

    private void initViews() {
        MobclickAgent.onEvent(OkDepositActivity.this, "sesame_apply_save_visit");
        scoreView = (TextView) findViewById(R.id.zima_fen_tv);
        scoreView.setText(score);
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权成功");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        if (mode == 1) {
            backButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回上一页
            case R.id.navBtnBack:
                finish();
                break;
            // Falls through to the right-button case, so both controls log the same event and open
            // MainActivity without finishing this screen.
            case R.id.ok://回到首页
            case R.id.navTopBtnRight:
                //埋点
                if (rentType == 1) {
                    MobclickAgent.onEvent(OkDepositActivity.this, "hourly_order_sesame_rentcar_click");
                } else {
                    MobclickAgent.onEvent(OkDepositActivity.this, "hourly_order_verificationmode_sesame_rentcar_click");
                }
                startActivity(new Intent(OkDepositActivity.this, MainActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mode != 1) {
            super.onBackPressed();
        }
    }
}
