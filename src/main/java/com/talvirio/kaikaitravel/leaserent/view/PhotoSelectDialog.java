/*
 * Presents a bottom sheet for taking or picking a photo, in one of two forms chosen at
 * construction: horizontal, with take and pick buttons, or vertical, with only a take button. The
 * constructor only stores the activity and the mode. build() creates, shows and fills the dialog,
 * so every other method needs build() to have run first; before that the dialog and the views are
 * null. The setters return this for chaining, for example new PhotoSelectDialog(a,
 * true).build().setTakePhotoListener(l).
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class PhotoSelectDialog {
    private Display display;

    private AlertDialog dialog;
    private TextView tip1View;
    private TextView tip2View;
    private TextView tip3View;
    private ImageView exampleImage;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private View divider;
    private LinearLayout photoRootLayout;


    private int screenWidth = 0;
    private Activity activity;
    /**
     * True selects the horizontal example image and tips with both buttons; false selects the
     * vertical variant.
     */
    boolean horizontalMode;

    public PhotoSelectDialog(Activity context, boolean isHorizontal) {
        this.activity = context;
        this.horizontalMode = isHorizontal;
    }

    public PhotoSelectDialog build() {
        // The sheet style is passed to the builder, and the dialog is shown before its content is
        // replaced with the custom layout.
        dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_photo_select);
        window.setGravity(Gravity.BOTTOM);
        tip1View = (TextView) window
                .findViewById(R.id.textv1);
        tip2View = (TextView) window
                .findViewById(R.id.textv2);
        tip3View = (TextView) window
                .findViewById(R.id.textv3);
        exampleImage = (ImageView) window
                .findViewById(R.id.img_pic);
        takePhotoButton = (Button) window
                .findViewById(R.id.btn_take_photo);
        divider = window
                .findViewById(R.id.line);
        pickPhotoButton = (Button) window
                .findViewById(R.id.btn_pick_photo);
        photoRootLayout = (LinearLayout) window.findViewById(R.id.lin_photo_root);
        cancelButton = (Button) window.findViewById(R.id.btn_cancel);
        // Cancel only dismisses; no caller callback runs.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This must follow the view lookups above, since it writes to those views.
        updateTips();
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = screenWidth;
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    private void updateTips() {
        // Html.fromHtml renders the font tags, so one phrase in each tip line is drawn in the
        // highlight colour.
        if (horizontalMode) {
            exampleImage.setImageResource(R.mipmap.img_example_cd);
            tip1View.setText(Html.fromHtml("· 请<font color='#ABCC29'>横向拍照</font>，证件边缘与取景框对齐"));
            tip2View.setText(Html.fromHtml("· 请确保<font color='#ABCC29'>照片清晰</font>，不要有阴影或者反光"));
            tip3View.setText(Html.fromHtml("· 关键信息请确保<font color='#ABCC29'>没有遮挡</font>"));
        } else {
            exampleImage.setImageResource(R.mipmap.img_example_photo);
            tip1View.setText(Html.fromHtml("· 请<font color='#ABCC29'>竖向拍照</font>，正对摄像头"));
            tip2View.setText(Html.fromHtml("· 请确保<font color='#ABCC29'>五官清晰</font>可辨认"));
            // The third vertical tip has no highlighted phrase, so it is set as plain text.
            tip3View.setText("· 请不要戴帽子等装饰物遮挡五官");
            // Vertical mode hides the divider and the pick button and restyles the take button,
            // leaving a single action.
            divider.setVisibility(View.GONE);
            takePhotoButton.setText("去拍照");
            takePhotoButton.setBackgroundResource(R.drawable.btn_bg_photo_select);
            pickPhotoButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoRootLayout.getLayoutParams();
            // Margins are in pixels and are written onto the root layout's existing params object.
            lp.setMargins(100, 0, 100, 200);
        }
    }

    /**
     * Overrides the true value set in build(); calling it before build() throws
     * NullPointerException, as do the other setters.
     */
    public PhotoSelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PhotoSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    public PhotoSelectDialog setTakePhotoListener(
            View.OnClickListener takePhotoListener) {
        takePhotoButton.setOnClickListener(takePhotoListener);
        return this;
    }

    public PhotoSelectDialog setPickPhotoListener(
            View.OnClickListener pickPhotoListner) {
        pickPhotoButton.setOnClickListener(pickPhotoListner);
        return this;
    }

    /**
     * build() has already shown the dialog once; this shows it again, for example after dismiss().
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
