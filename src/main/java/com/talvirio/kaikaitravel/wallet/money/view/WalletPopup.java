/*
 * Builds a full-screen, transparent popup menu with two entries: one opens WalletManageActivity
 * and the other opens RechargeProtocolWebView. The popup closes on either choice or on a tap on
 * layout_pop. createPopup must be called first: it creates the PopupWindow, inflates pop_top and
 * binds the listeners. The caller must show the returned window itself.
 */
package com.talvirio.kaikaitravel.wallet.money.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.DensityUtils2;
import com.talvirio.kaikaitravel.wallet.money.RechargeProtocolWebView;
import com.talvirio.kaikaitravel.wallet.money.WalletManageActivity;

public class WalletPopup implements View.OnClickListener {

    private Context context;
    private LinearLayout layoutPop;
    private PopupWindow popupWindow;

    public WalletPopup(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new PopupWindow and replaces the field, so the click handlers dismiss
     * only the most recent one. Focusable plus outside-touchable lets outside taps close it. The
     * transparent background drawable is set because older platform versions only honour outside
     * touches when a background is present.
     */
    public PopupWindow createPopup() {
        popupWindow = new PopupWindow(context);
        DensityUtils2.dp2px(context, 250.0F);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_top, null);
        bindViews(view);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * The two entry rows go to this object's onClick. A tap on layout_pop itself closes the popup
     * without navigating.
     */
    private void bindViews(View rootView) {
        RelativeLayout linLeft = (RelativeLayout) rootView.findViewById(R.id.lin_home);
        RelativeLayout linShout = (RelativeLayout) rootView.findViewById(R.id.lin_user_center);
        layoutPop = (LinearLayout) rootView.findViewById(R.id.layout_pop);
        layoutPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        linLeft.setOnClickListener(this);
        linShout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry dismisses the popup, then starts its activity. FLAG_ACTIVITY_NEW_TASK is
        // added because context need not be an Activity, and starting an activity from a
        // non-Activity context requires that flag.
        switch (v.getId()) {
            case R.id.lin_home:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(context, WalletManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.lin_user_center:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent1 = new Intent(context, RechargeProtocolWebView.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);

                break;

            default:
                break;
        }

    }
}
