/*
 * Shows a success notice that cannot be cancelled and, 1.5 s later, closes it and finishes the
 * activity. If the activity is already finishing, it neither shows the notice nor schedules the
 * finish.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.talvirio.kaikaitravel.R;

/**
 * 设置成功的提示，创建即显示，片刻后关闭并结束当前页面。
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(final Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.loading_dialog2);
        setCancelable(false);
        if (activity.isFinishing()) {
            return;
        }
        show();
        // The Handler posts to the looper of the thread that creates the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
                activity.finish();
            }
        }, 1500);
    }
}
