/*
 * Shows a separate AlertDialog built from screenshot_dialog, pinned to the top of the screen and
 * spanning its full width. Tapping the share text opens ScreenshotShareActivity with the given
 * content and then dismisses. Tapping the close area goes through this class's dismiss, which
 * forwards to the inner dialog. The context passed in is cast to Activity, so it must be one.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.ScreenshotShareActivity;

/**
 * <b>function:</b>截图分享对话框
 */
public class ScreenshotShareDialog extends AlertDialog{

    private int state = 1;
    private int flag = 0;

    Activity activity;

    AlertDialog dialog;
    private Handler handler = new Handler();

    TextView shareButton;
    RelativeLayout closeLayout;
    String title;
    ImageView dialogImage;
    /*
     * 传给分享页面的数据
     */
    String content;

    public ScreenshotShareDialog(Context context, String content) {
        super(context);
        // A context that is not an Activity throws ClassCastException here.
        this.activity = (Activity) context;
        dialog = new AlertDialog.Builder(activity).create();
        this.content = content;
        dialog.setCancelable(true);

        // Shown before setContentView, so the AlertDialog's own layout does not replace
        // screenshot_dialog.
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // now get the size
        int screenWidth = dm.widthPixels; // 宽度
        Window window = dialog.getWindow();

        /*
         * 设置窗口的内容页面
         */
        window.setGravity(Gravity.TOP); // 此处可以设置dialog显示的位置
        window.setContentView(R.layout.screenshot_dialog);
        // Outside touches do not close it; the back key still can, since it stays cancelable.
        dialog.setCanceledOnTouchOutside(false);// 设置是否点击dialog消失
        shareButton = (TextView) window.findViewById(R.id.sereenshot_share);
        dialogImage = (ImageView)window.findViewById(R.id.iv_tielease_dialog);
        closeLayout = (RelativeLayout) window.findViewById(R.id.screenshot_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭界面
                ScreenshotShareDialog.this.dismiss();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ScreenshotShareActivity.class);
                // The content is passed under the extra key constant_data.
                intent.putExtra("constant_data", ScreenshotShareDialog.this.content);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        // 设置宽度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Full screen width in pixels, applied after show() through the window attributes.
        p.width = screenWidth;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
        // Forwards straight to the inner dialog with no isShowing check.
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }
}
