/*
 * Shows the screen reached after a payment, which can only be left forward: the back arrow is
 * hidden, the hardware back key is swallowed, and both exits open MainActivity and finish this
 * activity.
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

public class CostPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleView;
    TextView rightButton;
    Button submitButton;

    String constantData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_pay_success);

        backButton = (ImageView)findViewById(R.id.navBtnBack);
        // Hidden so that, together with onKeyDown, there is no on-screen or hardware way back to
        // the screen that opened this one.
        backButton.setVisibility(View.GONE);
        submitButton = (Button)findViewById(R.id.bt_reservation_payment);
        submitButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.navTitle);
        rightButton = (TextView)findViewById(R.id.navTopBtnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);

        titleView.setText("支付成功");

        // getStringExtra yields null when the caller put no such extra.
        constantData = getIntent().getStringExtra("constant_data");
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
        // Returning true consumes the back key so the default handling never finishes the
        // activity; every other key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both ids fall through to one branch, so the bottom button and the top-right text
            // behave the same.
            case R.id.bt_reservation_payment:
            case R.id.navTopBtnRight:
                startActivity(new Intent(this, MainActivity.class));
                // Finishing keeps this screen off the back stack below MainActivity.
                finish();
                break;
        }
    }
}
