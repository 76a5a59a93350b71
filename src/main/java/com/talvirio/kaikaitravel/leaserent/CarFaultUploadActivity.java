/*
 * Collects a vehicle fault report: the user enters a plate number, checks one or more fault
 * categories, and attaches up to four photos taken with the camera or picked from the gallery.
 * Each photo is decoded, compressed, written to a timestamped JPEG and tracked twice, as a grid
 * item in bitmapList and as a local path in imagePaths. On submit, a report without photos is
 * posted at once; otherwise an upload token is fetched and every path is uploaded through the
 * Qiniu SDK. Each finished upload appends its URL to uploadedUrls and calls submitReport, which
 * posts only when the URL count reaches the file count. A successful post opens the finish screen
 * with the caller's extras.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.adapter.CarFaultAdapter;
import com.talvirio.kaikaitravel.leaserent.bo.CarFaultBitmapBo;
import com.talvirio.kaikaitravel.leaserent.view.ActionSheetDialog;
import com.talvirio.kaikaitravel.utils.CarNoValidator;
import com.talvirio.kaikaitravel.utils.ImageUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障上报界面
 */
public class CarFaultUploadActivity extends Activity implements OnClickListener, OnCheckedChangeListener, CarFaultAdapter.CarFaultListener {
    /**
     * Request codes for the permission callback and onActivityResult; the camera and storage
     * values are routed by onRequestPermissionsResult, the capture and pick values by
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 0;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;
    private static final int REQUEST_CODE_CAPTURE = 3;
    private static final int REQUEST_CODE_PICK_IMAGE = 4;
    private static final int REQUEST_CODE_SPARE = 5;

    private ImageView backButton;
    private TextView titleView;

    private Button submitButton;
    private EditText carNoEdit;
    private EditText remarkEdit;
    private CheckBox faultCheckBox1;
    private CheckBox faultCheckBox2;
    private CheckBox faultCheckBox3;
    private CheckBox faultCheckBox4;
    private CheckBox faultCheckBox5;
    private CheckBox faultCheckBox6;
    private CheckBox faultCheckBox7;
    private CheckBox faultCheckBox8;

    private String fromActivity;
    private String constantData;
    private String carNo;

    private GridView imageGrid;
    private CarFaultAdapter imageAdapter;
    /**
     * Backing list of the photo grid; photo entries carry true, and while fewer than four photos
     * are held a single false placeholder entry sits last, which addImageToList inserts before and
     * onDeletePhoto restores.
     */
    private List<CarFaultBitmapBo> bitmapList;
    private List<String> imagePaths; // 图片本地路径
    /**
     * Cleared on every submit click and filled by upload callbacks; submitReport compares its size
     * with the number of files to decide when to post.
     */
    private List<String> uploadedUrls; // 图片的七牛云链接列表
    /**
     * Texts of the checked fault boxes in check order; removal is by text equality, one entry at a
     * time.
     */
    private List<String> selectedFaults;
    private String placeholderUrl = "http://cdn.example/btn_photograph.png";
    /**
     * Parsed from placeholderUrl in initViews and used for every placeholder grid entry.
     */
    private Uri placeholderUri;

    /**
     * Set by launchCamera and read in onActivityResult; cameraUri is not saved across recreation,
     * so the capture branch rebuilds it from filePath when it is null.
     */
    private Uri cameraUri = null;
    private String filePath;

    /**
     * Scratch result of joinFaultTypes, reset on each call.
     */
    private String faultTypesText = "";

    /**
     * Reads the caller's extras before initViews, since initViews pre-fills the plate field from
     * carNo. Storage permission is requested up front; granting it triggers nothing further and a
     * refusal only shows a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_fault);
        KaiKaiApp.registerActivity(this);

        // The key is spelled "fromAcitivity" here and in CarFaultUploadFinishActivity; both sides
        // must keep the same spelling or the value arrives as null.
        fromActivity = getIntent().getStringExtra("fromAcitivity");
        constantData = getIntent().getStringExtra("constant_data");
        carNo = getIntent().getStringExtra("carNo");

        initViews();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    private void initViews() {
        placeholderUri = Uri.parse(placeholderUrl); // 占位的图片

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("故障上报");

        carNoEdit = (EditText) findViewById(R.id.edit_carno);
        // The plate is filled before the text watcher is attached, so this setText does not run
        // updateSubmitButton; the button state is only recomputed on a later edit or checkbox
        // change.
        if(carNo != null){
            carNoEdit.setText(carNo);
        }
        carNoEdit.addTextChangedListener(new CarNoTextWatcher());

        remarkEdit = (EditText) findViewById(R.id.edit_remark);


        faultCheckBox1 = (CheckBox) findViewById(R.id.check_1);
        faultCheckBox2 = (CheckBox) findViewById(R.id.check_2);
        faultCheckBox3 = (CheckBox) findViewById(R.id.check_3);
        faultCheckBox4 = (CheckBox) findViewById(R.id.check_4);
        faultCheckBox5 = (CheckBox) findViewById(R.id.check_5);
        faultCheckBox6 = (CheckBox) findViewById(R.id.check_6);
        faultCheckBox7 = (CheckBox) findViewById(R.id.check_7);
        faultCheckBox8 = (CheckBox) findViewById(R.id.check_8);

        faultCheckBox1.setOnCheckedChangeListener(this);
        faultCheckBox2.setOnCheckedChangeListener(this);
        faultCheckBox3.setOnCheckedChangeListener(this);
        faultCheckBox4.setOnCheckedChangeListener(this);
        faultCheckBox5.setOnCheckedChangeListener(this);
        faultCheckBox6.setOnCheckedChangeListener(this);
        faultCheckBox7.setOnCheckedChangeListener(this);
        faultCheckBox8.setOnCheckedChangeListener(this);

        imagePaths = new ArrayList<String>();
        uploadedUrls = new ArrayList<String>();
        selectedFaults = new ArrayList<String>();

        // 初始化列表
        bitmapList = new ArrayList<>();
        // The grid starts with just the placeholder entry, so the first photo is inserted at index
        // 0 ahead of it.
        bitmapList.add(new CarFaultBitmapBo(false, placeholderUri, ""));

        imageGrid = (GridView) findViewById(R.id.grid_img);
        imageAdapter = new CarFaultAdapter(this, bitmapList, this);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void onDeletePhoto(int position) {
        CarFaultBitmapBo currentBo = bitmapList.get(position);
        // Drops the entry's getUrl value from imagePaths by string equality, removing only the
        // first match, so the upload list follows the grid.
        imagePaths.remove(currentBo.getUrl());
        bitmapList.remove(position);
        // A full grid of four photos has no placeholder; after deleting one the last item is a
        // photo, so the placeholder is appended again. Example: [p1,p2,p3,p4] minus p2 gives
        // [p1,p3,p4,placeholder]. When a placeholder is already last nothing is added.
        if (bitmapList.get(bitmapList.size() - 1).isTakeBitmap())
            bitmapList.add(new CarFaultBitmapBo(false, placeholderUri, ""));

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The action sheet cannot be dismissed by tapping outside; the camera item goes through the
     * permission check, the gallery item opens the picker directly.
     */
    @Override
    public void onAddPhoto() {
        /*************使用自定义底部弹出框**********/
        new ActionSheetDialog(CarFaultUploadActivity.this)
                .builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                requestCameraPermission();
            }
        }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                pickFromGallery();
            }
        }).show();
    }

    /**
     * When the permission is missing, the camera is started later from onRequestPermissionsResult
     * once the user grants it.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        } else {
            launchCamera();
        }
    }

    /**
     * Keeps the photo count at four at most. Trace: [ph] → [p1,ph] → [p1,p2,ph] → [p1,p2,p3,ph];
     * at size 4 the placeholder is removed and p4 appended, giving [p1,p2,p3,p4] with no add cell.
     * The parameter shadows the field of the same name; the path always goes to the field
     * imagePaths.
     */
    private void addImageToList(List<CarFaultBitmapBo> bitmapList, Uri imageUri, String filePath) {
        imagePaths.add(filePath);
        if (bitmapList.size() == 4) {
            bitmapList.remove(bitmapList.size() - 1);
            bitmapList.add(new CarFaultBitmapBo(true, imageUri, filePath));
        } else {
            bitmapList.add(bitmapList.size() - 1, new CarFaultBitmapBo(true, imageUri, filePath));
        }
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Uses a single image.jpg in the external cache directory, deleted and recreated for each
        // capture so the camera app writes into an empty file; an IOException is only logged and
        // the capture still starts.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ApiRequests.showToast(this, "内存卡不存在");
        } else {
            File imagePath = new File(getExternalCacheDir(), "image.jpg");
            try {
                if (imagePath.exists()) imagePath.delete();
                imagePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(this, "com.talvirio.kaikaitravel.fileprovider", imagePath);
                filePath = imagePath.getPath();
            } else {
                cameraUri = Uri.fromFile(imagePath);
                filePath = cameraUri.getPath();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    /**
     * The camera app may cause this activity to be destroyed while it runs; saving filePath lets
     * onActivityResult find the captured file after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills filePath while it is still empty, so a value already set in this instance is
        // not overwritten.
        if (TextUtils.isEmpty(filePath))
            filePath = savedInstanceState.getString("filePath");
    }

    /**
     * The chosen image comes back as a URI in data.getData() under REQUEST_CODE_PICK_IMAGE.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_STORAGE_PERMISSION:
                // A granted storage permission needs no follow-up action; only a refusal is
                // reported.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled or failed results are ignored. Every accepted image is re-encoded into a new
     * timestamped file, and the saved file's path, not the source URI, goes into the lists, so
     * uploads always read local files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    // Above API 21 the image is loaded through a URI and compressed with
                    // ImageUtils.compressBitmap; at or below it the capture file is decoded
                    // straight from filePath and saved without that compression call.
                    if (Build.VERSION.SDK_INT > 21) {
                        // After recreation cameraUri is null while filePath was restored from the
                        // saved state, so a file URI is rebuilt from the path.
                        if (cameraUri == null) cameraUri = Uri.fromFile(new File(filePath));

                        Bitmap initialBm = ImageUtils.loadBitmap(this, cameraUri); // 解析成bitmap

							/* 压缩图片 */
                        Bitmap scaleBm = ImageUtils.compressBitmap(initialBm, 200.0);

							/* 保存图片 */
                        File saveFilePath = createImageFile();
                        File saveFile21 = ImageUtils.saveBitmapToFile(scaleBm, saveFilePath.getPath());
                        // Only a file that exists after saving is added to the grid; otherwise the
                        // photo is dropped without a message.
                        if (saveFile21.exists()) {
                            imageUri = Uri.fromFile(saveFile21);
                            addImageToList(bitmapList, imageUri, imageUri.getPath());
                            imageAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Bitmap scaleBm = ImageUtils.decodeFile(filePath);

							/* 保存图片 */
                        File saveFilePath = createImageFile();
                        File saveFile24 = ImageUtils.saveBitmapToFile(scaleBm, saveFilePath.getPath());
                        if (saveFile24.exists()) {
                            imageUri = Uri.fromFile(saveFile24);
                            addImageToList(bitmapList, imageUri, imageUri.getPath());
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // Unlike the capture branch, the source comes from the returned intent and
                    // there is no API-level split.
                    imageUri = data.getData();
                    Bitmap initialBm2 = ImageUtils.loadBitmap(this, imageUri); // 解析成bitmap

						/* 压缩图片 */
                    Bitmap scaleBm2 = ImageUtils.compressBitmap(initialBm2, 200.0);

						/* 保存图片 */
                    File saveFilePath2 = createImageFile();
                    File saveFile2 = ImageUtils.saveBitmapToFile(scaleBm2, saveFilePath2.getPath());
                    if (saveFile2.exists()) {
                        imageUri = Uri.fromFile(saveFile2);
                        addImageToList(bitmapList, imageUri, imageUri.getPath());
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Files go to the root of external storage, named "IMG_" plus a timestamp with one-second
     * resolution, so two saves in the same second resolve to the same path.
     */
    private File createImageFile() {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File saveFilePath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), sdf.format(nowDate) + ".jpg");
        return saveFilePath;
    }

    /**
     * 上传图片到七牛云服务器
     *
     * @param compressFiles 压缩后的文件
     */
    public void uploadImages(final List<String> compressFiles) {
        LoadingDialogUtils.showLoading(CarFaultUploadActivity.this);
        LoadingDialogUtils.setLoadingText("上传中...");

        ApiRequests.sendFormRequest(this, Request.Method.GET, KaiKaiApp.qiniuTokenUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError requestError) {
                LoadingDialogUtils.dismissLoading();
                if (requestError instanceof NetworkError) {
                    ApiRequests.showToast(CarFaultUploadActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CarFaultUploadActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject refreshJson = new JSONObject(response);
                    if (refreshJson.getString("code").equals("200")) {
                        String qiniuDataStr = refreshJson.getString("data");
                        JSONObject qiniuJson = new JSONObject(qiniuDataStr);
                        String token = qiniuJson.getString("token");
                        uploadToQiniu(token, compressFiles);
                    } else {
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
     * Starts one upload per path without waiting, each using the local path as the object key;
     * completions arrive independently, so uploadedUrls is ordered by completion rather than by
     * selection.
     */
    private void uploadToQiniu(String token, final List<String> compressFiles) {
        Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
        UploadManager uploadManager = new UploadManager(config);
        for (final String uri : compressFiles) {
            System.out.println("--------------------uri-------------------------" + uri);

            uploadManager.put(uri, uri, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject rootData) {
                    try {
                        // A null response body ends the batch without a toast and without posting.
                        if (rootData == null || rootData.equals("")) {
                            LoadingDialogUtils.dismissLoading();
                            return;
                        }
                        // A response code other than 200 dismisses the dialog and adds no
                        // URL, so the report is never posted for this batch.
                        if (rootData.optString("code", "").equals("200")) {
                            String qiniuDataStr = rootData.optString("data", "");
                            JSONObject qiniuJson = new JSONObject(qiniuDataStr);
                            // The download URL is KaiKaiApp.imageBaseUrl followed by the "key"
                            // field of the nested "data" JSON string.
                            String downUrl = KaiKaiApp.imageBaseUrl + qiniuJson.optString("key");
                            uploadedUrls.add(downUrl);
                            // Called after every successful upload; only the call that brings the
                            // URL count up to the file count posts. Example: with three files the
                            // first two calls do nothing and the third posts.
                            submitReport(uploadedUrls, compressFiles.size());
                        } else {
                            LoadingDialogUtils.dismissLoading();
                            ApiRequests.showToast(CarFaultUploadActivity.this, R.string.remoteserverexception);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogUtils.dismissLoading();
                    }
                }
            }, null);
        }
    }

    /**
     * 提交数据到服务器
     */
    public void submitReport(List<String> uploadedUrls, final int fileCount) {
        if (uploadedUrls.size() == fileCount) { // 所有图片上传之后，提交故障上报
            String url = "";
            for (String item : uploadedUrls) {
                if (url.equals("")) {
                    url = item;
                } else {
                    url = url + "," + item;
                }
            }

            Map<String, String> params = new HashMap<>();
            params.put("carCard", carNoEdit.getText().toString());
            params.put("remark", remarkEdit.getText().toString());
            params.put("type", joinFaultTypes());
            params.put("url", url);

            ApiRequests.sendJsonRequestTyped(CarFaultUploadActivity.this, Request.Method.POST, "https://api.example/hourlyRate/api/v1.0/cars/car/faultReport",
                    params, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError requestError) {
                            LoadingDialogUtils.dismissLoading();
                            if (requestError instanceof NetworkError) {
                                ApiRequests.showToast(CarFaultUploadActivity.this, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(CarFaultUploadActivity.this, R.string.remoteserverexception);
                            }
                        }
                    }, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LoadingDialogUtils.dismissLoading();
                            // Reads code as an integer with -1 as fallback, unlike the string
                            // comparison in uploadImages; on 200 the caller's extras are forwarded
                            // and this screen closes, otherwise the server's msg is shown.
                            int code = response.optInt("code", -1);
                            if (code == 200) {
                                Intent intent = new Intent(CarFaultUploadActivity.this, CarFaultUploadFinishActivity.class);
                                intent.putExtra("fromAcitivity", fromActivity);
                                intent.putExtra("constant_data", constantData);
                                startActivity(intent);
                                CarFaultUploadActivity.this.finish();
                            } else {
                                ApiRequests.showToast(CarFaultUploadActivity.this, response.optString("msg"));
                            }
                        }
                    }, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btnSubmit:
                if (validateInput()) {
                    // Emptied before each attempt so URLs from an earlier, partly failed attempt
                    // do not count toward the new total.
                    uploadedUrls.clear();
                    if (imagePaths.size() == 0) {
                        submitReport(uploadedUrls, 0);
                    } else {
                        uploadImages(imagePaths);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box text itself is the fault type sent to the server; checking adds it and
        // unchecking removes one equal entry, and the colour mirrors the state.
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.fault_select));
            selectedFaults.add(buttonView.getText().toString());
            updateSubmitButton();
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.fault_unselect));
            selectedFaults.remove(buttonView.getText().toString());
            updateSubmitButton();
        }
    }

    /**
     * Each later item is prepended, so the result is in reverse check order: checking A, B, C
     * yields "A", then "B,A", then "C,B,A". An empty selection returns an empty string, though
     * validateInput blocks that case on submit.
     */
    private String joinFaultTypes() {
        faultTypesText = "";
        for (String text : selectedFaults) {
            if (faultTypesText.equals("")) {
                faultTypesText = text;
            } else {
                faultTypesText = text + "," + faultTypesText;
            }
        }
        return faultTypesText;
    }

    /**
     * Checks the plate first, so only one toast appears per attempt; the plate format rule is
     * delegated to CarNoValidator.isValid.
     */
    private boolean validateInput() {
        if (!CarNoValidator.isValid(carNoEdit)) {
            ApiRequests.showToast(this, "请输入正确的车牌号");
            return false;
        } else if (selectedFaults.size() == 0) {
            ApiRequests.showToast(this, "请选择故障类别");
            return false;
        }
        return true;
    }

    /**
     * Recomputes the submit button on every plate edit.
     */
    public class CarNoTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Enabling only needs a non-empty plate and one checked fault; the plate format is checked
     * later, in validateInput on click. The two drawables mirror the enabled state.
     */
    private void updateSubmitButton() {
        if (carNoEdit.getText().toString().length() > 0 &&
                selectedFaults.size() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_select_address);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        }
    }
}
