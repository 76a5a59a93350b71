/*
 * Shows a charging notice with a single confirm button and no back button. The activity adds
 * itself to ActivityStack on creation, and confirm calls finishAll on that stack.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.ActivityStack;

/**
 * 充电 还车的时候提示
 */
public class ReturnCarChargingActivity extends BaseActivity implements View.OnClickListener{
    private Button confirmButton;
    ImageView backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returncar_charging);
        ActivityStack.getInstance().addActivity(this);
        initViews();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        // With Back hidden, the confirm button is the only on-screen way out.
        backButton.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("充电");
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm:
                // onCreate added this activity to the stack, so finishAll closes this screen along
                // with the other activities registered there.
                ActivityStack.getInstance().finishAll();
                break;
        }
    }
}
