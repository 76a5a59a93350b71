/*
 * Runs an identity-verification screen whose layout is chosen by the "memberStatus" intent extra:
 * "notAudit", "auditing" or "approve". In the "notAudit" state the user can post a name and ID
 * number, which a credit-status lookup may prefill and lock. The user can also supply a front
 * document photo and a selfie, each taken with the camera, or picked from the gallery for the
 * front photo only. Each photo is decoded with its rotation, re-saved into the external cache dir,
 * and its path stored in a field. Submitting the photos fetches an upload token, uploads both
 * files with Qiniu's UploadManager, waits until both completion callbacks have recorded a URL,
 * then posts the pair and restyles the step bar to "审核中". Several fields link asynchronous
 * callbacks: imageUri goes from the camera launch to onActivityResult and survives recreation,
 * isFrontPhoto is set on click and read on result, and the two upload URLs are filled
 * independently.
 */
package com.talvirio.kaikaitravel.setting;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.PhotoSelectDialog;
import com.talvirio.kaikaitravel.setting.view.AuthDialog;
import com.talvirio.kaikaitravel.setting.view.PhotoPickDialog;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.ImageUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the PhotoPickDialog.PhotoPickListener, and onClick calls onTakePhoto and
 * onPickPhoto directly from the dialog buttons.
 */
public class MeUnAuthInfoActivity extends BaseActivity implements View.OnClickListener,
        PhotoPickDialog.PhotoPickListener{

    private ImageView backButton;
    private TextView titleView, resultNameText, resultCardText;
    /**
     * Permission request code for the storage request made in onCreate. It differs from
     * CAMERA_PERMISSION_REQUEST (0) so that onRequestPermissionsResult can tell the two apart.
     * Permission codes and activity-result codes are separate channels, so sharing the value 1
     * with TAKE_PHOTO_REQUEST causes no clash.
     */
    private int storagePermissionRequestCode = 1;
    private LoadingDialog loadingDialog;
    private static final int CAMERA_PERMISSION_REQUEST = 0;
    /**
     * Activity-result codes matched in onActivityResult: TAKE_PHOTO_REQUEST for camera captures,
     * PICK_PHOTO_REQUEST for gallery picks.
     */
    public static final int TAKE_PHOTO_REQUEST = 1;
    public static final int PICK_PHOTO_REQUEST = 2;
    /**
     * frontImagePath and selfieImagePath hold the paths of the rotated cache copies and stay null
     * until a photo is accepted. Both must be non-null before submission or button restyling
     * happens. The uploaded URLs are cleared at the start of each upload run and filled one per
     * completion callback.
     */
    private String frontImagePath, selfieImagePath, memberStatus, zmxyId, uploadedFrontUrl = null,
            uploadedSelfieUrl = null;
    /**
     * isFrontPhoto records which tile opened the photo dialog, so a later result lands on the
     * right tile. useFrontCamera only affects the camera-facing extra in onTakePhoto.
     */
    private boolean isFrontPhoto, useFrontCamera = false;
    /**
     * imageUri is the camera's output target and must still hold the same value when the capture
     * result arrives. pickedImageUri receives the gallery result.
     */
    private Uri pickedImageUri, imageUri;
    private ContentValues imageValues;
    private SimpleDraweeView idCardImage, selfieImage;
    private TextView drivingTitleText, idCardLabel, uploadStepText, picStepText, reviewStepText, verifiedStepText,
            showNameText, showCardText;
    private ImageView idCardArrow, carCardFrontImage;
    private Button submitButton, submitAuthButton, useCarButton;
    private RelativeLayout drivingLayout, idCardLayout, notAuditedLayout, resultLayout;
    private LinearLayout auditingLayout, approvedLayout;
    private EditText nameEdit, cardEdit;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_un_auth_info);
        // Restores the camera target saved in onSaveInstanceState, so a capture that finishes
        // after the activity was recreated can still be read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // Selects the branch below. Only the three literal values are handled; any other value
        // leaves the layouts as inflated from XML.
        memberStatus = intent.getStringExtra("memberStatus");

        // Must run before the status branch, because every branch dereferences the view fields
        // that initViews assigns.
        initViews();

        // 申请读写存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under storagePermissionRequestCode,
            // where only a denial is reported. Photo capture re-checks this permission itself.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storagePermissionRequestCode);
        }

        if (memberStatus.equals("notAudit")) {
            // The lookup is asynchronous. Its response may later prefill the name and ID fields
            // after the layout below has already been set up.
            loadCreditStatus("https://service.example/payment/api/v2.0/zmxy/creditStatus");

            notAuditedLayout.setVisibility(View.VISIBLE);
            auditingLayout.setVisibility(View.GONE);
            approvedLayout.setVisibility(View.GONE);

            // setCompoundDrawables draws a drawable using its own bounds, so setBounds must be set
            // to the minimum size first; without it the icon would have zero size and not appear.
            Drawable drawable1 = getResources().getDrawable(R.mipmap.bar_nocertified_sel);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            // Step-bar convention used throughout: "#ABCC29" marks reached steps and "#c1cec8"
            // marks pending ones. The step icon sits above the text (top slot of
            // setCompoundDrawables).
            uploadStepText.setTextColor(Color.parseColor("#ABCC29"));
            reviewStepText.setTextColor(Color.parseColor("#c1cec8"));
            picStepText.setTextColor(Color.parseColor("#c1cec8"));
            verifiedStepText.setTextColor(Color.parseColor("#c1cec8"));
            uploadStepText.setCompoundDrawables(null, drawable1, null, null);

            titleView.setText("未认证");
        } else if (memberStatus.equals("auditing")) {

            // Auditing state: shows the images already stored for the member, disables the tiles
            // and shows the submitted name and ID instead of the submit button.
            notAuditedLayout.setVisibility(View.GONE);
            auditingLayout.setVisibility(View.VISIBLE);
            approvedLayout.setVisibility(View.GONE);

            Drawable drawable1 = getResources().getDrawable(R.mipmap.bar_done);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            // The appended query asks the image host to auto-orient the picture and overlay a
            // watermark image anchored East, offset 40 by 40 and scaled 0.8. The selfie below uses
            // SouthEast and a 0.55 scale.
            idCardImage.setImageURI(Uri.parse(MemberUtils.getLicenseFrontImg() +
                    "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/East/dx/40/dy/40/ws/0.8/dissolve/100"));

            drivingLayout.setBackgroundResource(R.color.white);
            drivingTitleText.setVisibility(View.INVISIBLE);
            carCardFrontImage.setVisibility(View.INVISIBLE);
            // A disabled view does not perform clicks, so the photo dialog cannot be reopened for
            // an image that is already under review.
            idCardImage.setEnabled(false);

            selfieImage.setImageURI(Uri.parse(MemberUtils.getMemberSelfieImg() +
                    "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/SouthEast/dx/40/dy/40/ws/0.55/dissolve/100"));
            selfieImage.setEnabled(false);
            idCardLayout.setBackgroundResource(R.color.white);
            idCardLabel.setVisibility(View.INVISIBLE);
            idCardArrow.setVisibility(View.INVISIBLE);

            resultNameText.setText(MemberUtils.getMemberName());
            resultCardText.setText(MemberUtils.getIdCard());

            uploadStepText.setTextColor(Color.parseColor("#ABCC29"));
            picStepText.setTextColor(Color.parseColor("#ABCC29"));
            reviewStepText.setTextColor(Color.parseColor("#ABCC29"));
            verifiedStepText.setTextColor(Color.parseColor("#c1cec8"));
            uploadStepText.setCompoundDrawables(null, drawable1, null, null);
            picStepText.setCompoundDrawables(null, drawable1, null, null);

            Drawable drawable2 = getResources().getDrawable(R.mipmap.bar_nocertified_sel);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            reviewStepText.setCompoundDrawables(null, drawable2, null, null);

            // Hides the photo-submit button and shows the panel holding the name and ID set just
            // above.
            submitAuthButton.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            titleView.setText("审核中");

        } else if (memberStatus.equals("approve")) {

            // Approved state: all four steps are marked done, and the approved layout shows name
            // and ID from MemberUtils.
            Drawable drawable1 = getResources().getDrawable(R.mipmap.bar_done);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

            idCardImage.setImageURI(Uri.parse(MemberUtils.getLicenseFrontImg() +
                    "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/East/dx/40/dy/40/ws/0.8/dissolve/100"));

            drivingLayout.setBackgroundResource(R.color.white);
            drivingTitleText.setVisibility(View.INVISIBLE);
            carCardFrontImage.setBackground(getResources().getDrawable(R.mipmap.img_upload_done));
            idCardImage.setEnabled(false);

            // The selfie tile is hidden in this state, although its image is still loaded and
            // disabled.
            selfieImage.setVisibility(View.GONE);
            selfieImage.setImageURI(Uri.parse(MemberUtils.getMemberSelfieImg() +
                    "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/SouthEast/dx/40/dy/40/ws/0.55/dissolve/100"));
            selfieImage.setEnabled(false);
            idCardLayout.setBackgroundResource(R.color.white);
            idCardLabel.setVisibility(View.INVISIBLE);
            idCardArrow.setVisibility(View.INVISIBLE);

            uploadStepText.setTextColor(Color.parseColor("#ABCC29"));
            picStepText.setTextColor(Color.parseColor("#ABCC29"));
            reviewStepText.setTextColor(Color.parseColor("#ABCC29"));
            verifiedStepText.setTextColor(Color.parseColor("#ABCC29"));
            uploadStepText.setCompoundDrawables(null, drawable1, null, null);
            reviewStepText.setCompoundDrawables(null, drawable1, null, null);
            verifiedStepText.setCompoundDrawables(null, drawable1, null, null);
            picStepText.setCompoundDrawables(null, drawable1, null, null);

            // Reuses the submit button with a new label and the active white-on-background style.
            submitAuthButton.setText("去用车");
            submitAuthButton.setTextColor(Color.parseColor("#ffffff"));
            submitAuthButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_normal));

            titleView.setText("已认证");

            showNameText.setText(MemberUtils.getMemberName());
            showCardText.setText(MemberUtils.getIdCard());

            notAuditedLayout.setVisibility(View.GONE);
            auditingLayout.setVisibility(View.GONE);
            approvedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.navTitle);

        backButton = (ImageView) findViewById(R.id.navBtnBack);
        // Every clickable view registers this activity, and onClick dispatches on the view id.
        backButton.setOnClickListener(this);

        // Front document tile; tapping it opens the photo dialog with camera and gallery options.
        idCardImage = (SimpleDraweeView) findViewById(R.id.me_authinfo_idcard_up_img);
        idCardImage.setOnClickListener(this);

        drivingLayout = (RelativeLayout) findViewById(R.id.rel_driving);
        drivingTitleText = (TextView) findViewById(R.id.text1);

        idCardLayout = (RelativeLayout) findViewById(R.id.rel_iscard);
        idCardLabel = (TextView) findViewById(R.id.text2);

        selfieImage = (SimpleDraweeView) findViewById(R.id.head_img);

        idCardArrow = (ImageView) findViewById(R.id.img_auth_info_right);

        // Selfie tile; tapping it opens the photo dialog with only the camera option.
        selfieImage.setOnClickListener(this);

        uploadStepText = (TextView) findViewById(R.id.tv_auth_info_shangchuang);
        picStepText = (TextView) findViewById(R.id.tv_auth_info_pic);
        reviewStepText = (TextView) findViewById(R.id.tv_auth_info_shenhe);
        verifiedStepText = (TextView) findViewById(R.id.tv_auth_info_yirenzheng);

        carCardFrontImage = (ImageView) findViewById(R.id.me_unauthinfo_car_card_front_photo_img);
        submitAuthButton = (Button) findViewById(R.id.me_unauthinfo_summit_auth_btn);
        submitAuthButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        // Each field gets its own watcher instance, and both call updateSubmitButton after every
        // change.
        nameEdit.addTextChangedListener(new FormTextWatcher());

        cardEdit = (EditText) findViewById(R.id.edit_card);
        cardEdit.addTextChangedListener(new FormTextWatcher());

        auditingLayout = (LinearLayout) findViewById(R.id.lin_root1);
        approvedLayout = (LinearLayout) findViewById(R.id.lin_root2);
        notAuditedLayout = (RelativeLayout) findViewById(R.id.rel_root0);

        resultLayout = (RelativeLayout) findViewById(R.id.rel_show);

        useCarButton = (Button) findViewById(R.id.btn_use_car);
        useCarButton.setOnClickListener(this);

        showNameText = (TextView) findViewById(R.id.show_name);
        showCardText = (TextView) findViewById(R.id.show_card);
        resultNameText = (TextView) findViewById(R.id.show_name1);
        resultCardText = (TextView) findViewById(R.id.show_card1);
    }

    @Override
    protected String getPageName() {
        // Returns the fully qualified class name,
        // "com.talvirio.kaikaitravel.setting.MeUnAuthInfoActivity".
        return getClass().getName();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate. Uri is Parcelable, so it goes into the
        // Bundle directly.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.me_unauthinfo_summit_auth_btn:
                // The button checks both image paths here, because uploadImages needs the front
                // and the selfie photos before anything is uploaded.
                if (!TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(selfieImagePath)) {
                    submitVerification();
                }

                break;
            case R.id.btn_submit:
                // Posts the typed name and ID as they stand. zmxyId stays null unless
                // loadCreditStatus has filled it. The button can only be pressed once
                // updateSubmitButton or the credit lookup has enabled it.
                Map<String, String> params = buildAuthParams(nameEdit.getText().toString(),
                        cardEdit.getText().toString(), zmxyId);
                String url = "https://service.example/web/loginWeb/v2/registerMenber.ihtml";
                postAuthInfo(params, url);
                break;
            case R.id.btn_use_car:
                // Records an analytics event, then opens MainActivity and finishes, so Back does
                // not return to this screen.
                MobclickAgent.onEvent(this, "hourly_checking_usecar");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                MeUnAuthInfoActivity.this.finish();
                break;
            case R.id.me_authinfo_idcard_up_img:
                // Set before the dialog opens, because onActivityResult reads it much later to
                // decide which tile receives the photo.
                isFrontPhoto = true;
                final PhotoSelectDialog pickPhotoDialog =
                        new PhotoSelectDialog(MeUnAuthInfoActivity.this, isFrontPhoto);
                pickPhotoDialog.build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTakePhotoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The front document is shot with the back camera; useFrontCamera
                                // is cleared so a previous selfie attempt does not carry over.
                                useFrontCamera = false;
                                onTakePhoto();
                                pickPhotoDialog.dismiss();
                            }
                        })
                        .setPickPhotoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPickPhoto();
                                pickPhotoDialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.head_img:
                // The selfie dialog has only a take-photo listener with the front camera
                // requested. onActivityResult likewise places gallery picks only on the front
                // tile.
                isFrontPhoto = false;
                final PhotoSelectDialog pickPhotoDialog1 =
                        new PhotoSelectDialog(MeUnAuthInfoActivity.this, isFrontPhoto);
                pickPhotoDialog1.build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTakePhotoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                useFrontCamera = true;
                                onTakePhoto();
                                pickPhotoDialog1.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Two request codes reach this method: the camera request made from onTakePhoto and the
        // storage request made in onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 拍照权限
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Capture needs both permissions, so storage is re-checked even though this callback
            // answered the camera request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 如果没有读写内存卡内容权限
                Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
            } else {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 判断sd卡是否存在
                    boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);
                    if (sdCardExist) {
                        // 图片地址
                        File f_photo = createImageFile();

                        // On Android N and later a new timestamped file and its content URI
                        // replace imageUri. Below N, the file URI set in onTakePhoto before the
                        // permission request is reused. No camera-facing extra is added on this
                        // path, so the first capture after granting does not carry the
                        // front-camera hint.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.talvirio.kaikaitravel.fileprovider",
                                    f_photo);
                        }

                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(imageCaptureIntent, TAKE_PHOTO_REQUEST);
                        } else {
                            imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            imageCaptureIntent.putExtra("return-data", false);
                            imageCaptureIntent.putExtra("noFaceDetection", true);

                            startActivityForResult(imageCaptureIntent, TAKE_PHOTO_REQUEST);
                        }
                    } else {
                        ApiRequests.showToast(this, "内存卡不存在");
                    }
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void submitVerification() {
        // Sends two analytics events, then starts the token → upload → audit chain.
        MobclickAgent.onEvent(this, "hourly_order_gotoapprove_Submit_certificat_click");
        MobclickAgent.onEvent(this, "qualification_drivinglicense_submit");

        requestUploadToken();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void updateSubmitButtonState() {
        // Only switches the button to the active style once both photos exist. It never reverts
        // the style and does not change the enabled state.
        if (frontImagePath != null && selfieImagePath != null) {
            submitAuthButton.setTextColor(Color.parseColor("#ffffff"));
            submitAuthButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_normal));
        }
    }

    public void requestUploadToken() {
        // Shown here and dismissed in both listeners, so the spinner closes whether the token
        // request fails or succeeds.
        loadingDialog.show();

        String uploadTokenUrl = KaiKaiApp.qiniuTokenUrl;

        ApiRequests.sendFormRequest(this, 0, uploadTokenUrl, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loadingDialog.dismiss();

                            JSONObject jsonObject = new JSONObject(response);
                            // Compared as text. org.json's getString converts a numeric code to
                            // its string form, so a JSON 200 also matches. For any other code the
                            // dialog closes and nothing else happens.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                HashMap<String, String> event = new HashMap<>();
                                event.put("identity_click", "identity_click");
                                MobclickAgent.onEvent(MeUnAuthInfoActivity.this, "identity_click", event);

                                // "data" is read as a string and parsed again, so the token is
                                // expected at data.token.
                                String data = jsonObject.getString("data");
                                JSONObject dataObject = new JSONObject(data);
                                String token = dataObject.getString("token");

                                uploadImages(token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    public void uploadImages(String token) {
        // Builds a fresh UploadManager for every run, bound to the fixed zone FixedZone.zone2.
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        UploadManager uploadManager = new UploadManager(config);

        loadingDialog.show();
        // Cleared so that a URL left from an earlier, partly completed run cannot pair with a new
        // upload.
        uploadedFrontUrl = null;
        uploadedSelfieUrl = null;

        // Both uploads start back to back and complete independently. The nested checks mean
        // nothing is uploaded unless both local paths are set.
        if (frontImagePath != null) {
            if (selfieImagePath != null) {
                uploadImage(uploadManager, token, frontImagePath, true);
                uploadImage(uploadManager, token, selfieImagePath, false);
            }

        }
    }

    public void uploadImage(UploadManager uploadManager, String token, String localImagePath,
                            final boolean isUploadFrontImage) {
        // put takes the file path, the object key, the token, the handler and null options. The
        // key is the local path string itself, so the stored object name equals the device path.
        uploadManager.put(localImagePath, localImagePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    // The loading dialog is dismissed for every response, and a null or non-200
                    // response shows an error message.
                    loadingDialog.dismiss();
                    if (response != null && !response.equals("")) {

                        String codeValue = response.getString("code");
                        if (codeValue.equals("200")) {
                            if (response.has("data")) {
                                JSONObject dataObject = new JSONObject(response.getString("data"));
                                if (dataObject.has("key")) {
                                    // isUploadFrontImage is captured per call, so each completion
                                    // fills only its own URL field.
                                    if (isUploadFrontImage) {
                                        uploadedFrontUrl = KaiKaiApp.imageBaseUrl + dataObject.getString("key");
                                    } else {
                                        uploadedSelfieUrl = KaiKaiApp.imageBaseUrl + dataObject.getString("key");
                                    }

                                    // Called after each upload. submitAuditImages returns early
                                    // until both URLs are set, so only the later completion
                                    // submits. For example, if the front upload finishes first,
                                    // the front URL is set, the selfie URL is still null and
                                    // nothing is posted; when the selfie upload finishes, both are
                                    // set and the audit request goes out once.
                                    submitAuditImages(uploadedFrontUrl, uploadedSelfieUrl);
                                }
                            }
                        } else {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.remoteserverexception);
                        }
                    } else {
                        ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                R.string.remoteserverexception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    public void submitAuditImages(final String frontUrl, final String selfieUrl) {
        // Guard that makes the two completion callbacks cooperate: whichever finishes first
        // returns here.
        if (frontUrl == null || selfieUrl == null) return;

        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // The server receives the two uploaded URLs under these parameter names.
        params.put("licenseFrontImg", frontUrl);
        params.put("memberSelfieImg", selfieUrl);

        String url = "https://service.example/web/member/v2/commitAudit.ihtml";
        ApiRequests.sendFormRequest(this, 1, url, params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String code = jsonObject.getString("code");
                            // optJSONObject returns null when "data" is missing or not an object.
                            // The nested result is judged from data.code.
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            if ("200".equals(code)) {
                                // The outcome has two levels: an outer code of 200 means the
                                // request was accepted, and the inner data.code decides success.
                                // An inner failure shows data.message, while an outer failure
                                // shows the top-level message.
                                if (!"200".equals(dataJsonObject.optString("code"))) {
                                    Toast.makeText(MeUnAuthInfoActivity.this,
                                            dataJsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Drawable drawable1 = getResources().getDrawable(R.mipmap.bar_done);
                                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                                            drawable1.getMinimumHeight());

                                    // Shows the uploaded images with the same processing query
                                    // used by the auditing branch of onCreate, and disables both
                                    // tiles.
                                    idCardImage.setImageURI(Uri.parse(frontUrl
                                            + "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/East/dx/40/dy/40/ws/0.8/dissolve/100"));
                                    idCardImage.setEnabled(false);

                                    selfieImage.setImageURI(Uri.parse(selfieUrl
                                            + "?imageMogr2/auto-orient|watermark/1/image/aHR0cDovL3AueGlhb2VyenVjaGUuY29tL2ltZ19tYXJrQDEuNXgucG5n/gravity/SouthEast/dx/40/dy/40/ws/0.55/dissolve/100"));
                                    selfieImage.setEnabled(false);

                                    titleView.setText("审核中");

                                    uploadStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    picStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    reviewStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    verifiedStepText.setTextColor(Color.parseColor("#c1cec8"));
                                    uploadStepText.setCompoundDrawables(null, drawable1, null, null);
                                    picStepText.setCompoundDrawables(null, drawable1, null, null);

                                    Drawable drawable2 = getResources().getDrawable(R.mipmap.bar_nocertified_sel);
                                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                                    reviewStepText.setCompoundDrawables(null, drawable2, null, null);

                                    // Matches the auditing layout of onCreate: the submit button
                                    // is hidden and the result panel is shown.
                                    submitAuthButton.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.VISIBLE);

                                    // Name and ID come from this response rather than MemberUtils.
                                    if (dataJsonObject != null) {
                                        resultNameText.setText(dataJsonObject.optString("memberName"));
                                        resultCardText.setText(dataJsonObject.optString("idCard"));
                                    }
                                }
                            } else {
                                Toast.makeText(MeUnAuthInfoActivity.this,
                                        jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    @Override
    public void onTakePhoto() {
        // 图片地址
        File f_photo = createImageFile();

        // The file and URI are prepared before the permission check, so they are already in place
        // if capture resumes from onRequestPermissionsResult, where the pre-N path reuses this
        // URI.
        imageUri = Uri.fromFile(f_photo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.talvirio.kaikaitravel.fileprovider",
                    f_photo);
        }
        // 授予相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the method stops after requesting it, and capture
            // continues in onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 如果没有读写内存卡内容权限
                Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
            } else {
                // 判断sd卡是否存在
                boolean sdCardExist = Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Grants the camera app read and write access to the content URI so it can
                        // write the photo there.
                        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // "android.intent.extras.CAMERA_FACING" is not a MediaStore constant, so a
                        // camera app may ignore it. 1 asks for the front camera, only for the
                        // selfie and only when AppInfoUtil reports one. Otherwise 0 asks for the
                        // back camera.
                        if (AppInfoUtil.isFrontCameraSupported() && useFrontCamera) {
                            imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1); // 调用前置相机
                        } else {
                            imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                        }
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(imageCaptureIntent, TAKE_PHOTO_REQUEST);
                    } else {
                        imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (AppInfoUtil.isFrontCameraSupported() && useFrontCamera) {
                            imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1); // 调用前置相机
                        } else {
                            imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                        }
                        // With EXTRA_OUTPUT the camera writes the image to imageUri instead of
                        // returning it in the result intent, which is why onActivityResult reads
                        // imageUri rather than data.
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        imageCaptureIntent.putExtra("return-data", false);
                        imageCaptureIntent.putExtra("noFaceDetection", true);
                        startActivityForResult(imageCaptureIntent, TAKE_PHOTO_REQUEST);
                    }
                } else {
                    ApiRequests.showToast(this, "内存卡不存在");
                }
            }
        }
    }

    @Override
    public void onPickPhoto() {
        imageValues = new ContentValues();

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setType("image/*");

        startActivityForResult(photoPickerIntent, PICK_PHOTO_REQUEST);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture or pick returns early, keeping any earlier photo path and
        // tile image unchanged.
        if (resultCode != RESULT_OK) return;

        Bitmap tempBitmap = null;

        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                // imageUri is a field. If the process is recreated while the camera is open, it
                // is restored from the saved instance state in onCreate.
                String imagePath1 = ImageUtils.getRealPath(this, imageUri);
                // The rotation reported by ImageUtils is applied while decoding, so the bitmap is
                // upright before it is re-saved.
                int degress1 = ImageUtils.getImageRotation(this, imageUri);
                tempBitmap = ImageUtils.decodeBitmap(imagePath1, degress1);
                if (isFrontPhoto) {
                    drivingLayout.setBackgroundResource(R.color.white);
                    drivingTitleText.setVisibility(View.INVISIBLE);
                    carCardFrontImage.setVisibility(View.INVISIBLE);

                    // Re-saved to a new cache file, so the stored path, and later the uploaded
                    // file, is the rotated copy rather than the camera's raw output.
                    File file = saveBitmapToFile(tempBitmap);
                    frontImagePath = file.getPath();

                    idCardImage.setImageURI(Uri.fromFile(file));
                } else {
                    // Selfie tile: hides its placeholder label and arrow before showing the new
                    // photo.
                    idCardLayout.setBackgroundResource(R.color.white);
                    idCardLabel.setVisibility(View.INVISIBLE);
                    idCardArrow.setVisibility(View.INVISIBLE);

                    File file = saveBitmapToFile(tempBitmap);
                    selfieImagePath = file.getPath();

                    selfieImage.setImageURI(Uri.fromFile(file));
                }
                break;
            case PICK_PHOTO_REQUEST:
                // Gallery results are applied only when the front tile opened the dialog. A pick
                // with isFrontPhoto false decodes the image but changes no path or tile.
                pickedImageUri = data.getData();

                String imagePath = ImageUtils.getRealPath(this, pickedImageUri);
                int degress = ImageUtils.getImageRotation(this, pickedImageUri);

                tempBitmap = ImageUtils.decodeBitmap(imagePath, degress);
                if (isFrontPhoto) {
                    drivingLayout.setBackgroundResource(R.color.white);
                    drivingTitleText.setVisibility(View.INVISIBLE);
                    carCardFrontImage.setVisibility(View.INVISIBLE);

                    File file = saveBitmapToFile(tempBitmap);
                    frontImagePath = file.getPath();

                    idCardImage.setImageURI(Uri.fromFile(file));
                }
                break;
        }

        // Runs after either case, so the submit button restyles as soon as the second photo
        // arrives.
        updateSubmitButtonState();
    }

    /**
     * 保存位图到SD卡并返回File对象。
     */
    public File saveBitmapToFile(Bitmap originalBitmap) {
        // Each call names a new timestamped file in the external cache dir. ImageUtils writes the
        // bitmap there and returns the File whose path becomes the stored image path.
        String tempPhotoFilePath = createImageFile().getPath();
        return ImageUtils.saveBitmapToFile(originalBitmap, tempPhotoFilePath);
    }

    private File createImageFile() {
        // 用系统当前时间为图片命名
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so names come out as "IMG_", eight date digits, "_", six time
        // digits, then ".jpg". The timestamp has second resolution and uses the default locale.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return new File(getExternalCacheDir(), format.format(date) + ".jpg");
    }

    private Map<String, String> buildAuthParams(String name, String card, String zmxyId) {
        // Form fields for the name-and-ID submission. zmxyId is passed as held, possibly null.
        Map<String, String> params = new HashMap<>();
        params.put("memberName", name);
        params.put("idCard", card);
        params.put("zmxyId", zmxyId);

        // Falls back to the default city name and code when no city has been stored in
        // preferences.
        params.put("coordinateCityName", PreferenceUtils.getString("cityName", "长春市"));
        params.put("coordinateCityCode", PreferenceUtils.getString("cityCode", "0431"));
        // Coordinate is sent as "latitude,longitude" taken from the app-wide defaults, not from a
        // live location.
        params.put("coordinate", KaiKaiApp.defaultLatitude + "," + KaiKaiApp.defaultLongitude);

        return params;
    }

    private void postAuthInfo(Map<String, String> params, String url) {
        // The message is set before showing, and both listeners dismiss the dialog.
        loadingDialog.setMessage("正在提交数据...");
        loadingDialog.show();

        ApiRequests.sendFormRequest(this, 1, url, params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Here the code is read as an int, unlike the string comparison in the
                            // upload paths. A non-numeric code throws JSONException, which is
                            // caught below after the dialog is already dismissed, so no toast
                            // appears.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 200) {
                                // On success the auditing layout is shown, and the first two steps
                                // are highlighted with their own icons. The title stays "未认证" and
                                // the review step stays pending.
                                notAuditedLayout.setVisibility(View.GONE);
                                auditingLayout.setVisibility(View.VISIBLE);
                                approvedLayout.setVisibility(View.GONE);

                                Drawable drawable1 = getResources().getDrawable(R.mipmap.bar_nocertified_sel);
                                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

                                Drawable drawable2 = getResources().getDrawable(R.mipmap.bar_license_sel);
                                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

                                uploadStepText.setTextColor(Color.parseColor("#ABCC29"));
                                picStepText.setTextColor(Color.parseColor("#ABCC29"));
                                reviewStepText.setTextColor(Color.parseColor("#c1cec8"));
                                verifiedStepText.setTextColor(Color.parseColor("#c1cec8"));
                                uploadStepText.setCompoundDrawables(null, drawable1, null, null);
                                picStepText.setCompoundDrawables(null, drawable2, null, null);

                                titleView.setText("未认证");
                            } else {
                                ApiRequests.showToast(MeUnAuthInfoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    private void updateSubmitButton() {
        // Enables the button and gives it the active background only while both fields pass
        // isFormValid; otherwise it is disabled with the inactive background.
        if (isFormValid()) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_select_address);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        }
    }

    //    仅能输入9位汉字、英文、数字及其组合
    private boolean isValidName(String nameString) {
        // Accepts one or more ASCII letters, digits, underscores or CJK ideographs in
        // U+4E00–U+9FA5. A length below 10 allows at most 9 characters. "abc_123" passes, "ab cd"
        // fails on the space, and a 10-character name fails on length.
        boolean isLetterDigitOrChinese = nameString.matches("^([A-Za-z0-9_\\u4e00-\\u9fa5]+)");
        boolean isLengthLegal = nameString.length() < 10;
        return isLetterDigitOrChinese && isLengthLegal;
    }

    private boolean isFormValid() {
        boolean isNameValid = isValidName(nameEdit.getText().toString());
        boolean isCardValid = false;
        // 正则表达式验证身份证号
        String pattern = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$";

        Pattern cardNoPattern = Pattern.compile(pattern);
        // matches() requires the whole field to fit the pattern, so any extra leading or trailing
        // character fails.
        Matcher m = cardNoPattern.matcher(cardEdit.getText().toString());
        if (m.matches()) {
            isCardValid = true;
        }

        return isNameValid && isCardValid;
    }

    public class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires after every change to either field, including the programmatic setText calls
            // in loadCreditStatus.
            updateSubmitButton();
        }
    }

    //芝麻信用授权价差是否重新授权
    private void loadCreditStatus(String url) {
        // Called only in the "notAudit" state. It decides whether the name and ID form is
        // prefilled and locked from an earlier authorization.
        ApiRequests.sendFormRequest(this, 0, url, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(MeUnAuthInfoActivity.this,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            // Any code other than 200 shows the response's "msg". A missing "data"
                            // object is not checked before use.
                            if (code == 200) {
                                String status = dataJsonObject.optString("creditStatus");
                                // A creditStatus of "1" leaves the form untouched and editable.
                                // Any other value, including a missing key (optString gives ""),
                                // takes the prefill path.
                                if (!status.equals("1")) {
                                    String cart = dataJsonObject.optString("idCard");
                                    String name = dataJsonObject.optString("memberName");
                                    // Stored for the btn_submit handler, which sends it as
                                    // "zmxyId".
                                    zmxyId = dataJsonObject.optString("id");
                                    nameEdit.setText(name);
                                    // Clearing focusability keeps the prefilled values from being
                                    // edited.
                                    nameEdit.setFocusable(false);
                                    cardEdit.setText(cart);
                                    cardEdit.setFocusable(false);
                                    // Must come after the setText calls: each setText triggers
                                    // FormTextWatcher, which may disable the button if validation
                                    // fails, and this line then forces it enabled regardless.
                                    submitButton.setEnabled(true);
                                    submitButton.setBackgroundResource(R.drawable.btn_select_address);
                                    // Builds an AuthDialog with an explanatory message, an empty
                                    // first label and a single confirm label whose click only
                                    // dismisses the dialog.
                                    final AuthDialog authDialog = new AuthDialog(MeUnAuthInfoActivity.this);
                                    authDialog.setButtons("为保持信息一致，系统默认采用您授权支付宝芝麻信用的身份信息进行实名认证，该信息不支持修改。如需修改，请在支付宝APP[芝麻信用]→[信用管理]→[授权管理]处解除授权后重新认证", "", "好的，知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            authDialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                ApiRequests.showToast(MeUnAuthInfoActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
}
