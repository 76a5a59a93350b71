/*
 * Shows an inner AlertDialog at nine tenths of the screen width, built and shown in the
 * constructor, with a title and left and right buttons. setTitleAndButtons fills the title and
 * both buttons in one call; until then the buttons have no listeners from this class. dismiss()
 * closes the inner dialog, and normalizeText is the shared static punctuation helper.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ReleaseDialog extends AlertDialog {

    private AlertDialog dialog;
    private Activity activity;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private int dialogWidth = 0;


    public ReleaseDialog(Activity context) {
        super(context);
        this.activity = context;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Integer division first: a 1440-pixel screen gives 144 * 9 = 1296 pixels.
        dialogWidth = (width / 10) * 9;

        Window window = dialog.getWindow();
        // The content is replaced only after show(), so AlertDialog's own content setup does not
        // overwrite the custom layout.
        window.setContentView(R.layout.release_dialog);
        leftButton = (Button) window.findViewById(R.id.btn_release_left);
        rightButton = (Button) window.findViewById(R.id.btn_release_right);
        titleView = (TextView) window.findViewById(R.id.tv_tielease_title);

        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * These are plain layout buttons, not AlertDialog's built-in ones, so a click closes nothing
     * unless the given listener calls dismiss(); a null listener leaves the button without a click
     * handler.
     */
    public void setTitleAndButtons(String title, String leftText, View.OnClickListener leftAction, String rightText, View.OnClickListener rightAction) {
        titleView.setText(title);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(leftAction);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(rightAction);
    }


    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 将【】！替换为半角字符，并去掉『』
     */
    public static String normalizeText(String content) throws PatternSyntaxException {
        String temp = content;
        // A null content throws NullPointerException here. Example: " 『提示』【还车】！ " becomes
        // "提示[还车]!".
        temp = temp.replaceAll("【", "[");
        temp = temp.replaceAll("】", "]");
        temp = temp.replaceAll("！", "!");
        String regex = "[『』]";
        final Pattern p = Pattern.compile(regex);
        temp = p.matcher(temp).replaceAll("").trim();
        return temp.trim();
    }

}
