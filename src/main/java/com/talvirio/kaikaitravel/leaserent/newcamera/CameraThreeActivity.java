/*
 * Walks the user through a series of vehicle photos and then hands them to an upload screen. A
 * ShootRelLayout, with this activity as its ShootCallback, drives the series through takePhoto,
 * showPhoto, clearPhoto, notifyState and onPhotosChanged. takePhoto stores the slot in
 * currentPosition and, once camera permission is held, posts to a background HandlerThread that
 * calls cameraView.takePicture. The picture listener reads currentPosition, records the Uri in
 * photoMap and passes it back through putPhoto. onPhotosChanged turns photoMap into an ImageNeedBo
 * list and starts the return-car or take-car upload activity with the order extras.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.ReturnCarCheckUpActivity;
import com.talvirio.kaikaitravel.leaserent.TakeCarWindowActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.view.ConfirmDialog;
import com.talvirio.kaikaitravel.utils.ClickGuard;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CameraThreeActivity extends Activity implements View.OnClickListener, ShootCallback {
    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera and storage prompts
     * apart.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_STORAGE = 1;
    private CustomCameraView cameraView = null;
    SimpleDraweeView previewImage;
    Handler cameraHandler;
    LinearLayout flashlightLayout;
    LinearLayout textHintLayout;
    ImageView flashlightIcon;
    TextView titleText;
    /**
     * Written by takePhoto and read when the picture result arrives, so each result is filed under
     * the slot that was last requested.
     */
    int currentPosition;
    /**
     * Keyed by slot. A LinkedHashMap keeps first-insertion order, so retaking slot 0 after slot 1
     * replaces slot 0's Uri but leaves slot 0 first in the upload list.
     */
    LinkedHashMap<Integer, Uri> photoMap;
    TextView flashlightText;
    boolean flashlightOff = true;
    Handler mainHandler = new Handler();
    ShootRelLayout shootLayout;
    RelativeLayout hintLayout;
    ImageView closeHintButton;
    ImageView hintIcon;
    Button closeButton;
    Button skipButton;
    TextView detailText;
    /**
     * 1 hides the skip button; -1 when the extra is absent. Forwarded unchanged to the upload
     * activity.
     */
    int forcedPictures;
    /**
     * 1 selects the return-car targets for both upload and skip; any other value selects the
     * take-car targets.
     */
    int isReturnCar = 0;
    CarOrderDetailBo orderDetail;
    String extraData1;
    String extraData2;
    /**
     * Gates onClick; clicks it rejects are dropped for every button.
     */
    ClickGuard clickThrottle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_home_new);
        orderDetail = (CarOrderDetailBo) getIntent().getSerializableExtra("constant_data");
        extraData1 = getIntent().getStringExtra("constant_data1");
        extraData2 = getIntent().getStringExtra("constant_data2");
        forcedPictures = getIntent().getIntExtra("isForcedPictures",-1);
        extraData2 = getIntent().getStringExtra("constant_data2");
        isReturnCar = getIntent().getIntExtra("isReturnCar", 0);
        initViews();
        clickThrottle = new ClickGuard();
        photoMap = new LinkedHashMap<>();
        // Storage permission is asked for up front. A refusal only shows a toast in
        // onRequestPermissionsResult and does not stop shooting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
        HandlerThread handlerThread = new HandlerThread("downloadImage");
        handlerThread.start();
        cameraHandler = new Handler(handlerThread.getLooper(), new StartPreviewCallback());
    }

    private void initViews() {
        addShootLayout();
        hintLayout = (RelativeLayout) findViewById(R.id.rel_hint);
        flashlightText = (TextView) findViewById(R.id.tex_light);
        // The example guide shows on each launch until the user closes it with img_close, which
        // stores false under this key. The default of true covers first use.
        if (PreferenceUtils.getBoolean("isFirst",true)){
            hintLayout.setVisibility(View.VISIBLE);
        }
        closeHintButton = (ImageView) findViewById(R.id.img_close);
        closeHintButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.btn_close_camera);
        closeButton.setOnClickListener(this);
        skipButton = (Button) findViewById(R.id.btn_skip_camera);
        skipButton.setOnClickListener(this);
        flashlightLayout = (LinearLayout) findViewById(R.id.lin_flashlight);
        flashlightLayout.setOnClickListener(this);
        flashlightIcon = (ImageView) findViewById(R.id.img_flashlight);
        previewImage = (SimpleDraweeView) findViewById(R.id.preview_image);
        textHintLayout = (LinearLayout) findViewById(R.id.lin_text_hint);
        titleText = (TextView) findViewById(R.id.text_hint1);
        detailText = (TextView) findViewById(R.id.text_hint2);
        hintIcon = (ImageView) findViewById(R.id.im_hint1);
        titleText.setText("拍车辆左前方");
        hintIcon.setImageResource(R.mipmap.icon_carright);
        detailText.setText(buildHintSpan(detailText, "为了避免车损纠纷，保证您的用车权益，请按示例图片拍摄"));
        if (forcedPictures==1){
            skipButton.setVisibility(View.GONE);
        }
        cameraView = (CustomCameraView) findViewById(R.id.cc_camera);
        // Only successful shots are recorded. The Uri goes into photoMap before shootLayout is
        // told, so the map already holds it if shootLayout reacts by calling onPhotosChanged.
        cameraView.setOnTakePictureInfo(new CustomCameraView.TakePictureListener() {
            @Override public void onPictureResult(boolean success, File photoFile) {
                if (success) {
                    Uri photoUri = Uri.fromFile(photoFile);
                    recordPhoto(currentPosition, photoUri);
                    shootLayout.putPhoto(currentPosition, photoUri);
                }
            }
        });
    }

    /**
     * Measures the display so ShootRelLayout gets the full screen height in pixels, then adds it
     * to the root RelativeLayout.
     */
    public void addShootLayout(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        shootLayout = new ShootRelLayout(this,height,this, isReturnCar);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        rootLayout.addView(shootLayout);
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Left empty, so any request to change the orientation is ignored.
     */
    @Override public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //这里不要执行任何操作
    }

    /**
     * Without camera permission this only starts the prompt. The shot is then taken from
     * onRequestPermissionsResult once permission is granted, still using the position stored here.
     */
    @Override public void takePhoto(int position) {
        currentPosition = position;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                    REQUEST_CAMERA);
        else cameraHandler.sendEmptyMessage(1);
    }

    /**
     * Converts photoMap to ImageNeedBo items in slot insertion order. Picks
     * PhotoReturnUploadActivity when isReturnCar is 1 and PhotoTakeUploadActivity otherwise,
     * forwards the order extras and forcedPictures, and finishes so back does not return to the
     * camera.
     */
    @Override public void onPhotosChanged() {
        ArrayList<ImageNeedBo> imageNeedBos = buildImageList(photoMap);
        //打开新的activity
        Intent intent = null;
        if (isReturnCar==1){
            intent = new Intent(this,PhotoReturnUploadActivity.class);
        }else{
            intent = new Intent(this,PhotoTakeUploadActivity.class);
        }
        intent.putExtra("constant_data",orderDetail);
        intent.putExtra("constant_data1",extraData1);
        intent.putExtra("constant_data2",extraData2);
        intent.putParcelableArrayListExtra("imageNeedBos",imageNeedBos);
        intent.putExtra("isForcedPictures",forcedPictures);
        startActivity(intent);
        CameraThreeActivity.this.finish();
    }

    /**
     * Each stored Uri becomes an ImageNeedBo with the same fixed flags and the "NEED" tag. Slot
     * keys are dropped, so only the map's order links a photo to its slot. An empty map yields an
     * empty list.
     */
    private ArrayList<ImageNeedBo> buildImageList(LinkedHashMap<Integer, Uri> photoMap) {
        ArrayList<ImageNeedBo> imageNeedBos = new ArrayList<ImageNeedBo>();
        for (Map.Entry entry : photoMap.entrySet()) {
            imageNeedBos.add(new ImageNeedBo(true, (Uri) entry.getValue(), "NEED", true));
        }
        return imageNeedBos;
    }

    /**
     * Shows a photo chosen in the shooting layout over the live camera; clearPhoto hides it again.
     */
    @Override public void showPhoto(Uri photoUri) {
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageURI(photoUri);
    }

    @Override public void clearPhoto() {
        previewImage.setVisibility(View.GONE);
    }

    private void recordPhoto(int position, Uri photoUri) {
        photoMap.put(position, photoUri);
    }

    @Override public void onClick(final View v) {
        if (clickThrottle.canClick()){
            switch (v.getId()) {
                case R.id.btn_close_camera:
                    // The left button only dismisses the dialog; the right one dismisses it and
                    // closes the screen, and photoMap goes with it.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setContentText("退出拍摄将不会保存已拍摄的照片");
                    confirmDialog.setLeftButton("继续拍摄", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setRightButton("确认退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            CameraThreeActivity.this.finish();
                        }
                    });
                    break;
                case R.id.lin_flashlight:
                    toggleFlashlight();
                    break;
                case R.id.btn_skip_camera:
                    // Skipping leaves the photo flow. Return-car goes to the check-up screen with
                    // the whole order; otherwise the take-car window gets only the car key URL
                    // under constant_data. Each path logs its own analytics event, and the
                    // activity finishes either way.
                    if (isReturnCar==1){
                        MobclickAgent.onEvent(CameraThreeActivity.this,"hourly_owncar_open_takepictures_skip");
                        Intent intent = new Intent(this, ReturnCarCheckUpActivity.class);
                        intent.putExtra("constant_data",orderDetail);
                        intent.putExtra("constant_data1",extraData1);
                        intent.putExtra("constant_data2",extraData2);
                        startActivity(intent);
                    }else{
                        MobclickAgent.onEvent(CameraThreeActivity.this,"hourly_waitcar_open_takepictures_skip");
                        Intent intent = new Intent(this, TakeCarWindowActivity.class);
                        // Needs orderDetail and its car info to be non-null here.
                        intent.putExtra("constant_data",orderDetail.getCarInfo().getCarKeyUrl());
                        intent.putExtra("constant_data1",extraData1);
                        intent.putExtra("constant_data2",extraData2);
                        startActivity(intent);
                    }
                    CameraThreeActivity.this.finish();
                    break;
                case R.id.img_close:
                    hintLayout.setVisibility(View.GONE);
                    // Storing false keeps the guide hidden on later launches.
                    PreferenceUtils.put("isFirst",Boolean.valueOf(false));
                    break;
                default:break;
            }
        }
    }

    /**
     * 打开关闭手电筒
     */
    protected void toggleFlashlight() {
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

    /**
     * firstPage selects the angle (1 left front, 2 right front, 3 rear) and secondPage the state.
     * State 0 shows the instruction, icon and example link; state 1 shows only the angle label and
     * clears the detail. The rear angle handles only state 0, and skips it when hasPicture is
     * true; other angles ignore hasPicture, and unlisted values change nothing.
     */
    @Override
    public void notifyState(int secondPage,boolean hasPicture,int firstPage) {
        switch (firstPage){
            case 1:
                //左前方
                switch (secondPage){
                    case 0:
                        titleText.setText("拍摄车辆左前方");
                        hintIcon.setImageResource(R.mipmap.icon_carright);
                        detailText.setText(buildHintSpan(detailText,"为了避免车损纠纷，保证您的用车权益，请按示例图片拍摄"));
                        break;
                    case 1:
                        titleText.setText("左前方");
                        detailText.setText("");
                        break;
                }
                break;
            case 2:
                //右前方
                switch (secondPage){
                    case 0:
                        titleText.setText("拍摄车辆右前方");
                        hintIcon.setImageResource(R.mipmap.icon_carleft);
                        detailText.setText(buildHintSpan(detailText,"为了避免车损纠纷，保证您的用车权益，请按示例图片拍摄"));
                        break;
                    case 1:
                        titleText.setText("右前方");
                        detailText.setText("");
                        break;
                }
                break;
            case 3:
                //正后方
                switch (secondPage){
                    case 0:
                        if (!hasPicture){
                            titleText.setText("拍摄车辆正后方");
                            hintIcon.setImageResource(R.mipmap.icon_carbehind);
                            detailText.setText(buildHintSpan(detailText,"为了避免车损纠纷，保证您的用车权益，请按示例图片拍摄"));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Marks characters 20 up to 24 of the text, the four characters 示例图片 in the hint sentence, as
     * a green link that reopens the example guide when tapped. The indices are fixed, so a string
     * shorter than 24 characters makes setSpan throw IndexOutOfBoundsException, and different
     * wording highlights the wrong characters.
     */
    private SpannableString buildHintSpan(TextView detailText, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                // The transparent highlight set just before stops the tap from leaving a coloured
                // background behind the span.
                hintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and shadow so only the green colour marks the
                // span.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        },20,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),20,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan; each
        // call sets it on detailText.
        detailText.setMovementMethod(LinkMovementMethod.getInstance());
        return spannableString;
    }

    /**
     * Takes the picture on the background handler thread.
     */
    class StartPreviewCallback implements Handler.Callback {
        /**
         * Ignores the message contents: each message means one takePicture on the background
         * thread. Returning false lets the Handler's own handleMessage run afterwards.
         */
        @Override public boolean handleMessage(Message msg) {
            cameraView.takePicture();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // A granted camera result resumes the shot that takePhoto deferred, for the position it
        // stored; a denial only shows a toast.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) cameraHandler
                        .sendEmptyMessage(1);
                else Toast.makeText(CameraThreeActivity.this, "拍照权限被拒绝", Toast.LENGTH_SHORT)
                        .show();
                break;
            case REQUEST_STORAGE:
                // The storage result does nothing beyond a toast on denial.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) Toast.makeText(
                        CameraThreeActivity.this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
