/*
 * Creates a bottom-sheet dialog that spans the screen width and shows a sample image and photo
 * tips chosen by an integer type, with buttons to take or pick a photo. create2 builds everything:
 * it shows the dialog, sets the layout, stores each view in a field and fills them through
 * updateContent. Every other public method uses those fields and so needs create2 to have run
 * first. Setters return the instance for chaining.
 */
package com.talvirio.kaikaitravel.auth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class PhotoDriveSelectDialog {

    private Button pickPhotoButton, takePhotoButton, cancelButton;
    private LinearLayout photoRootLayout, toastLayout;
    private View divider;
    private TextView titleView, tip1, tip2, tip3, tip4, tip5;
    private ImageView picture;
    private Display screenDisplay;
    private AlertDialog dialog;
    private int screenWidth = 0;
    private Activity activity;
    /**
     * Chooses the content in updateContent; only 0 to 4 have branches, and other values leave the
     * layout untouched.
     */
    int type;

    /**
     * Stores the inputs only; views are looked up later in create2.
     */
    public PhotoDriveSelectDialog(Activity context, int photoDriveType) {
        this.activity = context;
        this.type = photoDriveType;
    }

    public PhotoDriveSelectDialog create2() {
        dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog must be showing before its window content is replaced, since AlertDialog sets
        // its own content on first show.
        dialog.show();
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Pixel width of the default display, e.g. 720 on a 720-pixel-wide screen, applied to the
        // dialog width below.
        screenWidth = metric.widthPixels;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.view_photo_drive_select);
        dialogWindow.setGravity(Gravity.BOTTOM);
        titleView = dialogWindow.findViewById(R.id.title);
        tip1 = dialogWindow.findViewById(R.id.textv1);
        tip2 = dialogWindow.findViewById(R.id.textv2);
        tip3 = dialogWindow.findViewById(R.id.textv3);
        tip4 = dialogWindow.findViewById(R.id.textv4);
        tip5 = dialogWindow.findViewById(R.id.textv5);
        toastLayout = dialogWindow.findViewById(R.id.toast_layout);
        picture = dialogWindow.findViewById(R.id.img_pic);
        takePhotoButton = dialogWindow.findViewById(R.id.btn_take_photo);
        divider = dialogWindow.findViewById(R.id.line);
        pickPhotoButton = dialogWindow.findViewById(R.id.btn_pick_photo);
        photoRootLayout = dialogWindow.findViewById(R.id.lin_photo_root);
        cancelButton = dialogWindow.findViewById(R.id.btn_cancel);
        // Only cancel has a listener here; the photo buttons get theirs from the setters.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Must follow the lookups above, since each branch uses those fields.
        updateContent();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Set after the content so the dialog fills the screen width at the bottom.
        layoutParams.width = screenWidth;
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    // Sets the sample image and tips shown for the selected photo type
    private void updateContent() {
        if (type == 0) {
            picture.setImageResource(R.mipmap.img_exp_drive_front);
            tip1.setText(Html.fromHtml("· 请<font color='#ABCC29'>横向拍照</font>，证件边缘与取景框对齐"));
            tip2.setText(Html.fromHtml("· 请确保<font color='#ABCC29'>照片清晰</font>，光线均匀"));
            tip3.setText(Html.fromHtml("· 证件号等关键信息<font color='#ABCC29'>没有遮挡</font>"));
        } else if (type == 1) {
            // Type 1 swaps the sample image and third tip compared with type 0 and also hides the
            // divider.
            picture.setImageResource(R.mipmap.img_exp_drive_obverse);
            tip1.setText(Html.fromHtml("· 请<font color='#ABCC29'>横向拍照</font>，证件边缘与取景框对齐"));
            tip2.setText(Html.fromHtml("· 请确保<font color='#ABCC29'>照片清晰</font>光线均匀"));
            tip3.setText(Html.fromHtml("· 档案号等关键信息<font color='#ABCC29'>没有遮挡</font>"));
            divider.setVisibility(View.GONE);
        } else if (type == 2) {
            // Only type 2 shows tips four and five, and it hides pick-photo, leaving take-photo as
            // the only choice.
            tip4.setVisibility(View.VISIBLE);
            tip5.setVisibility(View.VISIBLE);
            picture.setImageResource(R.mipmap.img_exp_handidcard);
            tip1.setText(Html.fromHtml("· 请<font color='#ABCC29'>横亲友协助</font>，使用后置摄像头拍摄"));
            tip2.setText(Html.fromHtml("· 需要拍到<font color='#ABCC29'>手持证件</font>人的上半身"));
            tip3.setText(Html.fromHtml("· 身份证不要遮住头像且所有信息<font color='#ABCC29'>清晰可见</font>"));
            tip4.setText(Html.fromHtml("· 请不要戴帽子和眼镜等装饰物遮挡五官"));
            tip5.setText(Html.fromHtml("· 除本人外不要有其他人脸出现在镜头"));
            divider.setVisibility(View.GONE);
            pickPhotoButton.setVisibility(View.GONE);
        } else if (type == 3) {
            // Types 3 and 4 take the same path, hiding the title, picture, tips area and photo
            // layout.
            titleView.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            toastLayout.setVisibility(View.GONE);
            photoRootLayout.setVisibility(View.GONE);
        } else if (type == 4) {
            titleView.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            toastLayout.setVisibility(View.GONE);
            photoRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the cancelable default of true that create2 set.
     */
    public PhotoDriveSelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PhotoDriveSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PhotoDriveSelectDialog setTakePhotoListener(View.OnClickListener listener) {
        takePhotoButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Has no effect visible to the user when type is 2, since that type hides this button.
     */
    public PhotoDriveSelectDialog setPickPhotoListener(View.OnClickListener listener) {
        pickPhotoButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes without releasing anything, so show can bring the same dialog back.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
