/*
 * Shows a successful-authorization screen that offers paying a deposit instead, with a button that
 * opens a phone-call dialog once the call permission is held. onCreate reads only the score from
 * "constant_data1", and there is no mode: initViews always hides the back arrow and shows the "完成"
 * button, which opens MainActivity. Tapping the deposit button checks CALL_PHONE. If the
 * permission is missing it is requested with REQUEST_CODE_CALL_PHONE, and
 * onRequestPermissionsResult shows the dialog when it is granted; if it is already held the dialog
 * is shown at once. The system back key is ignored.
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
public class YaJinNoDepositActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tags the CALL_PHONE request so onRequestPermissionsResult can recognise its answer.
     */
    public static final int REQUEST_CODE_CALL_PHONE = 2;
    // 顶部栏控件初始化
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;
    private TextView rightButton;
    private Button yajinButton;
    private String score;
    private PhoneDialog callHelper;// 拨打电话工具

    @Override
    protected String getPageName() {
        return YaJinNoDepositActivity.this.getClass().getName();
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yajin_no_deposit_activity);
        score = getIntent().getStringExtra("constant_data1");
        initViews();
    }

    private void initViews() {
        // The dialog is created once here and reused for every tap and every permission grant.
        callHelper = new PhoneDialog(this);
        scoreView = (TextView) findViewById(R.id.zima_fen_tv);
        scoreView.setText(score);
        yajinButton = (Button) findViewById(R.id.relat_yajin);
        yajinButton.setOnClickListener(this);
        // 顶部栏控件初始化
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("授权成功");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setOnClickListener(this);
        rightButton.setText("完成");
        // Fixed visibility: with no mode extra, "完成" is always the only visible exit.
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
                startActivity(new Intent(YaJinNoDepositActivity.this,MainActivity.class));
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission under this request code shows the dialog.
        // A denial, an empty result from an interrupted request, or any other request code shows
        // the denial toast.
        if(requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callHelper.showAtBottom(this);
        }else{
            Toast.makeText(YaJinNoDepositActivity.this,"权限已拒绝",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty override: the system back key does nothing, so the user leaves through the "完成"
     * button.
     */
    @Override
    public void onBackPressed() {

    }
}
