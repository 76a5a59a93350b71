/*
 * Shows the result screen for a successful authorization whose score is below the required limit,
 * and fills in both the score and the limit passed by the caller. onCreate reads mode
 * ("constant_data", default 1), the score ("constant_data1") and the limit ("constant_data2")
 * before initViews runs. initViews logs an analytics visit event and builds the screen, splicing
 * the limit into the tip text taken from the layout. Mode 1 shows only the "完成" button, which
 * opens MainActivity, and blocks the system back key. Other modes show the back arrow, which
 * finishes the screen.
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
* 授权成功 积分不够
* */
public class NoPointActivity extends BaseActivity implements View.OnClickListener{

    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView rightButton;
    private TextView tipView;
    private String score;
    private String limit;
    private int mode = 0;

    @Override
    protected String getPageName() {
        return NoPointActivity.this.getClass().getName();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_no_point_activity);
        mode = getIntent().getIntExtra("constant_data", 1);
        score = getIntent().getStringExtra("constant_data1");
        limit = getIntent().getStringExtra("constant_data2");
        initViews();
    }

    private void initViews() {
        MobclickAgent.onEvent(NoPointActivity.this,"sesame_apply_notsave_visit");
        scoreView = (TextView) findViewById(R.id.zima_fen_tv);
        scoreView.setText(score);
        tipView = (TextView) findViewById(R.id.textView17);
        String info = tipView.getText().toString();
        // Replaces every "x" in the layout text with the limit, so a tip containing "x分" with
        // limit "600" becomes "600分". A null limit makes String.replace throw, so the caller must
        // pass "constant_data2".
        tipView.setText(info.replace("x",limit));
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权成功");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setOnClickListener(this);
        rightButton.setText("完成");
        // The same mode test decides whether onBackPressed lets the back key through.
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
                startActivity(new Intent(NoPointActivity.this,MainActivity.class));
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
