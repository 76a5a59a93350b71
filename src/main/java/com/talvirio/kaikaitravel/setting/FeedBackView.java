/*
 * Collects a written feedback message plus up to three photos, from the camera or the gallery, and
 * posts them with the user's city to a feedback endpoint. The grid is backed by imageList through
 * ImageItemAdapter; while there is room it ends with a placeholder "add photo" entry, and
 * filePaths holds the local paths of the attached images. Each captured or picked image is saved
 * as a timestamped JPEG before addImage puts it in both lists. With images, submit fetches an
 * upload token, uploadToQiniu uploads every path and collects the returned URLs in uploadedUrls,
 * and the last success calls submitFeedback. Without images, submitFeedback runs at once, and a
 * successful reply resets the text and the grid.
 */
package com.talvirio.kaikaitravel.setting;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.bo.HandleCostBitmapBo;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.leaserent.view.ActionSheetDialog;
import com.talvirio.kaikaitravel.setting.actions.DialogHelper;
import com.talvirio.kaikaitravel.setting.adapter.ImageItemAdapter;
import com.talvirio.kaikaitravel.utils.ImageUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:反馈界面
 */
public class FeedBackView extends BaseActivity implements View.OnClickListener ,ImageItemAdapter.ImageActionListener  {
    /**
     * Codes 0 and 1 come back through onRequestPermissionsResult; 3 and 4 come back through
     * onActivityResult, where they tell a camera result from a gallery result.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0;
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    private final static int CAPTURE_REQUEST = 3;//拍照返回
    private final static int PICK_IMAGE_REQUEST = 4;//从相冊选取照片返回
    /**
     * Caps the attached photos and also sets how many imageN form fields submitFeedback sends.
     */
    private final static int MAX_IMAGE_COUNT = 3;
    private ImageView backButton;
    private ImageView telButton;
    private TextView titleText;

    private TextView timeText;
    private EditText feedbackEdit;
    private Calendar calendar;

    private GridView imageGrid;
    private ImageItemAdapter imageAdapter;
    private List<HandleCostBitmapBo> imageList;
    private Uri defaultImageUri;
    /**
     * Parsed into defaultImageUri, which is the image of the placeholder "add photo" cell in the
     * grid.
     */
    private String photoButtonUrl = "http://cdn.carrental.example/btn_photograph.png";

    //图片相关
    private String filePath;
    /**
     * Set by openCamera to the camera output file. filePath is also written to the saved instance
     * state, so the capture can still be read if the activity is recreated while the camera is
     * open.
     */
    private Uri captureUri = null;
    /**
     * Local paths of the attached images. addImage adds to it, onRemoveImage removes by value, and
     * uploadToQiniu uploads each one.
     */
    private List<String> filePaths;
    /**
     * Public URLs of finished uploads, appended in the order the upload callbacks complete rather
     * than the order of filePaths.
     */
    private List<String> uploadedUrls;

    /**
     * Read once in submit, so submitFeedback sends that text even when it runs later from an
     * upload callback.
     */
    private String feedbackContent;//反馈内容
    /**
     * 获取焦点,隐藏文本
     */
    private View.OnFocusChangeListener hintToggleListener =  new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the hint is moved into the view's tag and cleared; on blur it is read back
            // from the tag. The EditText must have a hint, and it must gain focus before it loses
            // it, or the tag is null.
            EditText v_edit = (EditText)v;
            if (hasFocus) {
                v_edit.setTag(v_edit.getHint().toString());
                v_edit.setHint("");
            } else {
                v_edit.setHint(v_edit.getTag().toString());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedd_back_view);
        initViews();
    }


    /**
     * 监听：接收登录页返回事件，关闭页面
     */
    public void onEventMainThread(LoginViewBackKeyEvent event) {
        finish();
    }


    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onClick(View view) {
        // Back hides the keyboard before finishing. The top-right phone icon opens the
        // customer-service call dialog.
        switch (view.getId()) {
            case R.id.navBtnBack:
                DialogHelper.hideKeyboard(view,this);
                finish();
                break;
            case R.id.navTopRight://客服电话
                DialogHelper.showCallServiceDialog(this);
                break;
        }
    }
    @Override
    public void onRemoveImage(int position) {
        // The path is removed by value, then the grid entry is removed. If the new last entry is
        // an image, the placeholder is appended again. Example: [img, img, img] minus index 1
        // gives [img, img], and the last is an image, so it becomes [img, img, +]. [img, +] minus
        // index 0 gives [+], and nothing is appended.
        HandleCostBitmapBo vo =  imageList.get(position);
        filePaths.remove(vo.getUrl());
        imageList.remove(position);
        if(imageList.get(imageList.size()-1).isTakeBitmap()){//最后一张是图片时，补回拍照按钮
            imageList.add(new HandleCostBitmapBo(false,defaultImageUri,""));
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddImage() {

        // The camera option goes through the permission check first. The gallery option opens the
        // picker directly.
        new ActionSheetDialog(FeedBackView.this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        FeedBackView.this.checkCameraPermission();
                    }
                }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Black,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        FeedBackView.this.openGallery();
                    }
                }).show();
    }



    /**
     * Called after a successful submission. It returns both path lists and the grid to the state
     * initViews builds: only the placeholder.
     */
    private void resetImages(){
        filePaths.clear();
        uploadedUrls.clear();
        imageList.clear();
        imageList.add(new HandleCostBitmapBo(false,defaultImageUri,""));
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the title bar and wires the buttons. The grid starts with only the placeholder. The
     * time label is formatted once, when the page opens, and is not refreshed.
     */
    private void initViews(){
        telButton = findViewById(R.id.navTopRight);
        telButton.setVisibility(View.VISIBLE);
        telButton.setImageResource(R.mipmap.tel_app);
        telButton.setOnClickListener(this);
        backButton = findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.navTitle);
        titleText.setText("问题反馈");

        timeText = findViewById(R.id.textView4);
        feedbackEdit = findViewById(R.id.editText);
        feedbackEdit.setOnFocusChangeListener(hintToggleListener);

        defaultImageUri = Uri.parse(photoButtonUrl);
        imageList = new ArrayList<>();
        imageList.add(new HandleCostBitmapBo(false,defaultImageUri,""));
        imageGrid = findViewById(R.id.grid_img);
        imageAdapter = new ImageItemAdapter(this,imageList,this);
        imageGrid.setAdapter(imageAdapter);

        filePaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();

        calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        timeText.setText(formatter.format(calendar.getTime()));
    }

    /**
     * 提交反馈
     * @param view
     */
    public void submit(View view){
        // TextUtils.isEmpty rejects only empty text, so text made only of spaces passes. The
        // loading dialog shown here is dismissed on the error and reply paths of the token
        // request, the uploads and the final post.
        MobclickAgent.onEvent(this, "hourly_idea_post");
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0); //强制隐藏键盘


        feedbackContent = feedbackEdit.getText().toString();
        if(TextUtils.isEmpty(feedbackContent)) {
            ApiRequests.showToast(this,"请输入有效的反馈内容");
            return;
        }
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("正在提交数据...");
        //上传图片
        if (filePaths.size() > 0) {
            // Emptied so URLs from an earlier failed attempt do not count toward the total that
            // triggers submitFeedback.
            uploadedUrls.clear();
            uploadImages(filePaths);
        }else {//没有图片直接提交数据
            submitFeedback();
        }
    }
    /**
     * If the camera permission is missing, it is requested, and the flow resumes in
     * onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
        } else {
            openCamera();
        }
    }


    /**
     * Relies on the last entry being the placeholder whenever the list is below MAX_IMAGE_COUNT.
     * Example: [img, img, +] has size 3, so the placeholder is dropped and the image is appended,
     * giving three images and no button. [+] has size 1, so the image is inserted before the
     * placeholder, giving [img, +]. The caller must notify the adapter.
     */
    private  void addImage(List<HandleCostBitmapBo> lists, Uri uri, String filePath1){
        filePaths.add(filePath1);//用于之后上传
        if (lists.size()==MAX_IMAGE_COUNT){ //添加后图片已满，移除拍照按钮
            lists.remove(lists.size()-1);
            lists.add(new HandleCostBitmapBo(true,uri,filePath1));
        }
        else{
            lists.add(lists.size()-1, new HandleCostBitmapBo(true,uri,filePath1));
        }
    }

    /**
     * The single capture file image.jpg in the external cache directory is deleted and created
     * again for each capture. An IOException is only logged.
     */
    private void openCamera() {
        //判断内存卡是否存在，否则无法拍照
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ApiRequests.showToast(this,"内存卡不存在");
            return;
        }
        File file = new File(getExternalCacheDir(), "image.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();//创建新文件
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri =  FileProvider.getUriForFile(
                    this, "com.talvirio.kaikaitravel.fileprovider", file);
            filePath=file.getAbsolutePath();
        } else {
            captureUri = Uri.fromFile(file);
            filePath=captureUri.getPath();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, CAPTURE_REQUEST);
    }

    //记录系统销毁前用户操作的相关数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath",filePath);
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A value already set is kept. Otherwise the path saved in onSaveInstanceState is
        // restored, so onActivityResult can find the captured file.
        if (TextUtils.isEmpty(filePath)){
            filePath=savedInstanceState.getString("filePath");
        }
    }

    private void openGallery() {
        // Result arrives as PICK_IMAGE_REQUEST, with the chosen content URI in data.getData().
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST: {//相机权限请求返回结果
                // A grant continues straight into openCamera, so the user does not need to tap the
                // option again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case STORAGE_PERMISSION_REQUEST: {//读写SD卡权限请求返回后
                // A storage grant needs no follow-up; only a denial is reported.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {//授权成功
                } else
                {//授权失败
                    Toast.makeText(this, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on. A cancelled camera or picker leaves the grid unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CAPTURE_REQUEST: {//拍照返回后
                    // captureUri is not saved with the instance state, so after recreation it is
                    // null and is rebuilt from the restored filePath. The image is compressed with
                    // ImageUtils.compressFile and written to a new timestamped file, and that
                    // file's path is what gets uploaded.
                    if (Build.VERSION.SDK_INT > 21) {
                        if (captureUri == null) {
                            captureUri = Uri.fromFile(new File(filePath));
                        }
                        //压缩图片，并保存压缩后的图片
                        Bitmap bp=ImageUtils.compressFile(ImageUtils.uriToFile(this, captureUri),200.0);
                        File saveFile=ImageUtils.saveBitmapToFile(bp,createTimestampFile().getPath());
                        if (saveFile.exists()) {
                            Uri saveUri = Uri.fromFile(saveFile);
                            addImage(imageList, saveUri, saveUri.getPath());
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //读取拍照图片并保存
                        File saveFile=ImageUtils.saveBitmapToFile(ImageUtils.decodeFile(filePath),createTimestampFile().getPath());
                        if(saveFile.exists()){
                            Uri in = Uri.fromFile(saveFile);//返回图片路径生成Uri;
                            addImage(imageList, in, in.getPath());
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case PICK_IMAGE_REQUEST: {//选取相冊返回
                    //压缩图片，并保存压缩后的图片
                    Bitmap bp=ImageUtils.compressFile(ImageUtils.uriToFile(this, data.getData()),200.0);
                    File saveFile=ImageUtils.saveBitmapToFile(bp,createTimestampFile().getPath());
                    if(saveFile.exists()){
                        Uri in = Uri.fromFile(saveFile);//返回图片路径生成Uri;
                        addImage(imageList, in, in.getPath());
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {//返回
            //用户取消选择，保留当前页面
        }
    }
    /**
     * 根据系统时间、前缀、后缀产生一个文件
     */
    private File createTimestampFile() {
        // Names the file "IMG_" followed by the date and time to the second, in the external
        // storage root. Two saves within the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(),format.format(date) + ".jpg");
    }

    /**
     * 获取上传token后上传图片
     * @param paths 上传的图片路径
     */
    public void uploadImages(final List<String> paths) {
        // Request method 0 is Volley's GET. A network failure and a server failure show different
        // toasts.
        LoadingDialogUtils.showLoading(this);
        LoadingDialogUtils.setLoadingText("上传中...");
        ApiRequests.sendFormRequest(this,
                0,
                "https://wechat.carrental.example/wechat/cdn/qiniu/getToken.do",
                null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if(error instanceof NetworkError)
                            ApiRequests.showToast(FeedBackView.this, R.string.networkconnecterror);
                        else
                            ApiRequests.showToast(FeedBackView.this, R.string.remoteserverexception);
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            // The token is nested: "data" holds a JSON string whose "token" field
                            // is read. On success the loading dialog stays up for the uploads. A
                            // non-200 code or a parse error dismisses it, and nothing is uploaded.
                            if (obj.getString("code").equals("200")) {
                                String body = obj.getString("data");
                                JSONObject json = new JSONObject(body);
                                String token = json.getString("token");
                                uploadToQiniu(token,paths);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingDialogUtils.dismissLoading();
                    }
                }
                ,true);
    }

    /**
     * 上传图片到七牛
     * @param token 七牛上传token
     * @param paths 上传的图片路径
     */
    private void uploadToQiniu(final String token,final List<String> paths){
        // Starts all uploads at once, one per path, using the path itself as the storage key, with
        // the FixedZone.zone2 region configuration.
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        final UploadManager uploadManager = new UploadManager(config);
        for(String s:paths) {
            System.out.println("--------------------uri-------------------------"+s);
            uploadManager.put(s,s, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                // A success reply carries "code" "200" and a "data" string holding
                                // the stored key. The public URL is a fixed host plus that key.
                                if (null != response && !response.equals("")) {
                                    String code = response.optString("code", "");
                                    if (code.equals("200")){
                                        String content = response.optString("data", "");
                                        JSONObject data = new JSONObject(content);
                                        String url = "https://p.carrental.example/"+data.optString("key");
                                        uploadedUrls.add(url);
                                        // Only the callback that brings the count up to
                                        // paths.size() submits. Example: with 3 paths and one
                                        // failed upload, the count stops at 2 and submitFeedback
                                        // never runs; the failure dismisses the loading dialog.
                                        if (uploadedUrls.size() == paths.size()) {
                                            submitFeedback();
                                        }
                                        return;
                                    }
                                    // Any code other than "200" dismisses the loading dialog.
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoadingDialogUtils.dismissLoading();
                        }
                    }, null);
        }
    }


    /**
     * Opens the same customer-service dialog as the top-right icon; its View parameter lets it
     * serve as a click handler.
     */
    public void telephoneCall(View v){
        DialogHelper.showCallServiceDialog(this);

    }

    /**
     * 提交内容
     */
    private void submitFeedback(){
        // Sends the text saved in submit, plus the uploaded URLs read from uploadedUrls.
        Map<String, String> params = new HashMap<>();
        params.put("feedbackContent",feedbackContent);
        // Always sends image1 to image3. Slots beyond the number of uploaded URLs are sent
        // empty.
        for(int i=1;i<MAX_IMAGE_COUNT+1;i++) {
            if(uploadedUrls.size() >= i) {
                params.put("image" + i, uploadedUrls.get(i - 1));
            } else {
                params.put("image" + i, "");
            }
        }
        //添加城市名和城市code
        String cityName = PreferenceUtils.getString("cityName","长春市");
        // A stored city name or code that is missing or empty falls back to the same defaults.
        if (TextUtils.isEmpty(cityName)){
            cityName = "长春市";
        }
        String cityCode = PreferenceUtils.getString("cityCode","0431");
        if (TextUtils.isEmpty(cityCode)){
            cityCode = "0431";
        }
        params.put("cityCode",cityCode);
        params.put("cityName",cityName);

        ApiRequests.postForm(this, "https://api.carrental.example/web/member/feedbackadd.ihtml", params,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if(error instanceof NetworkError)
                            ApiRequests.showToast(FeedBackView.this, R.string.networkconnecterror);
                        else
                            ApiRequests.showToast(FeedBackView.this, R.string.remoteserverexception);
                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even if the reply
                        // is not valid JSON. A parse error is only logged.
                        LoadingDialogUtils.dismissLoading();
                        //code为200时，返回提交成功
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if ("200".equals(code)) {
                                // On success the field is cleared, the success dialog is shown,
                                // and the grid is reset so the next feedback starts empty.
                                feedbackEdit.setText("");
                                feedbackEdit.clearFocus();
                                DialogHelper.showFeedbackSuccess(FeedBackView.this);
                                resetImages();
                            }else{
                                ApiRequests.showToast(FeedBackView.this,"意见提交不成。");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
