/*
 * Builds on UpdateDialog, which has already shown itself by the time this constructor body runs.
 * It then hides cancel, blocks dismissal, and sends back presses to the listener in the same way
 * as DownloadProgressDialog.
 */
package com.talvirio.kaikaitravel.updata.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.talvirio.kaikaitravel.updata.DownloadFinishListener;

/**
 * 强制升级对话框：没有取消按钮，点外面不关闭；按返回键交给 DownloadFinishListener（再按一次退出）。
 */
public class ForceUpdateDialog extends UpdateDialog {

    public ForceUpdateDialog(Context context, final DownloadFinishListener listener) {
        super(context);
        // Changes a dialog already on screen, since the super constructor calls show.
        cancelButton.setVisibility(View.GONE);
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onFinished();
                }
                // Consuming both down and up of back keeps the dialog open; other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
