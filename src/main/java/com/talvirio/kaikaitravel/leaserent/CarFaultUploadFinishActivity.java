/*
 * Confirmation screen shown after a fault report is posted. The back arrow is hidden, and the "完成"
 * right button opens MainActivity and closes this screen. The submit button routes by the
 * fromAcitivity extra: after a reservation payment it opens TakenTypeCarActivity with
 * constant_data and calls KaiKaiApp.finishAllActivities, from TakenTypeCarActivity it returns to
 * that activity, and from the main screen it opens MainActivity; any other value does nothing.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

/**
 * 故障上报完成页面
 *
 */
public class CarFaultUploadFinishActivity extends BaseActivity implements OnClickListener {
    private ImageView navBackButton;
    private TextView titleView;

    private TextView rightButton;
    private Button submitButton;
    private String fromActivity;
    private String constantData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KaiKaiApp.registerActivity(this);

        setContentView(R.layout.activity_carfault_finish);

        // Keys match those set by CarFaultUploadActivity, including the "fromAcitivity" spelling;
        // a missing extra leaves null, which matches no branch below.
        fromActivity = getIntent().getStringExtra("fromAcitivity");
        constantData = getIntent().getStringExtra("constant_data");

        initViews();
    }

    private void initViews(){
        navBackButton = (ImageView) findViewById(R.id.navBtnBack);
        navBackButton.setVisibility(View.GONE);
        rightButton = (TextView) findViewById(R.id.navTopBtnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("故障上报");

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.navTopBtnRight:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.btnSubmit:
                if (AppConstants.RESERVATION_PAY_SUCCESS_ACTIVITY.equals(fromActivity)) {

                    Intent intent = new Intent(this, TakenTypeCarActivity.class);
                    // constant_data is forwarded only on this path; the other routes send no
                    // extras.
                    intent.putExtra("constant_data", constantData);
                    startActivity(intent);
                    KaiKaiApp.finishAllActivities();

                }
                if (AppConstants.TAKEN_TYPE_CAR_ACTIVITY.equals(fromActivity)) {

                    Intent intent = new Intent(this, TakenTypeCarActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing TakenTypeCarActivity in the
                    // task when there is one, finishing activities above it and handing it this
                    // intent instead of creating a new instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
                if (AppConstants.MAIN_ACTIVITY.equals(fromActivity)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
