/*
 * Confirmation shown before the no-deductible cover is dropped. The constructor does not show it.
 * Each button closes the dialog and then calls one listener method: give-up calls onCancel and
 * keep calls onConfirm.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talvirio.kaikaitravel.R;

/**
 * 取消不计免赔前的确认：放弃（onCancel）或继续购买（onConfirm）。
 */
public class NoDeductibleDialog extends Dialog {

    public interface NoDeductibleListener {
        void onCancel();

        void onConfirm();
    }

    public NoDeductibleDialog(Activity activity, final NoDeductibleListener listener) {
        super(activity, R.style.dialog);
        setContentView(R.layout.no_deductible_dialog);
        findViewById(R.id.btn_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is used without a null check, so callers must pass one.
                listener.onCancel();
            }
        });
        findViewById(R.id.btn_keep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }
}
