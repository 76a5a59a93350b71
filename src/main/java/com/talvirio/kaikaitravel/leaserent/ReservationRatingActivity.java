/*
 * Hosts an OrderRatingFragment for the order number passed in the constant_data extra; the back
 * button closes the screen.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.view.OrderRatingFragment;

/**
 * 订单评价：承载OrderRatingFragment，已有评价时只读显示
 */
public class ReservationRatingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_rating);
        ((TextView) findViewById(R.id.navTitle)).setText("订单评价");
        ImageView backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);

        // After recreation the FragmentManager restores the fragment by itself. Adding it only
        // when there is no saved state keeps a second copy out of fl_rating.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The caller's constant_data extra reaches the fragment under the key orderNo.
            args.putString("orderNo", getIntent().getStringExtra("constant_data"));
            // an existing evaluation is loaded and locks the form
            args.putBoolean("getData", true);
            args.putBoolean("showTitle", false);
            OrderRatingFragment fragment = new OrderRatingFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.fl_rating, fragment).commit();
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBtnBack) {
            finish();
        }
    }
}
