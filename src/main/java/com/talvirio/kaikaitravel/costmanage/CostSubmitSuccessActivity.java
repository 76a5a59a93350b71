/*
 * Shows the confirmation screen that HandleCost1Activity opens after a successful self-handling
 * submit; like the payment result screen, it offers no way back and leads only forward to
 * MainActivity.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;

public class CostSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleView;
    TextView rightButton;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_submit_success);

        backButton = (ImageView)findViewById(R.id.navBtnBack);
        // With the arrow gone and onKeyDown swallowing back, the submit form behind this screen
        // cannot be reopened.
        backButton.setVisibility(View.GONE);
        submitButton = (Button)findViewById(R.id.bt_reservation_payment);
        submitButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.navTitle);
        rightButton = (TextView)findViewById(R.id.navTopBtnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);

        titleView.setText("已提交");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default handling from finishing the activity; other
        // keys are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The bottom button and the top-right text share one branch.
            case R.id.bt_reservation_payment:
            case R.id.navTopBtnRight:
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes this screen so MainActivity is not stacked above it.
                finish();
                break;
        }
    }
}
