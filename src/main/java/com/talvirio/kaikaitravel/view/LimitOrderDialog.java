/*
 * Order-limit notice that reuses the limit_dialog layout and ids of LimitDialog and is not shown
 * by its constructor. Cancel only closes it, and continue closes it and then calls
 * LimitOrderListener.onContinue. It keeps no handle on the cancel button, so both buttons always
 * show.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 限单提示（该账号正在使用另一辆车）：继续则交给 LimitOrderListener，取消则关闭。
 */
public class LimitOrderDialog extends Dialog {

    public interface LimitOrderListener {
        /**
         * 用户确认继续操作
         */
        void onContinue();
    }

    public LimitOrderDialog(Activity activity, String message, final LimitOrderListener listener) {
        super(activity, R.style.dialog);
        setContentView(R.layout.limit_dialog);
        ((TextView) findViewById(R.id.tv_limit_message)).setText(message);
        findViewById(R.id.btn_limit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_limit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener has no null check, so callers must pass one.
                listener.onContinue();
            }
        });
    }
}
