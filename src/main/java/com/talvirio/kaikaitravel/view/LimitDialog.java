/*
 * Restriction notice built on the limit_dialog layout. The constructor does not show it, so the
 * caller must call show(). Cancel only closes it, and confirm closes it and then calls
 * LimitListener.onConfirm. hideCancelButton leaves confirm as the only choice.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 车辆限行提示：确定后仍可继续用车，取消则关闭。
 */
public class LimitDialog extends Dialog {
    private Button cancelButton;

    public interface LimitListener {
        void onConfirm();
    }

    public LimitDialog(Activity activity, String message, final LimitListener listener) {
        super(activity, R.style.dialog);
        setContentView(R.layout.limit_dialog);
        ((TextView) findViewById(R.id.tv_limit_message)).setText(message);
        // The cancel button is kept as a field so that hideCancelButton can remove it later.
        cancelButton = (Button) findViewById(R.id.btn_limit_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_limit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener runs after dismiss and has no null check, so one must be passed.
                listener.onConfirm();
            }
        });
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }
}
