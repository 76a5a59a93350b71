/*
 * Shows a face-registration screen whose start button runs a license check on a worker thread and
 * reports the result on the UI thread. The loading dialog opened before the thread starts is
 * closed in onLicenseChecked, whatever the outcome. On failure, the hint and button switch to a
 * retry prompt, and a further tap runs the same check again.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.megvii.b.b_2;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

/**
 * 人脸注册：开门前未注册人脸时进入。识别前先向Face++取授权，未取得授权时不能识别。
 */
public class FaceIDActivity extends BaseActivity implements View.OnClickListener {

    private TextView hintView;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_id);
        ((TextView) findViewById(R.id.navTitle)).setText("人脸识别");
        findViewById(R.id.navBtnBack).setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.tv_face_hint);
        startButton = (Button) findViewById(R.id.btn_face_start);
        startButton.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_face_start:
                checkFaceLicense();
                break;
        }
    }

    private void checkFaceLicense() {
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("正在授权...");
        // The device ID is read on the UI thread and captured as final for the worker thread.
        final String uuid = ApiRequests.getAndroidId(this);
        // 授权检查走网络，在子线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                b_2 contextManager = new b_2(FaceIDActivity.this);
                com.megvii.a.b_2 license = new com.megvii.a.b_2(FaceIDActivity.this);
                contextManager.a(license);
                contextManager.c(uuid);
                // Success means license.a() returned a value above zero after the two calls on
                // contextManager. Zero or less counts as failure.
                final boolean success = license.a() > 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLicenseChecked(success);
                    }
                });
            }
        }).start();
    }

    private void onLicenseChecked(boolean success) {
        LoadingDialogUtils.dismissLoading();
        // On success this method only closes the dialog, and nothing else on the screen changes.
        if (!success) {
            hintView.setText("人脸识别授权失败，暂时无法进行人脸识别，请稍后重试或联系客服");
            startButton.setText("重试");
        }
    }
}
