/*
 * Dialog for choosing a photo source. onCreate runs on the first show; it inflates the layout and
 * wires the take-photo and pick-photo rows to this dialog. Taps on those rows go to the
 * PhotoPickListener given at construction. The top image shows either an example picture or a
 * supplied bitmap. photoImage is assigned only in initViews, so setExampleImage and setPhoto work
 * only once the dialog has been created.
 */
package com.talvirio.kaikaitravel.setting.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirio.kaikaitravel.R;

public class PhotoPickDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private LinearLayout takePhotoLayout, pickPhotoLayout;
    private ImageView photoImage;
    private PhotoPickListener listener;
    private String tag;

    public PhotoPickDialog(Context context, PhotoPickListener listener){
        super(context, R.style.dialog);
        this.context = context;
        // The listener must be non-null, because onClick calls it directly.
        this.listener = listener;
    }

    //创建对话框界面
    @Override
    protected void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        this.setContentView(R.layout.me_authinfo_dialog);
        initViews();
    }

    public void initViews() {

        photoImage = (ImageView) findViewById(R.id.me_unauthinfo_photo_img);
        takePhotoLayout = (LinearLayout) findViewById(R.id.me_authinfo_dialog_take_photo_ll);
        takePhotoLayout.setOnClickListener(this);
        pickPhotoLayout = (LinearLayout) findViewById(R.id.me_authinfo_dialog_pick_photo_ll);
        pickPhotoLayout.setOnClickListener(this);
    }

    public void setExampleImage(int imageType) {
        // Only 1, 2 and 3 select an example image; any other value leaves the current image
        // unchanged.
        switch (imageType) {
            case 1:
                photoImage.setImageResource(R.mipmap.pic_idcard_example_b);
                break;
            case 2:
                photoImage.setImageResource(R.mipmap.pic_driver_example_f);
                break;
            case 3:
                photoImage.setImageResource(R.mipmap.pic_driver_example_b);
                break;
        }
    }



    public void setPhoto(Bitmap bitmap) {
        photoImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {

        // The dialog stays open after either choice; closing it is left to the caller.
        switch (v.getId()) {
            case R.id.me_authinfo_dialog_take_photo_ll:
                listener.onTakePhoto();
                break;
            case R.id.me_authinfo_dialog_pick_photo_ll:
                listener.onPickPhoto();
                break;
        }
    }


    public interface PhotoPickListener {
        public void onTakePhoto();
        public void onPickPhoto();
    }
}
