/*
 * Shows a dialog at nine tenths of the screen width with an optional image loaded from a URL, an
 * open button and a close button that dismisses it. The caller supplies the open button's text and
 * action through setOpenAction after construction. As in the sibling dialogs, an inner AlertDialog
 * is built and shown in the constructor, and dismiss() closes it. normalizeText is the same static
 * punctuation helper.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.ImageHelper;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OpenDoorDialog extends AlertDialog {

    private AlertDialog dialog;
    private Activity activity;
    private Button openButton;
    private Button closeButton;
    private ImageView imageView;
    private int dialogWidth = 0;
    String imageUrl;


    public OpenDoorDialog(Activity context, String imageUrl) {
        super(context);
        this.activity = context;
        this.imageUrl = imageUrl;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // For a 1080-pixel screen: 1080 / 10 = 108, times 9 = 972 pixels.
        dialogWidth = (width / 10) * 9;

        Window window = dialog.getWindow();
        // The custom layout is installed after show() so that AlertDialog's own content setup does
        // not overwrite it.
        window.setContentView(R.layout.open_cardoor_dialog);
        openButton = (Button) window.findViewById(R.id.btn_open);
        imageView = (ImageView) window.findViewById(R.id.iv_tielease);
        closeButton = (Button) window.findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This resolves to the outer class's dismiss(), so it closes the inner dialog.
                dismiss();
            }
        });

        // TextUtils.isEmpty is true for both null and "", so in either case no image request is
        // made and the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(this.imageUrl)) {
            ImageHelper.getImageLoader(activity).displayImage(this.imageUrl, imageView, ImageHelper.createOpenDoorOptions());
        }

        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Until this is called, the open button has no listener from this class.
     */
    public void setOpenAction(String openText, View.OnClickListener openAction) {
        openButton.setText(openText);
        openButton.setOnClickListener(openAction);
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
        // A null content throws NullPointerException here. Example: "【开门】！" becomes "[开门]!", and
        // any 『 or 』 is removed before trimming.
        temp = temp.replaceAll("【", "[");
        temp = temp.replaceAll("】", "]");
        temp = temp.replaceAll("！", "!");
        String regex = "[『』]";
        final Pattern p = Pattern.compile(regex);
        temp = p.matcher(temp).replaceAll("").trim();
        return temp.trim();
    }

}
