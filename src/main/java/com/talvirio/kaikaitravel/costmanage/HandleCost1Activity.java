/*
 * Collects up to four evidence photos, from the camera or the gallery, and submits them for the
 * record identified by illegalNo. Each picture is loaded, saved to a new file and recorded twice:
 * once in bitmaps, which backs the grid and keeps an add tile last until four images are held, and
 * once in selectedPaths, which drives the submit button. Submitting runs a fixed chain:
 * uploadImages fetches an upload token, uploadToQiniu sends every path to Qiniu storage, each
 * completion adds a URL to uploadedUrls, and submitSelfDeal posts once all URLs are in. On success
 * that post opens CostSubmitSuccessActivity. The loading dialog shown at the start stays up
 * through the chain. It is dismissed at whichever step fails or when the final post answers.
 */
package com.talvirio.kaikaitravel.costmanage;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.adapter.HandleCostBitmapAdapter;
import com.talvirio.kaikaitravel.costmanage.bo.HandleCostBitmapBo;
import com.talvirio.kaikaitravel.leaserent.view.ActionSheetDialog;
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
 * 自行处理交罚单
 */
public class HandleCost1Activity extends Activity implements View.OnClickListener, HandleCostBitmapAdapter.BitmapListener {

    /**
     * Permission request codes; onRequestPermissionsResult tells the two requests apart by these
     * values.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0;
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    /**
     * Activity request codes; onActivityResult branches on them and acts only on RESULT_OK
     * results.
     */
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_SPARE = 5;

    //image
    private GridView gridView;
    private HandleCostBitmapAdapter adapter;
    /**
     * Grid model: real images are entries built with true, and the add tile is an entry built with
     * false around defaultImageUri. addImage and onDeleteClicked keep the add tile as the last
     * entry whenever fewer than four images are held.
     */
    private List<HandleCostBitmapBo> bitmaps;

    /**
     * Local file paths of the chosen images, in the order they were added; its size decides
     * whether submit is enabled and how many uploads run.
     */
    private List<String> selectedPaths;

    private ImageView backButton;
    private TextView titleView;
    private Button submitButton;

    /**
     * Output target handed to the camera; it is not saved in instance state, so after recreation
     * onActivityResult rebuilds it from filePath.
     */
    private Uri captureUri = null;
    private Uri defaultImageUri;
    private String defaultImageUrl = "http://images.carshare.example/btn_photograph.png";

    /**
     * Absolute path of the camera output file, kept across recreation by onSaveInstanceState
     * because this activity may be destroyed while the camera app runs.
     */
    private String filePath;

    /**
     * Sent as illegalNo in the self-deal request; read from the "constant_data" extra and null if
     * the caller gave none.
     */
    private String illegalNo;

    /**
     * URLs returned by finished uploads; submitSelfDeal compares its size with the number of paths
     * to know when every upload is done.
     */
    private List<String> uploadedUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_cost_activity);
        KaiKaiApp.registerActivity(this);

        illegalNo = getIntent().getStringExtra("constant_data");

        initViews();

        // Storage permission is asked for up front because createImageFile writes the saved copies
        // under the external storage root.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }

    }

    private void initViews() {

        defaultImageUri = Uri.parse(defaultImageUrl);

        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.navTitle);
        titleView.setText("自行处理违章");

        selectedPaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();

        //image
        bitmaps = new ArrayList<>();
        // The list starts with only the add tile, so the first image is inserted at index 0, in
        // front of it.
        bitmaps.add(new HandleCostBitmapBo(false, defaultImageUri, ""));

        gridView = (GridView)findViewById(R.id.grid_img);
        adapter = new HandleCostBitmapAdapter(this, bitmaps, this);
        gridView.setAdapter(adapter);

    }

    /**
     * Enables submit only while at least one image path is held, and swaps the background drawable
     * to match.
     */
    private void updateSubmitButton(List<String> selectedPaths){
        if (selectedPaths.size() > 0){
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_select_address);
        }
        else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        }
    }

    @Override
    public void onDeleteClicked(int pos) {
        HandleCostBitmapBo bo = bitmaps.get(pos);
        // The entry's url is the path stored by addImage, so removing it by value keeps
        // selectedPaths in step with the grid.
        selectedPaths.remove(bo.getUrl());
        bitmaps.remove(pos);
        // If the last remaining entry is a real image, the list had been full with no add tile
        // (four images, now three), so a new add tile is appended; when an add tile is already
        // last, nothing is added.
        if (bitmaps.get(bitmaps.size() - 1).isTakeBitmap()){
            bitmaps.add(new HandleCostBitmapBo(false, defaultImageUri, ""));
        }
        adapter.notifyDataSetChanged();

        updateSubmitButton(selectedPaths);
    }

    @Override
    public void onAddClicked() {

        // Neither the back key nor outside touches dismiss the sheet; each of its items starts one
        // capture path.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // The camera may still need runtime permission; if so, the permission
                        // callback opens it once the permission is granted.
                        checkCameraPermission();
                    }
                })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                openGallery();
                            }
                        });

        sheetDialog.show();

    }

    private void checkCameraPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {

            openCamera();
        }
    }

    /**
     * Trace: at list sizes 1, 2 and 3 the new image is inserted before the last entry, the add
     * tile. At size 4, with three images plus the tile, the tile is dropped and the image
     * appended, leaving four images and no tile.
     */
    private void addImage(List<HandleCostBitmapBo> models,Uri uri,String urlPath){

        selectedPaths.add(urlPath);

        if (models.size() == 4){
            models.remove(models.size() - 1);
            models.add(new HandleCostBitmapBo(true, uri, urlPath));
        }
        else {
            models.add(models.size() - 1, new HandleCostBitmapBo(true, uri, urlPath));
        }

        updateSubmitButton(selectedPaths);
    }

    //打开相机并拍照
    private void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) { //判断内存卡是否可用
            // One fixed file in the app's external cache is reused for every capture; deleting and
            // recreating it gives the camera an empty file, and an IOException here is only
            // printed.
            File outFile = new File(getExternalCacheDir(), "image.jpg");//创建文件
            try {
                if (outFile.exists()) {
                    outFile.delete();//删除文件
                }
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                captureUri = FileProvider.getUriForFile(this,
                        "com.talvirio.kaikaitravel.fileprovider", outFile);
                filePath = outFile.getAbsolutePath();
            } else {
                captureUri = Uri.fromFile(outFile);
                filePath = captureUri.getPath();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);//告诉相机保存位置
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            ApiRequests.showToast(this,"内存卡不存在");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills filePath when it is empty, so a value already set in this instance is not
        // overwritten.
        if (TextUtils.isEmpty(filePath)) {
            filePath = savedInstanceState.getString("filePath");
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with an image MIME type lets a picker app return the chosen image's
        // Uri in the result's data.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // A storage grant needs no follow-up; only a denial is reported.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled captures or picks leave the grid and paths untouched.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Above API 21 the capture is loaded through its Uri and compressed with 200.0
                    // before saving; on older levels the file is decoded from filePath and saved
                    // without that compression step.
                    if (Build.VERSION.SDK_INT > 21) {
                        if (captureUri == null) {
                            captureUri = Uri.fromFile(new File(filePath));
                        }
                        // The copy goes to a new timestamped file, so the fixed capture file can
                        // be reused for the next shot.
                        File destFile = createImageFile();
                        Bitmap bitmap = ImageUtils.loadBitmap(this, captureUri);
                        bitmap = ImageUtils.compressBitmap(bitmap, 200.0);
                        destFile = ImageUtils.saveBitmapToFile(bitmap, destFile.getPath());
                        // The image is added only if the saved copy exists; the path of its file
                        // Uri is the string later uploaded.
                        if (destFile.exists()) {
                            Uri uri = Uri.fromFile(destFile);
                            addImage(bitmaps, uri, uri.getPath());
                            adapter.notifyDataSetChanged();
                        }
                    } else {

                        Bitmap bmp = ImageUtils.decodeFile(filePath);
                        File destFile = createImageFile();
                        destFile = ImageUtils.saveBitmapToFile(bmp, destFile.getPath());
                        if (destFile.exists()) {
                            Uri uri = Uri.fromFile(destFile);
                            addImage(bitmaps, uri, uri.getPath());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case REQUEST_GALLERY:
                    // The picked image's Uri is copied into a local file because the upload works
                    // from file paths.
                    Bitmap bmp = ImageUtils.loadBitmap(this, data.getData());
                    bmp = ImageUtils.compressBitmap(bmp, 200.0);
                    File destFile = ImageUtils.saveBitmapToFile(bmp, createImageFile().getPath());
                    if (destFile.exists()) {
                        Uri uri = Uri.fromFile(destFile);
                        addImage(bitmaps, uri, uri.getPath());
                        adapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }


    }

    /**
     * The quoted 'IMG' is a literal prefix; names have one-second resolution, so two saves within
     * the same second map to the same file.
     */
    private File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dateFormat.format(date) + ".jpg");
    }


    /**
     * Clearing uploadedUrls first makes the completion count in submitSelfDeal start from zero for
     * this attempt.
     */
    public void uploadImages(final List<String> paths) {
        uploadedUrls.clear();
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("上传中...");

        ApiRequests.sendFormRequest(this, 0, "https://wechat.carshare.example/wechat/cdn/qiniu/getToken.do",
                null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(HandleCost1Activity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(HandleCost1Activity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only a "200" code with parseable data continues; the early return
                            // leaves the loading dialog up for the uploads, while any other code
                            // or a JSON error falls through to dismiss it.
                            if (code.equals("200")) {
                                String data = jsonObject.getString("data");
                                JSONObject resultObject = new JSONObject(data);
                                String token = resultObject.getString("token");

                                uploadToQiniu(token, paths);

                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingDialogUtils.dismissLoading();
                    }
                }, true);
    }


    /**
     * Each put is asynchronous, so completions can arrive in any order, and uploadedUrls follows
     * completion order rather than selection order.
     */
    private void uploadToQiniu(String token, final List<String> paths) {
        //上传
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        for (final String uri : paths) {
            System.out.println("--------------------uri-------------------------" + uri);
            // The local path serves both as the file to send and as the storage key.
            uploadManager.put(uri, uri, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                if (response == null || response.equals("")) {
                                    LoadingDialogUtils.dismissLoading();
                                    return;
                                }

                                String code = response.optString("code", "");
                                // The response's data field is itself a JSON string; its key is
                                // appended to the public base address to form the stored URL.
                                if (code.equals("200")) {
                                    String data = response.optString("data", "");

                                    JSONObject dataObject = new JSONObject(data);
                                    String serverUrl = "https://p.carshare.example/" + dataObject.optString("key");
                                    uploadedUrls.add(serverUrl);

                                    // Called after each success; only the call that brings
                                    // uploadedUrls up to paths.size() goes on to submit.
                                    submitSelfDeal(uploadedUrls, paths.size());
                                } else {
                                    // A failed upload adds no URL, so the count stays short of
                                    // paths.size() and this attempt sends no submit.
                                    LoadingDialogUtils.dismissLoading();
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
     * size is the number of URLs expected; calls made while uploads are still pending return
     * without doing anything.
     */
    public void submitSelfDeal(final List<String> uploadedUrls, int size) {

        if (uploadedUrls.size() != size){
            return;
        }

        // Joins the URLs with commas, e.g. u1, u2 and u3 become "u1,u2,u3"; an empty list gives
        // "".
        String evidenceUrl = "";
        for (String url: uploadedUrls) {
            if (evidenceUrl.equals("")){
                evidenceUrl = url;
            }
            else {
                evidenceUrl = evidenceUrl + "," + url;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("illegalNo", illegalNo);
        params.put("agentCertificate", evidenceUrl);

        ApiRequests.sendJsonRequestTyped(this, 2, "https://api.carshare.example/gateway/invoice/api/v1.0/illegal/selfDeal",
                params, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(HandleCost1Activity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(HandleCost1Activity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is dismissed on every answer; code 200 opens the success
                        // screen and finishes this one, and any other code shows the server's msg.
                        LoadingDialogUtils.dismissLoading();
                        int code = jsonObject.optInt("code",-1);
                        if (code == 200){
                            Intent intent = new Intent(HandleCost1Activity.this,CostSubmitSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            ApiRequests.showToast(HandleCost1Activity.this,jsonObject.optString("msg"));
                        }
                    }
                },false);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnSubmit:
                // With no images the upload step is skipped and 0 is passed as the expected count,
                // so the post goes ahead only while uploadedUrls is empty, sending an empty
                // evidence string.
                if (selectedPaths.size() == 0){
                    submitSelfDeal(uploadedUrls, 0);
                    return;
                }
                uploadImages(selectedPaths);
                break;
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

}
