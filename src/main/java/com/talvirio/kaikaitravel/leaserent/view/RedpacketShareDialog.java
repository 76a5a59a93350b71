/*
 * Builds and immediately shows a separate AlertDialog with the share_dialog layout, displaying the
 * red packet total from the given HourRedpacketsBo. The close icon just dismisses. The confirm
 * button records a Umeng analytics event and, when the red packet content is present, passes the
 * red packet to ShareUtils before dismissing. The window is then narrowed to nine tenths of the
 * screen width.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.utils.ShareUtils;

/**
 * Description:小时租赁支付完成后红包分享页面
 */
public class RedpacketShareDialog extends AlertDialog{
    private AlertDialog dialog;
    private int dialogWidth = 0;
    private Activity activity;
    private TextView amountText;
    private ImageView closeButton;
    private Button confirmButton;
    HourRedpacketsBo redpacket;

    public RedpacketShareDialog(Activity activity, HourRedpacketsBo redpacket) {
        super(activity);
        this.activity = activity;
        this.redpacket = redpacket;
        dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing())
            dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // now get the size
        int screenWidth = dm.widthPixels; // 宽度
        int screenHeight = dm.heightPixels; // 高度

        // Division runs first, so the width rounds down: 1080 px gives 108 * 9 = 972, and 1085 px
        // also gives 972.
        dialogWidth = screenWidth / 10 * 9;

        Window window = dialog.getWindow();
        /*
		 * 设置窗口的内容页面,share_dialog.xml文件中定义view内容
		 */
        window.setContentView(R.layout.share_dialog);
        confirmButton = (Button) window.findViewById(R.id.btn_confim);
        amountText = (TextView) window.findViewById(R.id.tv_reservation_payment3);
        // The red packet and its content are dereferenced here, so both must be non-null when the
        // dialog is created.
        amountText.setText(this.redpacket.getContent().getRedTotal());
        closeButton = (ImageView) window.findViewById(R.id.iv_share_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded on every tap, before the null check; when the data is
                // missing the dialog stays open.
                MobclickAgent.onEvent(RedpacketShareDialog.this.activity, "hourly_waitpay_pay_successful_share");
                if (RedpacketShareDialog.this.redpacket == null || RedpacketShareDialog.this.redpacket.getContent() == null)
                    return;
                ShareUtils.shareRedpacket(RedpacketShareDialog.this.activity, RedpacketShareDialog.this.redpacket);
                dialog.dismiss();
            }
        });
        // 设置宽度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width goes through the window attributes after show(), once the window exists.
        p.width = dialogWidth;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
        // Dismisses only while showing, so repeated calls do nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
