/*
 * Shows the failed-authorization result screen and sends the user onward. onCreate reads the
 * integer extra "constant_data" into mode, using 1 when it is absent, before initViews runs,
 * because initViews and onBackPressed both branch on it. With mode 1 the screen shows only the
 * top-right "完成" button, which opens MainActivity, and the system back key is ignored. Any other
 * mode shows the back arrow and keeps normal back behaviour. The bottom ok button and the back
 * arrow both just finish this screen.
 */
package com.talvirio.kaikaitravel.zima;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

/*
* 授权失败
* */
public class FailDepositActivity extends BaseActivity implements View.OnClickListener{

    private Button okButton;
    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;
    //从哪里跳转

    private int mode = 0;
    @Override
    protected String getPageName() {
        return FailDepositActivity.this.getClass().getName();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fail_deposit_activity);
        // Read before initViews so the visibility choice there sees the caller's value; a missing
        // extra gives 1, the layout with no way back.
        mode = getIntent().getIntExtra("constant_data", 1);
        initViews();
    }

    private void initViews() {
        okButton = (Button)findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权失败");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setOnClickListener(this);
        rightButton.setText("完成");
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
            case R.id.ok:
                finish();
                break;
            case R.id.navTopBtnRight:
                // MainActivity is started without finishing this screen.
                startActivity(new Intent(FailDepositActivity.this,MainActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With mode 1 the back key does nothing, so the user leaves through the right button
        // instead.
        if(mode!=1){
            super.onBackPressed();
        }
    }
}
