/*
 * Runs a staged identity check: the ID card first, then the driver licence, then a photo of the
 * user holding the ID. The memberStatus intent extra picks the first layout shown. The two sides
 * of the ID card come from IDCardScanActivity, and the other images come from the camera or the
 * gallery. Each image is saved to a file, an upload token is fetched, the file is uploaded, and
 * the returned key becomes a URL that commitAudit posts to the server. The shared uploadType field
 * is set before every capture or commit, because the upload handler, commitAudit's request fields
 * and its response branches all read it. A server success or error code then decides which layout
 * and step icons come next.
 */
package com.talvirio.kaikaitravel.auth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.megvii.b.b_2;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.auth.dialog.HandDriveSelectDialog;
import com.talvirio.kaikaitravel.auth.dialog.PhotoDriveSelectDialog;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.ImageUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PermissionManager;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Short clicks and long clicks go to separate handlers. A short click on the ID card buttons opens
 * the card scanner, while a long click on them opens a camera/gallery chooser instead.
 */
public class AuthMainActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    @Override
    protected String getPageName() {
        // Uses the runtime class, so a subclass would report its own name rather than this one.
        return this.getClass().getName();
    }

    private TextView navTitleView;
    private ImageView backImageView;
    private TextView skipTextView;
    //阶梯
    private TextView picStepText;
    private TextView auditStepText;
    private TextView approvedStepText;

    /**
     * Five alternative content areas. Every code path here that changes their visibility makes
     * exactly one VISIBLE and hides the other four.
     */
    private View cardLayout;
    private View auditingLayout;
    private View approvedLayout;
    private View driverLayout;
    private View handIdCardLayout;

    //人脸相关视图
    private Button faceIdButton;
    private Button faceIdUnButton;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    //驾驶证相关视图
    private Button submitDriverButton;
    private ImageView driverFrontImage;
    private ImageView driverBackImage;
    private EditText driverArchiveNumberEdit;
    private Button driverFrontButton;
    private Button driverBackButton;
    //手持证件照片
    private Button handIdCardButton;
    private ImageView handIdCardImage;
    private Button submitHandIdCardButton;
    private Button carUserButton;

    /**
     * Set by openCamera to the file the camera app writes into. onActivityResult reads it again
     * under REQUEST_CAMERA, because the camera result intent is not used to find the picture.
     */
    private Uri cameraImageUri;
    /**
     * Filled from the gallery result intent in onActivityResult before the picked bitmap is
     * loaded.
     */
    private Uri pickedImageUri;

    //七牛图片地址
    private String idCardFrontUrl;
    /**
     * These URLs are the gate for the submit buttons, which check them with TextUtils.isEmpty. All
     * but driverBackImageUrl are stored only after the server accepts the commit for that image.
     * driverBackImageUrl is stored straight from the upload reply. The retry dialogs reset some of
     * them to null.
     */
    private String idCardBackUrl;
    private String driverFrontImageUrl;
    private String driverBackImageUrl;
    private String handIdCardImageUrl;
    //是否首次提交
    private int isFirstSubmit = 0;
    //人脸标志
    private int faceIdFlag = -1;

    /**
     * Counts failed ID-front commits, starting at 1 and rising to at most 6. Trace: five failures
     * take it from 1 to 6, so the next tap on the front button gives faceIdFlag = 1. At 6, each
     * further failure shows the hint toast instead of counting.
     */
    private int recognizeFailCount = 1;
    /**
     * zmxyId, idCardNumber and memberName are filled by queryCreditStatus, or by the "核对无误" button
     * of the front-side dialog. commitZmxyAuth and the "unbind" branch of undoAudit then use them.
     */
    private String zmxyId;
    private String idCardNumber;
    private String memberName;

    /**
     * 1 means the name and ID fields are typed by the user. Any other value from queryCreditStatus
     * prefills and locks them, and btn_submit then goes straight to the licence step.
     */
    private int creditStatus = 1;

    //运行时权限
    public static final int REQUEST_CAMERA = 0x01;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell camera,
     * gallery, permission and scanner results apart.
     */
    public static final int REQUEST_PICK_IMAGE = 0x02;
    public final static int REQUEST_PERMISSIONS = 0xa;
    /**
     * Checked only on the ID-card scan path through checkCameraPermissionAndScan. openCamera and
     * openGallery do not check them.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_ID_CARD_SCAN = 100;
    /**
     * Keeps the requested card side (0 front, 1 back) across the permission request, so
     * onRequestPermissionsResult can start the same scan once access is granted.
     */
    int pendingSide = 0;


    /**
     * The values compared are "notAudit", "auditing" and "approve". The commit responses change it
     * later, so the back button exits at once after approval or manual review.
     */
    private String memberStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_main);
        // Read before initViews, because initViews picks the visible layout from this value.
        memberStatus = getIntent().getStringExtra("memberStatus");
        initViews();

        // Only a user who has not been audited yet needs the credit prefill and the library check.
        // The other states only show a status layout.
        if (memberStatus.equals("notAudit")) {
            queryCreditStatus();
            checkFaceLicense();
        }
    }

    /**
     * Shows a loading dialog, then does the library work on a new thread so the UI thread is not
     * blocked. It builds two library objects from this activity, hands the second to the first,
     * and calls two methods with a fixed string. The boolean posted back is true only when the
     * second object's a() returns a value greater than zero.
     */
    private void checkFaceLicense() {
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("正在授权...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final b_2 contextManager = new b_2(AuthMainActivity.this);
                final com.megvii.a.b_2 license = new com.megvii.a.b_2(AuthMainActivity.this);

                contextManager.a(license);
                contextManager.c("13213214321424");
                String contextStr = contextManager.a("13213214321424");

                Log.w("ceshi", "contextStr====" + contextStr);
                Log.w("ceshi", "idCardLicenseManager.checkCachedLicense()===" + license.a());

                if (license.a() > 0) {
                    postLicenseResult(true);
                } else {
                    postLicenseResult(false);
                }
            }
        }).start();
    }

    /**
     * Moves the result back onto the UI thread, because onLicenseChecked closes a dialog and views
     * must only be touched from that thread.
     */
    private void postLicenseResult(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLicenseChecked(success);
            }
        });
    }

    private void onLicenseChecked(boolean success) {
        // Closes the loading dialog that checkFaceLicense opened, once the background check
        // finishes.
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * Wires the nav bar, then shows one layout chosen by memberStatus, then binds the three input
     * groups. The "auditing" and "approve" branches mark all three steps done and differ only in
     * the layout they show. For any other status no visibility is changed here.
     */
    private void initViews() {

        navTitleView = (TextView) findViewById(R.id.navTitle);
        navTitleView.setText("身份认证");
        backImageView = (ImageView) findViewById(R.id.navBtnBack);
        backImageView.setOnClickListener(this);
        skipTextView = (TextView) findViewById(R.id.navTopBtnRight);
        skipTextView.setText("跳过");
        skipTextView.setVisibility(View.VISIBLE);
        skipTextView.setOnClickListener(this);

        picStepText = (TextView) findViewById(R.id.tv_auth_info_pic);
        auditStepText = (TextView) findViewById(R.id.tv_auth_info_shenhe);
        approvedStepText = (TextView) findViewById(R.id.tv_auth_info_yirenzheng);

        cardLayout = findViewById(R.id.layout_auth_card);
        auditingLayout = findViewById(R.id.layout_auth_ing);
        approvedLayout = findViewById(R.id.layout_auth_ed);
        driverLayout = findViewById(R.id.layout_auth_driver);
        handIdCardLayout = findViewById(R.id.layout_auth_handidcard);

        if (memberStatus.equals("notAudit")) {
            cardLayout.setVisibility(View.VISIBLE);
            driverLayout.setVisibility(View.GONE);
            auditingLayout.setVisibility(View.GONE);
            approvedLayout.setVisibility(View.GONE);
            handIdCardLayout.setVisibility(View.GONE);
        } else if (memberStatus.equals("auditing")) {
            skipTextView.setVisibility(View.GONE);
            // setCompoundDrawables draws with the drawable's existing bounds, so setBounds must
            // come first or the icon would have zero size.
            Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
            zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
            picStepText.setTextColor(Color.parseColor("#ABCC29"));
            auditStepText.setTextColor(Color.parseColor("#ABCC29"));
            approvedStepText.setTextColor(Color.parseColor("#ABCC29"));

            auditStepText.setCompoundDrawables(null, zuo, null, null);
            approvedStepText.setCompoundDrawables(null, zuo, null, null);
            picStepText.setCompoundDrawables(null, zuo, null, null);

            auditingLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            driverLayout.setVisibility(View.GONE);
            approvedLayout.setVisibility(View.GONE);
            handIdCardLayout.setVisibility(View.GONE);
        } else if (memberStatus.equals("approve")) {
            skipTextView.setVisibility(View.GONE);
            Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
            zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
            picStepText.setTextColor(Color.parseColor("#ABCC29"));
            auditStepText.setTextColor(Color.parseColor("#ABCC29"));
            approvedStepText.setTextColor(Color.parseColor("#ABCC29"));

            auditStepText.setCompoundDrawables(null, zuo, null, null);
            approvedStepText.setCompoundDrawables(null, zuo, null, null);
            picStepText.setCompoundDrawables(null, zuo, null, null);

            approvedLayout.setVisibility(View.VISIBLE);
            auditingLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            driverLayout.setVisibility(View.GONE);
            handIdCardLayout.setVisibility(View.GONE);
        }
        initFaceViews();
        initDriverViews();

        initHandIdCardViews();
    }

    /**
     * The front button and front image share one click path, as do the back button and back image.
     * Only the two buttons get long-click listeners, which open the manual photo chooser.
     */
    private void initFaceViews() {
        faceIdButton = (Button) findViewById(R.id.bt_faceId);
        faceIdButton.setOnClickListener(this);
        faceIdButton.setOnLongClickListener(this);

        faceIdUnButton = (Button) findViewById(R.id.bt_faceId_un);
        faceIdUnButton.setOnClickListener(this);
        faceIdUnButton.setOnLongClickListener(this);

        idCardFrontImage = (ImageView) findViewById(R.id.img_idcard_front);
        idCardFrontImage.setOnClickListener(this);


        idCardBackImage = (ImageView) findViewById(R.id.img_idcard_obverse);
        idCardBackImage.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        // Each change to the name re-runs updateSubmitState, so the submit button follows the four
        // required inputs.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        idCardEdit = (EditText) findViewById(R.id.edit_card);
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts grouping spaces while the user types one character at a time, so an
                // 18-character number shows as groups of 6, 4, 4 and 4. Trace: the 6th character
                // gives length 6, so a space is added (length 7). Four more characters give 11,
                // then 16. The nested setText call reports the whole new length as count, so it
                // does not trigger again. Pastes and deletions leave count other than 1, so they
                // are skipped. setSelection puts the cursor after the new space.
                if (count == 1) {
                    String content = s.toString();

                    int length = content.length();
                    if (length == 6 || length == 11 || length == 16) {
                        idCardEdit.setText(s + " ");
                        idCardEdit.setSelection(idCardEdit.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher re-checks the submit button after every change, including changes
                // made by the auto-spacing and by setText calls elsewhere.
                updateSubmitState();
            }

        });

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Stays disabled until updateSubmitState sees a name, an ID number, and both card-side
        // URLs.
        submitButton.setEnabled(false);
    }

    /**
     * Asks the server whether credit details already exist. On outer code 200 it stores
     * creditStatus. If that status is not 1, it fills the name and the ID number (grouped as
     * characters 0-5, 6-9, 10-13 and 14 onward), makes both fields unfocusable so they cannot be
     * edited, and prepares a StatusDialog whose single button only dismisses it.
     */
    public void queryCreditStatus() {
        ApiRequests.sendFormRequest(this, 0, "https://api.mobility.example/payment/api/v3.0/zmxy/creditStatus", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int resultCode = resultObj.getInt("code");
                    if (resultCode == 200) {
                        int status = resultObj.getJSONObject("data").getInt("creditStatus");
                        creditStatus = status;
                        if (status != 1) {
                            zmxyId = resultObj.getJSONObject("data").getString("id");
                            idCardNumber = resultObj.getJSONObject("data").getString("idCard");
                            String s = idCardNumber.substring(0, 6) + " " + idCardNumber.substring(6, 10) + " " + idCardNumber.substring(10, 14) + " " + idCardNumber.substring(14);
                            memberName = resultObj.getJSONObject("data").getString("memberName");

                            nameEdit.setText(memberName);
                            // setFocusable(false) blocks typing, but the setText calls still fire
                            // the watchers, so updateSubmitState runs with the prefilled values.
                            nameEdit.setFocusable(false);
                            idCardEdit.setText(s);
                            idCardEdit.setFocusable(false);
                            final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                            dialog.setTitleAndButtons("为保持信息一致，系统默认采用您驾照认证的身份信息进行免押金申请，该信息不支持修改，如需修改，请联系在线客服协助您重新认证。", null, "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, false);

    }

    /**
     * The licence submit button starts disabled. The front and back, as button or image, each have
     * their own click path, and the archive-number watcher re-runs updateDriverSubmitState.
     */
    private void initDriverViews() {
        submitDriverButton = (Button) findViewById(R.id.btn_submit_driver);
        submitDriverButton.setOnClickListener(this);
        submitDriverButton.setEnabled(false);

        driverFrontButton = (Button) findViewById(R.id.btn_driver_front);
        driverFrontButton.setOnClickListener(this);
        driverBackButton = (Button) findViewById(R.id.btn_drive_obverse);
        driverBackButton.setOnClickListener(this);

        driverFrontImage = (ImageView) findViewById(R.id.img_driver_front);
        driverFrontImage.setOnClickListener(this);
        driverBackImage = (ImageView) findViewById(R.id.img_drive_obverse);
        driverBackImage.setOnClickListener(this);

        driverArchiveNumberEdit = (EditText) findViewById(R.id.edit_name_driver);

        driverArchiveNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDriverSubmitState();
            }
        });
    }

    /**
     * The hand-held photo button opens its own chooser. Its submit button sets uploadType 8, which
     * makes commitAudit send an empty field map. carUserButton starts MainActivity on tab 0 and
     * leaves this activity on the back stack.
     */
    private void initHandIdCardViews() {
        handIdCardButton = (Button) findViewById(R.id.btn_handidcard);
        handIdCardButton.setOnClickListener(this);
        handIdCardImage = (ImageView) findViewById(R.id.img_handidcard);
        submitHandIdCardButton = (Button) findViewById(R.id.btn_submit_handidcard);
        submitHandIdCardButton.setEnabled(false);
        submitHandIdCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadType = 8;
                faceIdFlag = 1;
                commitAudit(null, null, null, null, null, null, true);
            }
        });
        carUserButton = (Button) findViewById(R.id.btn_car_user);
        carUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthMainActivity.this, MainActivity.class);
                intent.putExtra("tabindex", 0);
                AuthMainActivity.this.startActivity(intent);
            }
        });
    }

    private void checkCameraPermissionAndScan(int side) {
        // Stored before the check so the side is still known if the request goes through the
        // asynchronous permission dialog.
        pendingSide = side;
        // Before Android M, permissions are granted at install time, so the scan starts directly
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(this, cameraPermissions)) {
                startIdCardScan(side);
            } else {
                PermissionManager.getInstance().requestPermissions(REQUEST_PERMISSIONS);
            }
        } else {
            startIdCardScan(side);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes fall through to nothing. For REQUEST_PERMISSIONS, if even one entry
        // in grantResults is not granted, the scan is replaced by the settings hint dialog.
        if (requestCode == REQUEST_PERMISSIONS) {
            int deniedCount = 0;
            boolean hasNeverAskAgain = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedCount++;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        hasNeverAskAgain = true;
                    }
                }
            }
            // Uses pendingSide, because the permission callback carries no information about which
            // side was requested.
            if (deniedCount == 0) {
                startIdCardScan(pendingSide);
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Builds a StatusDialog pointing the user to the system settings for camera and storage
     * access. Its single button only dismisses it.
     */
    private void showPermissionDeniedDialog() {
        final StatusDialog dialog = new StatusDialog(this);
        dialog.setMessage("获取权限失败");
        dialog.setTitleAndButtons("请在设置-应用-开开出行-权限中开启相机，储存，以正常使用开开出行", "", "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void startIdCardScan(int side) {
        // Launches the in-app scanner. onActivityResult reads the side back from the scanner's
        // result intent (default 0) rather than from pendingSide.
        Intent cameraScan = new Intent(this, IDCardScanActivity.class);
        //side-----0 身份证正面 1 身份证反面
        cameraScan.putExtra("side", side);
        cameraScan.putExtra("isvertical", false);
        startActivityForResult(cameraScan, REQUEST_ID_CARD_SCAN);
    }

    /**
     * First step of every image upload: shows a "recognising" loading dialog and fetches an upload
     * token. On success the dialog stays open, and doUpload's completion handler closes it. Every
     * failure branch here closes it directly.
     */
    public void fetchUploadTokenAndUpload(final String filePath) {
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("正在识别...");
        ApiRequests.sendFormRequest(this, 0, KaiKaiApp.qiniuTokenUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(result);
                    // getString turns a numeric code into text, so both 200 and "200" from the
                    // server pass the equals check.
                    String code = resultObj.getString("code");
                    if (code.equals("200")) {
                        // The token sits inside "data". That value is read as a string and parsed
                        // again, so it works whether the server sends a nested object or a
                        // JSON-encoded string.
                        String d = resultObj.getString("data");
                        JSONObject tokenObj = new JSONObject(d);
                        String tokenFromServer = tokenObj.getString("token");
                        uploadFile(tokenFromServer, filePath);
                    } else {
                        ApiRequests.showToast(AuthMainActivity.this, "获取数据失败");
                        LoadingDialogUtils.dismissLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogUtils.dismissLoading();
                }
            }
        }, true);
    }

    /**
     * Makes a fresh UploadManager for each upload, fixed to the library's zone2 region.
     */
    public void uploadFile(String uploadToken, String filePath) {
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        if (filePath != null) {
            doUpload(uploadManager, uploadToken, filePath);
        }
    }

    public void doUpload(UploadManager uploadManager, String token, String filePath) {
        // The local file path is used both as the source file and as the upload key. The
        // completion handler receives the server reply as a JSONObject and reads "code", then
        // "data", then "key".
        uploadManager.put(filePath, filePath, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        JSONObject resultObj = null;
                        try {
                            // The loading dialog is dismissed as soon as the upload replies.
                            // A null response or a non-200 code shows an error.
                            LoadingDialogUtils.dismissLoading();
                            if (response != null && !response.equals("")) {
                                String code = response.getString("code");
                                if (code.equals("200")) {
                                    if (response.has("data")) {
                                        resultObj = new JSONObject(response.getString("data"));
                                        if (resultObj.has("key")) {
                                            // The public URL is imageBaseUrl plus the key.
                                            // Example: key "k" gives imageBaseUrl + "k".
                                            String fileUrl = KaiKaiApp.imageBaseUrl + resultObj.getString("key");
                                            // uploadType 0 puts the URL in the fourth commitAudit
                                            // slot (driverImgMian), uploadType 2 in the sixth
                                            // (memberSelfieImg), 3 in the first and 4 in the
                                            // second. uploadType 1 is not committed here: it is
                                            // kept for the archive-number commit (uploadType 6).
                                            if (uploadType == 0) {
                                                commitAudit(null, null, null, fileUrl, null, null, true);
                                            } else if (uploadType == 1) {
                                                driverBackImageUrl = fileUrl;
                                                ImageHelper.getImageLoader(AuthMainActivity.this).displayImage(fileUrl, driverBackImage, ImageHelper.createDefaultOptions());
                                                updateDriverSubmitState();
                                            } else {
                                                if (uploadType == 2) {
                                                    commitAudit(null, null, null, null, null, fileUrl, true);
                                                }

                                                if (uploadType == 3) {
                                                    commitAudit(fileUrl, null, null, null, null, null, true);
                                                } else if (uploadType == 4) {
                                                    commitAudit(null, fileUrl, null, null, null, null, true);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ApiRequests.showToast(AuthMainActivity.this, R.string.remoteserverexception);
                                }
                            } else {
                                ApiRequests.showToast(AuthMainActivity.this, R.string.remoteserverexception);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * The type string fills the URL placeholder. With outer code 200, "unbind" puts the stored
     * memberName and idCardNumber back into editable fields. Any other type, for example "uncert",
     * clears the front image and its URL so the card must be scanned again. Other codes show the
     * server's "msg".
     */
    private void undoAudit(final String type) {
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 2, PlaceholderUtils.fillFirstPlaceholder("https://api.mobility.example/web/member/v1/?/undoAudit.ihtml", type), null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    LoadingDialogUtils.dismissLoading();
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.getInt("code");
                    if (code == 200) {
                        if (type.equals("unbind")) {
                            // Uses the same 6-4-4-4 grouping as the auto-spacing watcher, so the
                            // stripped value sent later matches what the user sees.
                            String s = idCardNumber.substring(0, 6) + " " + idCardNumber.substring(6, 10) + " " + idCardNumber.substring(10, 14) + " " + idCardNumber.substring(14);

                            nameEdit.setText(memberName);
                            nameEdit.setFocusable(true);
                            idCardEdit.setText(s);
                            idCardEdit.setFocusable(true);
                            updateSubmitState();
                        } else {
                            idCardFrontImage.setImageResource(R.mipmap.img_idcard_front);
                            idCardFrontUrl = null;
                            updateSubmitState();
                        }

                    } else {
                        ApiRequests.showToast(AuthMainActivity.this, resultObj.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, false);


    }

    //提交认证资料，按uploadType决定提交的字段
    public void commitAudit(String idCardFrontImg, String idCardBackImg, String driverImgSide,
                            String driverImgMian, String driverCode, String memberSelfieImg, boolean show) {
        // show only decides whether a loading dialog opens. Both listeners close it without
        // checking show.
        if (show)
            LoadingDialogUtils.showLoading(this);
        Map<String, String> options = new HashMap<String, String>();

        // uploadType 8 sends an empty map. Every other type sends the location fields (only before
        // the first accepted commit), the one field for that type, isFaceId and isFirst.
        if (uploadType != 8) {
            //第一次提交加入坐标点
            if (isFirstSubmit == 0) {
                String longitude = PreferenceUtils.getPreference("longitude", null);
                String latitude = PreferenceUtils.getPreference("latitude", null);
                // The coordinate is stored as "longitude,latitude" and is sent only when both
                // preferences are non-empty.
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    String coordinate = longitude + "," + latitude;
                    options.put("coordinate", coordinate);
                }
                // The city code and name are sent even without coordinates, using fixed defaults
                // when no preference is stored.
                options.put("coordinateCityCode", PreferenceUtils.getPreference("cityCode", "0431"));
                options.put("coordinateCityName", PreferenceUtils.getPreference("cityName", "长春市"));
            }

            if (uploadType == 0) {
                options.put("licenseFrontImg", driverImgMian);
            }
            if (uploadType == 1) {
                options.put("licenseBackImg", driverImgSide);
            }
            //手持证件照
            if (uploadType == 2) {
                options.put("memberSelfieImg", memberSelfieImg);
            }

            if (uploadType == 3) {
                options.put("idCardFrontImg", idCardFrontImg);
            }
            if (uploadType == 4) {
                options.put("idCardBackImg", idCardBackImg);
            }

            if (uploadType == 5) {
                // Example: "123456 7890 1234 5678" becomes "123456789012345678". Surrounding
                // spaces in the name are trimmed.
                options.put("idCard", idCardEdit.getText().toString().replaceAll(" +", ""));
                options.put("memberName", nameEdit.getText().toString().trim());
            }
            if (uploadType == 6) {
                // The back image is sent here, from the URL the upload handler saved, together
                // with the archive number passed in as driverCode.
                options.put("licenseBackImg", driverBackImageUrl);
                options.put("licenseCode", driverCode);
            }
            options.put("isFaceId", String.valueOf(faceIdFlag));
            if (uploadType == 9) {
                // Added only for the uploadType 9 commit, which commitZmxyAuth makes after
                // checking that zmxyId is non-empty.
                options.put("zmxyId", zmxyId);
            }
            options.put("isFirst", String.valueOf(isFirstSubmit));
        }
        ApiRequests.sendFormRequest(this, 1, "https://api.mobility.example/web/member/v3/commitAudit.ihtml", options, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(AuthMainActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int code = resultObj.getInt("code");
                    // The outer "code" is the API status. The inner data.code is the verification
                    // result for this submission, and it chooses between the success branches and
                    // the numbered error dialogs below.
                    final JSONObject dataObj = resultObj.optJSONObject("data");
                    if (code == 200) {
                        // Set on any accepted request, even when the inner result fails, so later
                        // commits do not resend the location fields.
                        isFirstSubmit = 1;
                        int uploadResultcode = dataObj.getInt("code");
                        if (uploadResultcode == 200) {
                            // Front side accepted. The URL and image are kept. With faceIdFlag 0
                            // (a normal scan), a dialog shows the name and ID number that were
                            // read. "重新识别" discards the front image. "核对无误" fills the editable
                            // fields when creditStatus is 1, or stores the values and calls
                            // commitZmxyAuth otherwise.
                            if (uploadType == 3) {

                                idCardFrontUrl = idCardFrontImg;
                                ImageHelper.getImageLoader(AuthMainActivity.this).displayImage(idCardFrontImg, idCardFrontImage, ImageHelper.createCarOptions());

                                if (faceIdFlag == 0) {
                                    final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                    dialog.setMessage("请核对身份信息准确无误");
                                    dialog.setTitleAndListeners("姓名：" + dataObj.getString("memberName") + "\n" + "身份证号：" + dataObj.getString("idCard"), "重新识别", "核对无误", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            idCardFrontImage.setImageResource(R.mipmap.img_idcard_front);
                                            idCardFrontUrl = null;
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            try {
                                                if (creditStatus == 1) {
                                                    String s = dataObj.getString("idCard");
                                                    // Groups the returned number for display as 6-4-4-4,
                                                    // matching the typing watcher.
                                                    final String dialogText = s.substring(0, 6) + " " + s.substring(6, 10) + " " + s.substring(10, 14) + " " + s.substring(14);

                                                    nameEdit.setText(dataObj.getString("memberName"));
                                                    nameEdit.setFocusable(true);
                                                    idCardEdit.setText(dialogText);
                                                    idCardEdit.setFocusable(true);
                                                    updateSubmitState();
                                                } else {
                                                    idCardNumber = dataObj.getString("idCard");
                                                    memberName = dataObj.getString("memberName");
                                                    commitZmxyAuth();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } else {
                                    // With faceIdFlag 1 (a photo, or after five failed scans), no
                                    // details are shown to confirm. The fields are only unlocked
                                    // if they were not prefilled from the credit data.
                                    if (creditStatus == 1) {
                                        nameEdit.setFocusable(true);
                                        idCardEdit.setFocusable(true);
                                    }
                                    updateSubmitState();
                                }

                            } else if (uploadType == 4) {
                                // Back side accepted. It becomes the last requirement
                                // updateSubmitState may be waiting for.
                                idCardBackUrl = idCardBackImg;
                                ImageHelper.getImageLoader(AuthMainActivity.this).displayImage(idCardBackImg, idCardBackImage, ImageHelper.createDefaultOptions());
                                updateSubmitState();
                            } else if (uploadType == 0) {
                                // Licence front accepted. Its URL is one of the inputs
                                // updateDriverSubmitState needs.
                                driverFrontImageUrl = driverImgMian;
                                ImageHelper.getImageLoader(AuthMainActivity.this).displayImage(driverImgMian, driverFrontImage, ImageHelper.createDefaultOptions());
                                updateDriverSubmitState();
                            } else if (uploadType != 1) {
                                // Hand-held photo accepted. The button is restyled green, and the
                                // hand-held submit button can now be enabled.
                                if (uploadType == 2) {
                                    handIdCardImageUrl = memberSelfieImg;
                                    ImageHelper.getImageLoader(AuthMainActivity.this).displayImage(memberSelfieImg, handIdCardImage, ImageHelper.createDefaultOptions());
                                    handIdCardButton.setBackgroundResource(R.drawable.aboutwith13);
                                    handIdCardButton.setTextColor(getResources().getColor(R.color.green));
                                    updateHandIdCardSubmitState();
                                } else if (uploadType == 8) {
                                    // Final submission accepted. memberStatus becomes "approve",
                                    // so back and skip now exit without the confirmation dialog,
                                    // and only the approved layout stays visible.
                                    ApiRequests.showToast(AuthMainActivity.this, "恭喜您，认证成功，快去用车吧");
                                    skipTextView.setVisibility(View.GONE);
                                    memberStatus = "approve";

                                    Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
                                    zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
                                    picStepText.setCompoundDrawables(null, zuo, null, null);

                                    Drawable shenhe = getResources().getDrawable(R.mipmap.bar_done);
                                    shenhe.setBounds(0, 0, shenhe.getMinimumWidth(), shenhe.getMinimumHeight());
                                    auditStepText.setCompoundDrawables(null, shenhe, null, null);

                                    Drawable weixuanzhong = getResources().getDrawable(R.mipmap.bar_done);
                                    weixuanzhong.setBounds(0, 0, weixuanzhong.getMinimumWidth(), weixuanzhong.getMinimumHeight());
                                    approvedStepText.setCompoundDrawables(null, weixuanzhong, null, null);

                                    picStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    auditStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    approvedStepText.setTextColor(Color.parseColor("#ABCC29"));

                                    handIdCardLayout.setVisibility(View.GONE);
                                    driverLayout.setVisibility(View.GONE);
                                    cardLayout.setVisibility(View.GONE);
                                    auditingLayout.setVisibility(View.GONE);
                                    approvedLayout.setVisibility(View.VISIBLE);
                                } else if (uploadType == 5) {
                                    // Identity fields accepted. The screen moves to the licence
                                    // step.
                                    showDriverLicenseStep();
                                } else if (uploadType == 6) {
                                    // Licence accepted. The first two steps show bar_done, the
                                    // third shows bar_person_select, and the hand-held photo
                                    // layout becomes visible.
                                    Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
                                    zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
                                    picStepText.setCompoundDrawables(null, zuo, null, null);
                                    Drawable shenhe = getResources().getDrawable(R.mipmap.bar_done);
                                    shenhe.setBounds(0, 0, shenhe.getMinimumWidth(), shenhe.getMinimumHeight());
                                    auditStepText.setCompoundDrawables(null, shenhe, null, null);
                                    Drawable weixuanzhong = getResources().getDrawable(R.mipmap.bar_person_select);
                                    weixuanzhong.setBounds(0, 0, weixuanzhong.getMinimumWidth(), weixuanzhong.getMinimumHeight());
                                    approvedStepText.setCompoundDrawables(null, weixuanzhong, null, null);
                                    picStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    auditStepText.setTextColor(Color.parseColor("#ABCC29"));
                                    approvedStepText.setTextColor(Color.parseColor("#ABCC29"));


                                    handIdCardLayout.setVisibility(View.VISIBLE);
                                    driverLayout.setVisibility(View.GONE);
                                    cardLayout.setVisibility(View.GONE);
                                    auditingLayout.setVisibility(View.GONE);
                                    approvedLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Only failed front-side scans are counted. Once the counter reaches
                            // 6, the toast suggests the long-press photo path instead of counting
                            // further.
                            if (uploadType == 3) {

                                if (recognizeFailCount == 6) {
                                    ApiRequests.showToast(AuthMainActivity.this, "如果多次识别失败，请尝试长按拍照按钮拍摄上传证件");
                                } else {
                                    recognizeFailCount++;
                                }
                            }
                            // This code opens a two-button dialog. "重新认证" calls
                            // undoAudit("uncert") and "取消授权" calls undoAudit("unbind"), and both
                            // send a request before the fields change.
                            if (60018 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndListeners(dataObj.getString("message"), "重新认证", "取消授权", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //重新认证
                                        dialog.dismiss();
                                        undoAudit("uncert");
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //取消授权
                                        dialog.dismiss();
                                        undoAudit("unbind");
                                    }
                                });
                            } else if (60026 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons(dataObj.getString("message"), null, "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (60005 == uploadResultcode) {
                                // Both of these codes show a fixed message and, on "重新扫描", clear
                                // the front image and idCardFrontUrl, so submit stays disabled
                                // until a new scan is accepted.
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons("您的身份证可能是非有效正式身份证原件，请提供有效的正式身份证原件重新扫描。", null, "重新扫描", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        idCardFrontImage.setImageResource(R.mipmap.img_idcard_front);
                                        idCardFrontUrl = null;
                                    }
                                });
                            } else if (60006 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons("您的身份信息识别不完整，请您保持身份证表面干净整洁和光线均匀或上传清晰的身份证原件照片重新识别。", null, "重新扫描", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        idCardFrontImage.setImageResource(R.mipmap.img_idcard_front);
                                        idCardFrontUrl = null;
                                    }
                                });
                            } else if (60007 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons("您的驾驶证信息识别不完整，请您保持驾驶证表面干净整洁和光线均匀或上传清晰的驾驶证原件照片重新识别。", null, "重新拍摄", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        driverFrontImage.setImageResource(R.mipmap.img_drive_front);
                                        idCardFrontUrl = null;
                                    }
                                });
                            } else if (60008 == uploadResultcode) {
                                // Both hand-held codes clear the photo and its URL when the button
                                // is pressed, so a new capture is needed.
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons("您上传的手持证件照未检测人脸，请找亲友协助使用后置摄像头按提示重新拍摄。", null, "重新拍摄", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        handIdCardImage.setImageResource(R.mipmap.img_handidcard);
                                        handIdCardImageUrl = null;
                                    }
                                });
                            } else if (60011 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons(dataObj.getString("message"), null, "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        driverFrontImage.setImageResource(R.mipmap.img_drive_front);
                                        idCardFrontUrl = null;

                                        idCardBackImage.setImageResource(R.mipmap.img_idcard_obverse);
                                        idCardBackUrl = null;
                                    }
                                });
                            } else if (60009 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons("您上传的手持证件照人脸不清晰，请找亲友协助使用后置摄像头按提示重新拍摄。", null, "重新拍摄", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        handIdCardImage.setImageResource(R.mipmap.img_handidcard);
                                        handIdCardImageUrl = null;
                                    }
                                });
                            } else if (60014 == uploadResultcode) {
                                // Moves to manual review: memberStatus becomes "auditing", all
                                // steps are marked done, and only the auditing layout stays
                                // visible.
                                ApiRequests.showToast(AuthMainActivity.this, "自动审核失败，转入人工审核");
                                skipTextView.setVisibility(View.GONE);
                                memberStatus = "auditing";

                                Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
                                zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
                                picStepText.setCompoundDrawables(null, zuo, null, null);

                                Drawable shenhe = getResources().getDrawable(R.mipmap.bar_done);
                                shenhe.setBounds(0, 0, shenhe.getMinimumWidth(), shenhe.getMinimumHeight());
                                auditStepText.setCompoundDrawables(null, shenhe, null, null);

                                Drawable weixuanzhong = getResources().getDrawable(R.mipmap.bar_done);
                                weixuanzhong.setBounds(0, 0, weixuanzhong.getMinimumWidth(), weixuanzhong.getMinimumHeight());
                                approvedStepText.setCompoundDrawables(null, weixuanzhong, null, null);

                                picStepText.setTextColor(Color.parseColor("#ABCC29"));
                                auditStepText.setTextColor(Color.parseColor("#ABCC29"));
                                approvedStepText.setTextColor(Color.parseColor("#ABCC29"));


                                handIdCardLayout.setVisibility(View.GONE);
                                driverLayout.setVisibility(View.GONE);
                                cardLayout.setVisibility(View.GONE);
                                auditingLayout.setVisibility(View.VISIBLE);
                                approvedLayout.setVisibility(View.GONE);
                            } else if (60024 == uploadResultcode) {
                                final StatusDialog dialog = new StatusDialog(AuthMainActivity.this);
                                dialog.setTitleAndButtons(dataObj.getString("message"), null, "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // After the dialog, opens MainActivity on tab 0 and
                                        // finishes this screen, so back does not return here.
                                        Intent intent = new Intent(AuthMainActivity.this, MainActivity.class);
                                        intent.putExtra("tabindex", 0);
                                        AuthMainActivity.this.startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                // Any other inner code shows the server's "message" text as a
                                // toast.
                                ApiRequests.showToast(AuthMainActivity.this, dataObj.getString("message"));
                            }
                        }
                    } else {
                        // Outer failure: the top-level "msg" is shown. The step state is left as
                        // it was, and isFirstSubmit is not changed.
                        ApiRequests.showToast(AuthMainActivity.this, resultObj.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, true);
    }

    public File saveBitmapToFile(Bitmap bitmap) {
        // Writes the bitmap through ImageUtils to a new IMG_ timestamp path in the external cache
        // and returns the saved file.
        return ImageUtils.saveBitmapToFile(bitmap, createImageFile().getPath());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. In that case no upload starts, and uploadType keeps
        // whatever the last chooser or scan set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Each branch loads the bitmap, rotates it based on the file's real path,
                    // saves a new file and starts the token-and-upload chain. For the hand-held
                    // photo, loadBitmap gets an extra argument of 100.
                    if (uploadType == 2) {
                        Bitmap bit = ImageUtils.loadBitmap(this, cameraImageUri, 100);

                        Bitmap bitmap = ImageUtils.rotateBitmap(bit, ImageUtils.getRealPath(this, cameraImageUri));
                        File imageFile = saveBitmapToFile(bitmap);
                        fetchUploadTokenAndUpload(imageFile.getPath());
                    } else {
                        Bitmap bit = ImageUtils.loadBitmap(this, cameraImageUri);

                        Bitmap bitmap = ImageUtils.rotateBitmap(bit, ImageUtils.getRealPath(this, cameraImageUri));

                        File imageFile = saveBitmapToFile(bitmap);
                        fetchUploadTokenAndUpload(imageFile.getPath());
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    // The gallery result carries the picked image as data.getData(). It is kept in
                    // pickedImageUri and then takes the same load, rotate, save and upload path as
                    // a camera image.
                    pickedImageUri = data.getData();

                    Bitmap b = ImageUtils.loadBitmap(this, pickedImageUri);

                    Bitmap bitmap = ImageUtils.rotateBitmap(b, ImageUtils.getRealPath(this, pickedImageUri));
                    File imageFile = saveBitmapToFile(bitmap);
                    fetchUploadTokenAndUpload(imageFile.getPath());
                    break;
                case REQUEST_ID_CARD_SCAN:
                    // The scanner's side extra picks the commit field: 0 (also the default) maps
                    // to uploadType 3 (front), anything else to 4 (back).
                    int scanSide = data.getIntExtra("side", 0);
                    if (scanSide == 0) {
                        uploadType = 3;
                    } else {
                        uploadType = 4;
                    }
                    // The scanner returns the card image as raw bytes. They are written to a
                    // uniquely named file because the upload API takes a file path.
                    byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                    File imageFile1 = saveBytesToExternalFile(idcardImg, createImageFileName());
                    if (imageFile1 == null) {
                        ApiRequests.showToast(AuthMainActivity.this, "图片保存失败");
                        break;
                    }
                    fetchUploadTokenAndUpload(imageFile1.getPath());
                    break;
            }
        }
    }

    private File getFileFromUri(Uri uri) {
        // Looks up the MediaStore DATA column for the Uri. When the query gives no cursor, it
        // falls back to the Uri's own path.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        }

        return new File(path);
    }


    private void updateHandIdCardSubmitState() {

        // Enabled exactly when a hand-held photo URL is stored. The disabled grey background comes
        // back whenever it is empty.
        if (!TextUtils.isEmpty(handIdCardImageUrl)) {
            submitHandIdCardButton.setBackgroundResource(R.drawable.aboutwith4);
            submitHandIdCardButton.setEnabled(true);
        } else {
            submitHandIdCardButton.setBackgroundResource(R.drawable.summit_me_auth_4dp_cdcdcd);
            submitHandIdCardButton.setEnabled(false);
        }
    }

    //提交芝麻信用信息到联动接口
    private void commitZmxyAuth() {
        // Both the accepted front-image URL and the zmxyId from queryCreditStatus are needed. If
        // either is empty the call does nothing, and no commit is made.
        if (!TextUtils.isEmpty(idCardFrontUrl) && !TextUtils.isEmpty(zmxyId)) {
            uploadType = 9;
            commitAudit(null, null, null, null, null, null, true);
        }
    }

    private void updateDriverSubmitState() {
        // Enabled only with both licence image URLs and an archive number longer than 11
        // characters. Example: 12 characters enables the button. 13 also enables it, but the click
        // handler then rejects anything other than 12 or 15.
        if (TextUtils.isEmpty(driverFrontImageUrl)
                || TextUtils.isEmpty(driverBackImageUrl)
                || TextUtils.isEmpty(driverArchiveNumberEdit.getText().toString())
                || driverArchiveNumberEdit.getText().toString().length() <= 11) {
            submitDriverButton.setBackgroundResource(R.drawable.summit_me_auth_4dp_cdcdcd);
            submitDriverButton.setEnabled(false);
        } else {
            submitDriverButton.setBackgroundResource(R.drawable.aboutwith4);
            submitDriverButton.setEnabled(true);
        }
    }

    private void updateSubmitState() {
        // Spaces are stripped before the ID emptiness check, so a field holding only the
        // auto-inserted spaces counts as empty. Format rules are checked only when the button is
        // pressed.
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                || TextUtils.isEmpty(idCardEdit.getText().toString().replaceAll(" +", ""))
                || TextUtils.isEmpty(idCardFrontUrl)
                || TextUtils.isEmpty(idCardBackUrl)) {
            submitButton.setBackgroundResource(R.drawable.summit_me_auth_4dp_cdcdcd);
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundResource(R.drawable.aboutwith4);
            submitButton.setEnabled(true);
        }
    }


    private File saveBytesToExternalFile(byte[] data, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // Writes into the app's internal cache directory from getCacheDir(), whatever the
            // method name says.
            File dir = getCacheDir();
            file = new File(dir.getAbsolutePath(), fileName);
            // An existing file with the same name is replaced. On any exception null is returned,
            // and the caller checks for that result.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private File createImageFile() {
        // Builds only a File object, without creating anything on disk. The name is "IMG_" plus
        // the time to the second, so two calls in the same second give the same path.
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File dir = getExternalCacheDir();
        File image = new File(dir.getAbsolutePath(), format.format(now) + ".jpg");
        return image;
    }

    private String createImageFileName() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // The text of a random double goes between the timestamp and ".jpg", so two scans saved in
        // the same second still get different names.
        String imageName = format.format(now) + Math.random() + ".jpg";
        return imageName;
    }

    public void openCamera() {
        File imageFile = createImageFile();
        cameraImageUri = Uri.fromFile(imageFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(AuthMainActivity.this, "com.talvirio.kaikaitravel.fileprovider", imageFile);
        }
        String state = Environment.getExternalStorageState();
        // Nothing starts without mounted external storage, because the target file lives in the
        // external cache.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                // The camera app may only write to a content Uri if it is granted access, so read
                // and write grant flags are added on API 24 and above.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                //后置摄像头
                intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
                //输出路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                //后置摄像头
                intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
                //输出路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                intent.putExtra("return-data", false);
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else {
            ApiRequests.showToast(AuthMainActivity.this, "内存卡不存在");
        }
    }

    public void openGallery() {
        // Opens any app that can pick an image. The result comes back under REQUEST_PICK_IMAGE and
        // is processed like a camera image.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void showPhotoDialog(int uploadType) {
        // The parameter hides the field, so this. is needed. The stored value must survive until
        // onActivityResult and the upload handler, which decide from it which field the image
        // fills.
        this.uploadType = uploadType;
        // create2 must be called before the fluent setters, which are chained on its return value.
        // Each choice starts its activity first and then dismisses the dialog.
        final PhotoDriveSelectDialog dialog = new PhotoDriveSelectDialog(this, uploadType);

        dialog.create2().setCancelable(false).setCanceledOnTouchOutside(false).setTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        }).setPickPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        }).show();
    }

    private void showHandIdCardPhotoDialog(int uploadType) {
        this.uploadType = uploadType;
        // Same flow as showPhotoDialog, using the hand-held dialog class and its create3 builder
        // call.
        final HandDriveSelectDialog dialog = new HandDriveSelectDialog(AuthMainActivity.this, uploadType);
        dialog.create3().setCancelable(false).setCanceledOnTouchOutside(false).setTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        }).setPickPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        }).show();
    }

    //展示第二步驾驶证
    private void showDriverLicenseStep() {
        // The first step gets bar_done and the second bar_drive_select. The third label is not
        // touched, and only the licence layout stays visible.
        Drawable zuo = getResources().getDrawable(R.mipmap.bar_done);
        zuo.setBounds(0, 0, zuo.getMinimumWidth(), zuo.getMinimumHeight());
        picStepText.setCompoundDrawables(null, zuo, null, null);
        Drawable shenhe = getResources().getDrawable(R.mipmap.bar_drive_select);
        shenhe.setBounds(0, 0, shenhe.getMinimumWidth(), shenhe.getMinimumHeight());
        auditStepText.setCompoundDrawables(null, shenhe, null, null);
        picStepText.setTextColor(Color.parseColor("#ABCC29"));
        auditStepText.setTextColor(Color.parseColor("#ABCC29"));

        driverLayout.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.GONE);
        auditingLayout.setVisibility(View.GONE);
        approvedLayout.setVisibility(View.GONE);
        handIdCardLayout.setVisibility(View.GONE);
    }

    //0 驾驶证正面 1 驾驶证反面 2 手持证件照 3 身份证正面 4 身份证反面 5 身份信息 6 驾驶证档案编号 8 手持证件照提交 9 芝麻信用
    private int uploadType = 0;

    @Override
    public void onClick(View v) {

        // Every flow below sets faceIdFlag, and usually uploadType, before starting a scan, a
        // chooser or a commit, because those later steps read the fields rather than taking
        // arguments.
        switch (v.getId()) {
            case R.id.navBtnBack:
            case R.id.navTopBtnRight:
                // The nav back and skip buttons share this path. Before any audit they ask for
                // confirmation, and only "暂不认证" finishes the activity.
                if (memberStatus.equals("notAudit")) {
                    final StatusDialog dialog = new StatusDialog(this);
                    dialog.setTitleAndListeners("您的身份认证尚未完成，如果中途退出，将从头开始，建议继续完善", "暂不认证", "继续完善", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    finish();
                }

                break;
            case R.id.bt_faceId:
            case R.id.img_idcard_front:
                // After five counted scan failures (counter above 5), the front scan is sent with
                // faceIdFlag 1, so the confirm-details dialog is skipped.
                if (recognizeFailCount > 5) {
                    faceIdFlag = 1;
                } else {
                    faceIdFlag = 0;
                }
                checkCameraPermissionAndScan(0);
                break;
            case R.id.bt_faceId_un:
            case R.id.img_idcard_obverse:
                faceIdFlag = 0;
                checkCameraPermissionAndScan(1);
                break;
            case R.id.btn_drive_obverse:
            case R.id.img_drive_obverse:
                // The licence back is the only capture here sent with faceIdFlag 1. Its upload is
                // not committed on its own, but is held for the archive-number commit.
                faceIdFlag = 1;
                showPhotoDialog(1);
                break;
            case R.id.btn_driver_front:
            case R.id.img_driver_front:
                faceIdFlag = 0;
                showPhotoDialog(0);
                break;
            case R.id.btn_handidcard:
                faceIdFlag = 0;
                showHandIdCardPhotoDialog(2);
                break;
            case R.id.btn_submit:
                String idcardno = idCardEdit.getText().toString().replaceAll(" +", "");
                // Checked in this order: 18 characters once spaces are removed, then the name
                // pattern, then the ID pattern. Because of the length check, the pattern's
                // 15-digit form is never reached here.
                if (idcardno.length() != 18) {
                    ApiRequests.showToast(AuthMainActivity.this, "身份证号只能输入18位");
                    return;
                }

                if (!isValidName(nameEdit.getText().toString().trim())) {
                    ApiRequests.showToast(AuthMainActivity.this, "姓名格式错误");
                    return;
                }
                if (!isValidIdCard(idCardEdit.getText().toString().replaceAll(" +", ""))) {
                    ApiRequests.showToast(AuthMainActivity.this, "身份证号格式错误");
                    return;
                }
                // With prefilled credit data the identity fields are not committed again, and the
                // screen goes straight to the licence step.
                if (creditStatus == 1) {
                    uploadType = 5;
                    faceIdFlag = 0;
                    commitAudit(null, null, null, null, null, null, true);
                } else {
                    showDriverLicenseStep();
                }


                break;
            case R.id.btn_submit_driver:
                String driverNumber = driverArchiveNumberEdit.getText().toString();
                // Only the length is checked here: 12 or 15 characters. The typed text is then
                // sent as licenseCode under uploadType 6.
                if (driverNumber.length() != 12 && driverNumber.length() != 15) {
                    ApiRequests.showToast(AuthMainActivity.this, "档案编号只能输入12位或15位数字");
                    return;
                }
                uploadType = 6;
                faceIdFlag = 0;
                commitAudit(null, null, null, null, driverArchiveNumberEdit.getText().toString(), null, true);
                break;
            default:
                break;
        }

    }

    //校验姓名的正则表达式----需要判断名字中间有 ··
    public boolean isValidName(String name) {
        Pattern p;
        Matcher m;
        // With a middle dot, exactly one separator (either · or •) must sit between two runs of
        // CJK ideographs from U+4E00 to U+9FA5. Without one, the whole name must be such
        // ideographs. An empty name or Latin letters fail, and so do two separators.
        if (name.contains("·") || name.contains("•")) {
            p = Pattern.compile("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
            m = p.matcher(name);
            return m.matches();
        }
        p = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
        m = p.matcher(name);
        return m.matches();
    }

    //校验身份证号的正则表达式
    public boolean isValidIdCard(String con) {
        // Only the shape is checked: 15 digits, or 17 digits followed by a digit or X.
        // Upper-casing first lets a trailing lowercase x pass.
        String regx = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        con = con.toUpperCase();
        return con.matches(regx);
    }


    @Override
    public boolean onLongClick(View v) {
        // A long press on a scan button skips the scanner: faceIdFlag is set to 1 and the
        // camera/gallery chooser opens with uploadType 3 (front) or 4 (back).
        switch (v.getId()) {
            case R.id.bt_faceId:
                faceIdFlag = 1;
                showPhotoDialog(3);
                break;
            case R.id.bt_faceId_un:
                faceIdFlag = 1;
                showPhotoDialog(4);
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so the short-click handler does not also start a
        // scan.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the nav back button. Once memberStatus has left "notAudit", the
        // normal back behaviour applies.
        if (memberStatus.equals("notAudit")) {
            final StatusDialog dialog = new StatusDialog(this);
            dialog.setTitleAndListeners("您的身份认证尚未完成，如果中途退出，将从头开始，建议继续完善", "暂不认证", "继续完善", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
