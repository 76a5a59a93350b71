/*
 * Shows the result screen for a successful authorization that does not allow skipping the deposit,
 * and displays the score passed by the caller. onCreate reads mode from "constant_data" (default
 * 1) and the score string from "constant_data1" before initViews runs. initViews logs an analytics
 * visit event, fills in the score view and picks the navigation buttons from mode. Mode 1 shows
 * only the "完成" button, which opens MainActivity, and makes the system back key do nothing. Other
 * modes show the back arrow, which finishes the screen, and allow normal back.
 */
package com.talvirio.kaikaitravel.zima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

/*
* 授权成功 不得免押
* */
public class NoDepositActivity extends BaseActivity implements View.OnClickListener{

    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView rightButton;
    private String score;
    private int mode = 0;

    @Override
    protected String getPageName() {
        return NoDepositActivity.this.getClass().getName();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_no_deposit_activity);
        mode = getIntent().getIntExtra("constant_data", 1);
        // Passed straight to setText; the score is not parsed or range-checked.
        score = getIntent().getStringExtra("constant_data1");
        initViews();
    }

    private void initViews() {
        // Sent from initViews, which onCreate calls, so each creation of the screen logs another
        // visit.
        MobclickAgent.onEvent(NoDepositActivity.this,"sesame_apply_notsave_visit");
        scoreView = (TextView) findViewById(R.id.zima_fen_tv);
        scoreView.setText(score);
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权成功");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setOnClickListener(this);
        rightButton.setText("完成");
        // Mode 1 leaves "完成" as the only visible way out; onBackPressed applies the same test.
        if(mode==1){
            backButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        }else{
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
            case R.id.navTopBtnRight:
                startActivity(new Intent(NoDepositActivity.this,MainActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(mode!=1){
            super.onBackPressed();
        }
    }
}
