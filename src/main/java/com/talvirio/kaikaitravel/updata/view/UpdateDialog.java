/*
 * Inflates the update layout, finds the description and two buttons, and shows itself at the end
 * of the constructor. Setters then fill in text and listeners on the visible dialog. The views are
 * protected so subclasses such as ForceUpdateDialog can change them.
 */
package com.talvirio.kaikaitravel.updata.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 建议升级对话框，创建即显示：版本说明加确定、取消两个按钮，取消默认只关闭对话框。
 */
public class UpdateDialog extends Dialog {
    protected TextView descriptionText;
    protected Button confirmButton;
    protected Button cancelButton;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.update_dialog);
        descriptionText = (TextView) findViewById(R.id.tv_update_description);
        confirmButton = (Button) findViewById(R.id.btn_update_confirm);
        cancelButton = (Button) findViewById(R.id.btn_update_cancel);
        // Default only: setCancelButton replaces this listener, so a custom one must call dismiss
        // itself if the dialog should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Subclass constructor bodies and all setters run after the dialog is already visible.
        show();
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        // Confirm has no listener until this is called, and tapping it does not dismiss the dialog
        // unless the listener does.
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }
}
