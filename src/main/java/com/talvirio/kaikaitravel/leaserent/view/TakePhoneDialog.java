/*
 * Builds and immediately shows a separate AlertDialog with the take_phone_dialog layout, sized to
 * nine tenths of the screen width, with a take button and a close button. Neither button gets a
 * listener until setButtons is called. Whether the close button closes the dialog depends on the
 * listener the caller passes. dismiss acts on the inner dialog, and normalizeText does the same
 * punctuation cleanup as StatusDialog.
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

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TakePhoneDialog extends AlertDialog {
    private AlertDialog dialog;
    private int dialogWidth = 0;
    private Activity activity;

    private Button takeButton;
    private Button closeButton;
    private ImageView image;

    public TakePhoneDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing())
            dialog.show();

        // 设置dialog的显示大小
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels; // 宽度
        int screenHeight = dm.heightPixels; // 高度

        // Rounded down before multiplying: 720 px gives 72 * 9 = 648.
        dialogWidth = screenWidth / 10 * 9;
        Window window = dialog.getWindow();
		/*
		 * 设置窗口的内容页面,take_phone_dialog.xml文件中定义view内容
		 */
        window.setContentView(R.layout.take_phone_dialog);
        takeButton = (Button) window.findViewById(R.id.btn_take);
        image = (ImageView) window.findViewById(R.id.iv_tielease);
        closeButton = (Button) window.findViewById(R.id.btn_close);

        // 设置宽度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is applied through the window attributes after show(), once the window exists.
        p.width = dialogWidth;
        dialog.getWindow().setAttributes(p);
    }

    public void setButtons(String takeText, View.OnClickListener takeListener,
                           View.OnClickListener cancelListener) {
        takeButton.setText(takeText);
        takeButton.setOnClickListener(takeListener);
        // The close button gets the cancel listener unchanged, so that listener must call dismiss
        // for the dialog to close.
        closeButton.setOnClickListener(cancelListener);
    }

    @Override
    public void dismiss() {
        // Dismisses only while showing, so repeated calls do nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    // 将全角的【】！替换成半角符号，并去掉『』
    public static String normalizeText(String text) throws PatternSyntaxException {
        // Same result as StatusDialog.normalizeText: "【注意】！" becomes "[注意]!".
        return Pattern.compile("[『』]").matcher(
                text.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")).replaceAll("")
                .trim();
    }
}
