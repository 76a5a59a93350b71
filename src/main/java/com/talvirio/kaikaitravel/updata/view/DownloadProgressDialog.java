/*
 * Shows itself from the constructor, so creating it puts it on screen. The caller then pushes
 * progress text and calls markComplete. Back can't close it: each release of back calls the
 * listener.
 */
package com.talvirio.kaikaitravel.updata.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.updata.DownloadFinishListener;

/**
 * 强制升级的下载进度，创建即显示，不能关闭；按返回键交给 DownloadFinishListener（再按一次退出）。
 */
public class DownloadProgressDialog extends Dialog {
    private TextView titleText;
    private TextView progressText;

    public DownloadProgressDialog(Context context, final DownloadFinishListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.download_progress_dialog);
        titleText = (TextView) findViewById(R.id.tv_download_title);
        progressText = (TextView) findViewById(R.id.tv_download_progress);
        // Not cancelable, so neither back nor a touch outside dismisses it.
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release triggers, so one press calls onFinished once, not twice.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onFinished();
                }
                // Both down and up of back are consumed so the dialog's own back handling never
                // runs; other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Showing here needs a context able to host a dialog window, such as a running activity.
        show();
    }

    /**
     * 下载完成：系统随后弹出安装界面
     */
    public void markComplete() {
        // Only the title changes; the progress text keeps its last value.
        titleText.setText("下载完成，正在安装");
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
