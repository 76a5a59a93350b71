/*
 * Shows a successful-authorization screen for a score below the limit, offering to pay a deposit
 * instead and to place a call through a phone dialog. onCreate reads the score ("constant_data1")
 * and the limit ("constant_data2") before initViews runs. initViews shows the score, splices the
 * limit into the tip text and always shows only the "完成" button, which opens MainActivity. The
 * deposit button shows the phone dialog directly when CALL_PHONE is held. Otherwise it requests
 * the permission and lets onRequestPermissionsResult show the dialog on a grant. The system back
 * key is ignored.
 */
package com.talvirio.kaikaitravel.zima;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.view.PhoneDialog;

/*
* 授权成功 积分不够使用押金购买
* */
public class YaJinNoPointActivity extends BaseActivity implements View.OnClickListener{

    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView rightButton;
    private TextView tipView;
    private Button yajinButton;
    private String score;
    private String limit;
    private PhoneDialog callHelper;// 拨打电话工具

    @Override
    protected String getPageName() {
        return YaJinNoPointActivity.this.getClass().getName();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yajin_no_point_activity);
        score = getIntent().getStringExtra("constant_data1");
        limit = getIntent().getStringExtra("constant_data2");
        initViews();
    }

    private void initViews() {
        // Created once and reused by both the click path and the permission callback.
        callHelper = new PhoneDialog(this);
        scoreView = (TextView) findViewById(R.id.zima_fen_tv);
        scoreView.setText(score);
        yajinButton = (Button) findViewById(R.id.relat_yajin);
        yajinButton.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.textView17);
        String info = tipView.getText().toString();
        // Every "x" in the layout tip becomes the limit, so "x" with limit "550" gives "550". A
        // null limit makes String.replace throw, so callers must pass "constant_data2".
        tipView.setText(info.replace("x",limit));
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权成功");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setOnClickListener(this);
        rightButton.setText("完成");
        backButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopBtnRight:
                startActivity(new Intent(YaJinNoPointActivity.this,MainActivity.class));
                break;
            case R.id.relat_yajin:
                //申请权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[] { Manifest.permission.CALL_PHONE },
                            REQUEST_CODE_CALL_PHONE);
                } else {
                    callHelper.showAtBottom(this);
                }
                break;
        }
    }


    /**
     * Declared after its first use, which Java allows for fields. It tags the CALL_PHONE request
     * so the result callback can recognise it.
     */
    public static final int REQUEST_CODE_CALL_PHONE = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the dialog only for a grant under this request code. A denial, an interrupted
        // request with empty results, or another code shows the denial toast.
        if(requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callHelper.showAtBottom(this);
        }else{
            Toast.makeText(YaJinNoPointActivity.this,"权限已拒绝",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty override: the system back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }
}
