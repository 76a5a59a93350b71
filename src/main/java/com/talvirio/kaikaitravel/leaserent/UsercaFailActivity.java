/*
 * Shows the booking-failed screen, which offers two exits and a customer-service call. The back
 * key and the "完成" button both start MainActivity and finish this screen. The payment button opens
 * a confirm dialog that dials the service number. If CALL_PHONE is not yet granted, the dialog
 * asks for it and leaves the dialing to onRequestPermissionsResult.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.setting.view.MyAlertDialog;

/**
 * 租车预定失败页面
 */
public class UsercaFailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the CALL_PHONE prompt; onRequestPermissionsResult matches on it before
     * dialing.
     */
    public static final int REQUEST_CALL_PHONE = 2;

    private Button payButton;
    private TextView finishButton;
    private ImageView backButton;

    private String orderNo;

    private TextView titleView;
    private LinearLayout titleLayout;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userca_pay_fail);
        orderNo = getIntent().getStringExtra("orderNo");
        initViews();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundResource(R.color.white);
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        // The back arrow is hidden, so the only ways out are the "完成" button and the back key, and
        // both go to MainActivity.
        backButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("预定失败");
        titleView.setTextColor(getResources().getColor(R.color.btn_color));
        finishButton = (TextView) findViewById(R.id.navTopBtnRight);
        finishButton.setText("完成");
        finishButton.setTextColor(getResources().getColor(R.color.btn_color));
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(this);

        // Despite its id, this button opens the service-call dialog instead of a payment flow.
        payButton = (Button) findViewById(R.id.bt_reservation_payment);
        payButton.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the back key is consumed. It is rerouted to MainActivity instead of the previous
        // screen, and every other key returns false so default handling still runs.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UsercaFailActivity.this, MainActivity.class);
            startActivity(intent);
            this.finish();
            handled = true;
        }
        return handled;
    }
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navTopBtnRight:
                Intent intent = new Intent(UsercaFailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_reservation_payment:

                showCallDialog();

                break;

        }

    }
    /**
     * 点击拨打服务电话
     */
    private void showCallDialog() {
        final MyAlertDialog alertDialog = new MyAlertDialog(this);
        alertDialog.hideTitle();
        alertDialog.setMessageText("是否拨打客服电话:0000-00000000 ?");
        alertDialog.addSecondaryButton("  取消    ", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPrimaryButton("  确定    ", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the permission is missing, the request is sent and no dial happens here; the
                // dial is retried in onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(UsercaFailActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(UsercaFailActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CALL_PHONE);
                } else {
                    String phoneNumber = "0000-00000000";
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phoneNumber));
                    // NEW_TASK lets the dialer start as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Runs after both branches, so the dialog closes whether the dialer opened or a
                // permission prompt was shown.
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when our request code comes back with its first result granted. An empty
        // result array (a cancelled prompt), a denial, or any other request code falls through to
        // the "denied" toast.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String phoneNumber = "0000-00000000";
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }
}
