/*
 * Runs a single-shot capture screen. The launching intent supplies an image Uri, a preview flag
 * and a slot position, and the screen either shows that image for review or goes straight to
 * capture. A shutter press in capture mode posts a message to a background HandlerThread, whose
 * callback calls cameraView.takePicture. A successful shot is posted on the EventBus as a
 * CameraTakePhotoFinishEvent with the file Uri and the same position, and the activity then
 * finishes. updateHint picks the hint text and car icon from the position, and toggleFlashlight
 * keeps the flash, its label and its icon in step.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.event.CameraTakePhotoFinishEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CameraOneActivity extends Activity implements View.OnClickListener {
    private CustomCameraView cameraView = null;
    private Uri imageUri;
    /**
     * The field default is replaced in onCreate, where a missing extra yields false (capture
     * mode), not true.
     */
    private boolean imagePreview = true;
    private SimpleDraweeView previewImage;
    private ImageView takeButton;
    Handler handler;
    ImageView closeButton;
    LinearLayout flashlightLayout;
    TextView hintText;
    ImageView hintIcon;
    TextView hintTitle;
    LinearLayout hintLayout;
    TextView flashlightText;
    ImageView flashlightIcon;
    /**
     * Slot index from the intent: 0, 1 and 2 pick hints for one angle each. Any other value,
     * including the -1 used when the extra is absent, falls to the detail-photo hint.
     */
    int position;
    /**
     * Tracks the flash state that toggleFlashlight flips; the flash starts off, so the first tap
     * turns it on.
     */
    boolean flashlightOff = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_home_one);
        imageUri = getIntent().getParcelableExtra("imageUri");
        imagePreview = getIntent().getBooleanExtra("isImagePreview", false);
        position = getIntent().getIntExtra("position", -1);
        initViews();
        // Capture requests run on this dedicated looper rather than the main thread; the callback
        // reads cameraView, which initViews has already assigned by this point.
        HandlerThread handlerThread = new HandlerThread("downloadImage");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new StartPreviewCallback());
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.img_close_camera);
        closeButton.setOnClickListener(this);
        flashlightText = (TextView) findViewById(R.id.tex_light);
        hintTitle = (TextView) findViewById(R.id.text_hint1);
        flashlightLayout = (LinearLayout) findViewById(R.id.lin_flashlight);
        flashlightLayout.setOnClickListener(this);
        flashlightIcon = (ImageView) findViewById(R.id.img_flashlight);
        takeButton = (ImageView) findViewById(R.id.startTake);
        previewImage = (SimpleDraweeView) findViewById(R.id.preview_image);
        takeButton.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tev_hint);
        hintIcon = (ImageView) findViewById(R.id.im_hint1);
        hintLayout = (LinearLayout) findViewById(R.id.lin_hint);
        // Sets the hints first so the capture-mode branch below can override them.
        updateHint(position, imagePreview);
        if (imagePreview) {
            takeButton.setImageResource(R.drawable.camera_preview1_take_btn_bg);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageURI(imageUri);
        } else {
            // With no image Uri in capture mode, the detail-photo hint is forced whatever the
            // position. For example, position 1 first gets the right-front title and icon, but
            // ends with the detail title and the icon hidden.
            if (imageUri == null) {
                hintText.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.GONE);
                hintTitle.setText("拍摄细节照片");
            }
            takeButton.setImageResource(R.drawable.camera_will_take_btn_bg);
        }
        cameraView = (CustomCameraView) findViewById(R.id.cc_camera);
        // Only a successful result closes the screen; on failure nothing happens and the user can
        // press the shutter again.
        cameraView.setOnTakePictureInfo(new CustomCameraView.TakePictureListener() {
            @Override public void onPictureResult(boolean success, File photoFile) {
                if (success) {
                    Uri photoUri = Uri.fromFile(photoFile);
                    // The position goes back with the Uri so the subscriber can tell which slot
                    // the photo belongs to.
                    EventBus.getDefault().post(new CameraTakePhotoFinishEvent(photoUri, position));
                    CameraOneActivity.this.finish();
                }
            }
        });
    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Left empty, so any request to change the orientation, from this class or elsewhere, is
     * ignored.
     */
    @Override public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close_camera:
                CameraOneActivity.this.finish();
                break;
            case R.id.lin_flashlight:
                toggleFlashlight();
                break;
            case R.id.startTake:
                // In preview mode the first press only leaves preview. The image is hidden, the
                // button art and hints switch to capture mode, and the flag is cleared so the next
                // press takes a picture.
                if (imagePreview) {
                    previewImage.setVisibility(View.GONE);
                    takeButton.setImageResource(R.drawable.camera_will_take_btn_bg);
                    imagePreview = false;
                    updateHint(position, imagePreview);
                } else {
                    // The callback never reads the message value; each message triggers one
                    // takePicture on the background thread.
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the picture on the background handler thread.
     */
    class StartPreviewCallback implements Handler.Callback {
        /**
         * Returning false lets the Handler's own handleMessage run after this callback.
         */
        @Override public boolean handleMessage(Message msg) {
            cameraView.takePicture();
            return false;
        }
    }

    /**
     * Shows either the short label (preview) or the hint block with title and car icon (capture)
     * for the slot. Each branch hides one container and shows the other, so the two never appear
     * together. For example, position 2 with preview false hides hintText, shows hintLayout and
     * sets the rear icon.
     */
    public void updateHint(int position, boolean preview) {
        switch (position) {
            case 0:
                if (preview) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText("左前方");
                    hintLayout.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintTitle.setText("拍摄左前方");
                    hintIcon.setImageResource(R.mipmap.icon_carright);
                }
                break;
            case 1:
                if (preview) {
                    hintText.setText("右前方");
                    hintText.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintTitle.setText("拍摄右前方");
                    hintIcon.setImageResource(R.mipmap.icon_carleft);
                }
                break;
            case 2:
                if (preview) {
                    hintText.setText("正后方");
                    hintText.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintTitle.setText("拍摄正后方");
                    hintIcon.setImageResource(R.mipmap.icon_carbehind);
                }
                break;
            default:
                if (preview) {
                    hintText.setText("细节照片");
                    hintText.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    // Only this branch changes hintIcon visibility; the angle branches set its
                    // image but leave its visibility as it was.
                    hintIcon.setVisibility(View.GONE);
                    hintTitle.setText("拍摄细节照片");
                }
                break;
        }
    }

    /**
     * 打开关闭手电筒
     */
    protected void toggleFlashlight() {
        // The flag is flipped before the camera call. The label and icon then describe what the
        // next tap will do.
        if (flashlightOff) {
            flashlightOff = false;
            cameraView.turnOnFlash();
            flashlightText.setText("触摸关闭手电筒");
            flashlightIcon.setBackgroundResource(R.mipmap.icon_photo_flashlight_open);
        } else {
            flashlightOff = true;
            cameraView.turnOffFlash();
            flashlightText.setText("触摸打开手电筒");
            flashlightIcon.setBackgroundResource(R.mipmap.icon_photo_flashlight_close);
        }
    }
}
