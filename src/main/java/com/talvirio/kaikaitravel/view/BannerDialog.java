/*
 * Shows a banner dialog whose whole window is a BannerViewPager with a close button laid over it.
 * Nothing is built until onCreate runs on the first show(). onCreate applies the window animation,
 * adds the button and installs the pager as the window content, and tapping the button dismisses
 * the dialog.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;

public class BannerDialog extends Dialog {
	private TextView titleView;
	
	private TextView messageView;
	
	private LinearLayout container;
	
	private String tag = null;
	
    Context context;
	
	public BannerDialog(Context context) {
		// The stored context is the one used to construct the BannerViewPager in onCreate.
		super(context,R.style.dialog);
       this.context=context;

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window=getWindow();
        window.setWindowAnimations(R.style.myDialogAnim);

        BannerViewPager bannerViewPager=new BannerViewPager(context);

        Button close_btn=new Button(getContext());
        close_btn.setBackgroundResource(R.mipmap.close_btn);

        // The close button is a 30dp square, centred horizontally and placed 430dp below the top;
        // these RelativeLayout params are passed to BannerViewPager.addView.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ApiRequests.dpToPx(getContext(),30), ApiRequests.dpToPx(getContext(),30));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.setMargins(0,ApiRequests.dpToPx(getContext(),430),0,0);
        bannerViewPager.addView(close_btn,params);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window.setContentView(bannerViewPager);

    }

	public static interface DialogCallback {
		
		void onConfirm();

		void onCancel();
	}
	
	
	
}
