/*
 * Wraps a separate AlertDialog built from status_dialog with a title, an optional message and
 * confirm and cancel buttons. The constructor shows it and gives the confirm button a default
 * listener that only dismisses. Callers then fill the title and buttons through one of the
 * setters, choosing whether to keep or replace that default. setCancelable forwards to the inner
 * dialog, so back-key and outside-touch closing change together. normalizeText is a static helper
 * that cleans full-width punctuation.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StatusDialog extends AlertDialog {
    private int dialogWidth = 0;
    private Activity activity;

    private AlertDialog dialog;

    private TextView titleText;
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageText;

    public StatusDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing())
            dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels; // 宽度
        int screenHeight = dm.heightPixels; // 高度

        Window window = dialog.getWindow();
		/*
		 * 设置窗口的内容页面,status_dialog.xml文件中定义view内容
		 */
        window.setContentView(R.layout.status_dialog);

        confirmButton = (Button) window.findViewById(R.id.btn_confim);
        cancelButton = (Button) window.findViewById(R.id.btn_cancel);
        titleText = (TextView) window.findViewById(R.id.tv_tielease_title);
        messageText = (TextView) window.findViewById(R.id.tv_title);

        // Default confirm action is to close. setTitleAndButtons keeps it, while
        // setTitleAndListeners and setConfirmListener replace it, so a new listener must dismiss
        // itself if the dialog should close.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

    }

    // 设置对话框中的按钮文字和监听事件
    public void setTitleAndButtons(String title, String confirmText, String cancelText,
                                   View.OnClickListener cancelListern) {
        // Null or empty confirm text hides the confirm button with GONE and leaves only cancel.
        // Non-empty text makes it visible again, so one dialog can be reconfigured.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else
            confirmButton.setVisibility(View.GONE);
        titleText.setText(title);
        cancelButton.setText(cancelText);
        // The cancel action is only the caller's listener; nothing here dismisses on cancel.
        cancelButton.setOnClickListener(cancelListern);
    }

    public void setTitleAndListeners(String title, String confirmText, String cancelText,
                                     View.OnClickListener confrimListern, View.OnClickListener cancelListern) {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else
            confirmButton.setVisibility(View.GONE);
        titleText.setText(title);
        confirmButton.setOnClickListener(confrimListern);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelListern);
    }

    public void setConfirmListener(View.OnClickListener listern) {
        confirmButton.setOnClickListener(listern);
    }

    // 设置并显示消息文本
    public void setMessage(String message) {
        messageText.setText(message);
        // The message view is made visible each time a message is set.
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        // Both flags take the same value, so a non-cancelable dialog also ignores outside touches.
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(flag);
    }

    // 将全角的【】！替换成半角符号，并去掉『』
    public static String normalizeText(String text) throws PatternSyntaxException {
        // For example, the text "  【提示】成功！『好』 " becomes "[提示]成功!好". The replaced characters are
        // not regex metacharacters, so replaceAll matches them literally, and a null text throws
        // NullPointerException.
        return Pattern.compile("[『』]").matcher(
                text.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")).replaceAll("")
                .trim();
    }

}
