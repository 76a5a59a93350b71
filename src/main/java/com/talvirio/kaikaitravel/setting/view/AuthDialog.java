/*
 * Confirmation dialog with a title, a message and two buttons. The constructor builds an inner
 * AlertDialog, shows it at once with the auth_dialog layout, and sets it to 70% of the screen
 * width. This object acts as a handle: setButtons, setTitleText and setConfirmListener fill the
 * inner dialog's views, and dismiss forwards to it. normalizeText is a standalone static text
 * helper.
 */
package com.talvirio.kaikaitravel.setting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AuthDialog extends AlertDialog {

    private Button confirmButton, cancelButton;
    private Activity activity;
    private TextView releaseTitleView, titleView;
    private AlertDialog dialog;
    private int width = 0;

    public AuthDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The inner dialog is shown before its content view is set; the findViewById lookups below
        // read that layout.
        dialog.show();

        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The division happens before the multiplication, so a 1080 px screen gives 108 * 7 = 756
        // px, and 1085 px also gives 756.
        width = screenWidth / 10 * 7;

        Window window = dialog.getWindow();
        window.setContentView(R.layout.auth_dialog);

        confirmButton = (Button) window.findViewById(R.id.btn_confim);
        cancelButton = (Button) window.findViewById(R.id.btn_cancel);
        releaseTitleView = (TextView) window.findViewById(R.id.tv_tielease_title);
        titleView = (TextView) window.findViewById(R.id.tv_title);

        // By default confirm just closes the dialog; setConfirmListener replaces this listener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //为新建的dialog设置宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
    }

    public void setButtons(String releaseTitleText,
                           String confirmText,
                           String cancelText,
                           View.OnClickListener cancelButtonlistener) {
        // confirmText must be non-null; an empty string hides the confirm button. The cancel
        // button gets only the listener passed here, so it does nothing unless that listener acts.
        if (confirmText.equals("")) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        }
        releaseTitleView.setText(releaseTitleText);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(cancelButtonlistener);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(confirmListener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Full-width 【 】 ！ become ASCII [ ] !, 『 』 are removed, and the ends are trimmed. For example,
     * "『A』【B】！ " becomes "A[B]!".
     */
    public static String normalizeText(String text) throws PatternSyntaxException {
        String normalizedText = text.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
        final String patternText = "[『』]";
        Pattern pattern = Pattern.compile(patternText);  //加载正则语句，创建正则表达式
        return pattern.matcher(normalizedText).replaceAll("").trim();

    }

}
