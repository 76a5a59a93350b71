/*
 * Collects vehicle photos for an order, uploads each one to Qiniu storage and then submits their
 * keys and URLs to the order's photo endpoint. onCreate copies the passed list of ImageNeedBo
 * entries and appends an empty slot. It then either marks every taken entry as uploading and
 * fetches a token to upload them all, or marks them as already uploaded. New shots arrive as
 * CameraTakePhotoFinishEvent on the main thread and are uploaded by list position, with a token
 * fetched first when none is cached. Upload callbacks update the uploading and upload-success
 * flags on the shared entries, and the confirm button is enabled only while every taken entry has
 * its success flag set.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.CameraTakePhotoFinishEvent;
import com.talvirio.kaikaitravel.leaserent.TakeCarWindowActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.adapter.ImageAdapter;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.ScrollHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTakeUploadActivity extends BaseActivity implements View.OnClickListener,ImageAdapter.ImageActionListener{

    TextView titleText;
    ImageView backImageView;
    TextView topRightText;
    Button confirmButton;

    private MyGridView gridView;
    private ImageAdapter imageAdapter;

    /**
     * imageNeeds backs the grid and holds the same entry objects as originalImageNeeds plus any
     * extra slots; after onCreate, originalImageNeeds is read only by the bulk upload in
     * startUpload.
     */
    private List<ImageNeedBo> imageNeeds, originalImageNeeds;
    HashMap<String,String> extraParams;
    /**
     * Fetched once and cached; later uploads reuse it, and a new fetch happens only while it is
     * still null.
     */
    String uploadToken;

    UploadManager uploadManager;

    CarOrderDetailBo carOrder;
    String orderInfo, orderId;

    /**
     * Only the value 0 shows the skip button; the default of -1, used when the extra is missing,
     * keeps it hidden.
     */
    int forcedPictures;             //是否是强制拍照

    ScrollView scrollView;
    EditText remarkEdit;
    String remark;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; refreshItem posts to it to
     * redraw the grid.
     */
    private Handler refreshHandler;

    /**
     * addPlaceholderImages appends no slot once the list size equals this value.
     */
    int maxImageCount=9;
    /**
     * A value of 1 means the passed photos start out flagged as uploaded and none are sent again;
     * any other value, including the default -1, uploads every taken passed entry on open.
     */
    int submitPhotosFlag=-1;

    // position value meaning "every image"
    int allPositions = -1;
    // position value meaning "no image, only refresh"
    int skipPosition = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);
        // Matched by the unregister in onDestroy, so camera events are received only while the
        // activity exists.
        EventBus.getDefault().register(this);

        carOrder = (CarOrderDetailBo) getIntent().getSerializableExtra("constant_data");
        orderInfo= getIntent().getStringExtra("constant_data1");
        orderId= getIntent().getStringExtra("constant_data2");
        originalImageNeeds = getIntent().getParcelableArrayListExtra("imageNeedBos");
        forcedPictures = getIntent().getIntExtra("isForcedPictures",-1);
        submitPhotosFlag = getIntent().getIntExtra("isSubmitPhotos",-1);
        remark = getIntent().getStringExtra("remark");

        imageNeeds = new ArrayList<>();
        extraParams = new HashMap<>();
        // With no list in the intent, imageNeeds stays empty and gets no placeholder slot.
        if(originalImageNeeds != null){
            // addAll copies references, so flag changes made through either list are seen through
            // the other.
            imageNeeds.addAll(originalImageNeeds);
            addPlaceholderImages(imageNeeds);
        }

        for(ImageNeedBo bo : imageNeeds){
            System.out.println("需要上传图片对象：：："+bo.toString());
        }

        // All uploads go through this one manager with its fixed zone.
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        uploadManager = new UploadManager(config);

        titleText = (TextView)findViewById(R.id.navTitle);
        titleText.setText("车辆照片");

        backImageView = (ImageView)findViewById(R.id.navBtnBack);
        backImageView.setOnClickListener(this);

        topRightText = (TextView)findViewById(R.id.navTopBtnRight);
        if(forcedPictures == 0){
            topRightText.setVisibility(View.VISIBLE);
            topRightText.setText("跳过");
            topRightText.setOnClickListener(this);
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ScrollHelper.attach(this,scrollView);

        remarkEdit = (EditText)findViewById(R.id.edt_remark);
        if(remark != null){
            remarkEdit.setText(remark);
        }
        confirmButton = (Button)findViewById(R.id.btn_confim);
        confirmButton.setOnClickListener(this);
        gridView = (MyGridView)findViewById(R.id.gridview);
        // imageNeeds itself is handed to the adapter, and this class calls notifyDataSetChanged
        // after changing it.
        imageAdapter = new ImageAdapter(this,imageNeeds,false,this);
        gridView.setAdapter(imageAdapter);

        // Default path: taken entries get uploading set and success cleared, so confirm starts
        // disabled until the bulk upload reports back.
        if (submitPhotosFlag != 1){
            broadcastScan(imageNeeds);
            setImageChecked(true,allPositions);
            setImageEnabled(false,allPositions);
            updateSubmitButton();
            // With allPositions, startUpload sends every taken passed entry once the token
            // arrives.
            fetchUploadToken(allPositions);
        }else{
            setImageChecked(false,allPositions);
            setImageEnabled(true,allPositions);
            updateSubmitButton();
            // With skipPosition no entry is touched; the token is only cached for later shots and
            // the grid is refreshed.
            fetchUploadToken(skipPosition);
        }

        // Assigned after the token request is sent; refreshItem depends on it, so request
        // callbacks must not run before onCreate returns.
        refreshHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                imageAdapter.notifyDataSetChanged();
            }
        };

    }

    /**
     * Sends one media-scanner broadcast per entry so the files that already exist are scanned.
     */
    private void broadcastScan(List<ImageNeedBo> imageNeeds) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        for(ImageNeedBo imageNeedBo:imageNeeds){
            if(imageNeedBo.getImageUri() != null){
                scanFileIntent.setData(imageNeedBo.getImageUri());
            }
            sendBroadcast(scanFileIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * For lists of three or fewer it always appends an UNNEED slot; for longer lists only when the
     * last entry is a NEED entry or has been taken, so a still-empty trailing slot is not
     * duplicated. Example: four NEED entries gain a fifth UNNEED slot; calling again adds nothing
     * because that slot is last and not taken; taking a photo in it adds a sixth. A list of
     * exactly maxImageCount entries gains nothing.
     */
    private void addPlaceholderImages(List<ImageNeedBo> imageNeeds){
        if(imageNeeds.size() != maxImageCount){
            if(imageNeeds.size() <= 3){
                imageNeeds.add(new ImageNeedBo(false,null,"UNNEED",false));
            }else{
                ImageNeedBo imageNeedBo = imageNeeds.get(imageNeeds.size()-1);
                if ("NEED".equals(imageNeedBo.getImageType())) {
                    imageNeeds.add(new ImageNeedBo(false,null,"UNNEED",false));
                }else if (imageNeedBo.getTaked()){
                    imageNeeds.add(new ImageNeedBo(false,null,"UNNEED",false));
                }
            }

        }
    }

    /**
     * The event's position indexes imageNeeds. Filling an UNNEED slot marks it taken and opens the
     * next slot. The entry is then flagged uploading and not successful, which disables confirm
     * until its upload completes. The file path serves as both the local file and the storage key.
     */
    public void onEventMainThread(CameraTakePhotoFinishEvent event) {

        Uri shootUri = event.getImageUri();
        int position = event.getPosition();
        scanMediaFile(shootUri);
        ImageNeedBo imageNeedBo = imageNeeds.get(position);
        imageNeedBo.setImageUri(shootUri);
        if ("UNNEED".equals(imageNeedBo.getImageType())) {
            imageNeedBo.setTaked(true);
            addPlaceholderImages(imageNeeds);
        }
        setImageChecked(true,position);
        setImageEnabled(false,position);
        updateSubmitButton();

        if(uploadToken == null){
            fetchUploadToken(position);
        }else{
            uploadFile(uploadManager,uploadToken,shootUri.getPath(),shootUri.getPath(),position);
        }

    }

    /**
     * Asks the media scanner to scan the new photo.
     */
    private void scanMediaFile(Uri shootUri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(shootUri);
        this.sendBroadcast(intent);
    }

    /**
     * The position is passed along unchanged; onEventMainThread uses event positions as indices
     * into imageNeeds, so they must still match the list when a shot comes back.
     */
    @Override
    public void onImageClick(int position, boolean isImagePreview, Uri imageUri) {
        Intent intent = new Intent(this,CameraOneActivity.class);
        intent.putExtra("isImagePreview",isImagePreview);
        intent.putExtra("imageUri", imageUri);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Removing shifts every later index down by one. A placeholder is re-added if needed, and the
     * button is re-evaluated since the removed entry may have been the last one not yet uploaded.
     * Upload successes still land on the right entry because they are matched by key rather than
     * by position.
     */
    @Override
    public void onRemove(int position) {

        imageNeeds.remove(position);
        addPlaceholderImages(imageNeeds);
        imageAdapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    /**
     * Only the uploading flag is set again and the success flag is left unchanged. The key is
     * getImageUriStr, which must equal the path used at capture for onUploadSuccess to match it.
     */
    @Override
    public void onRetry(int position) {
        final ImageNeedBo imageNeedBo = imageNeeds.get(position);
        setImageChecked(true,position);
        if(uploadToken ==null){
            fetchUploadToken(position);
        }else{
            uploadFile(uploadManager,uploadToken,imageNeedBo.getImageUriStr(),imageNeedBo.getImageUriStr(),position);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_confim:
                // Logs an analytics event, then builds params from the current list and the remark
                // text.
                MobclickAgent.onEvent(this,"hourly_owncar_open_takepictures_sumbit");
                submitPhotos(buildSubmitParams());
                break;
            // Skip leaves without submitting and sends the same three extras as the success path
            // of submitPhotos.
            case R.id.navTopBtnRight:
                intent = new Intent(this,TakeCarWindowActivity.class);
                intent.putExtra("constant_data", carOrder.getCarInfo().getCarKeyUrl());
                intent.putExtra("constant_data1", orderInfo);
                intent.putExtra("constant_data2", orderId);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The ? in the path is filled with orderId. Only a JSON code of 200 moves on to
     * TakeCarWindowActivity; for any other code this listener does nothing. Errors dismiss the
     * loading dialog and show a network or server toast depending on the Volley error type.
     */
    public void submitPhotos(Map<String,String> params) {
        String submitByPhotoUrl = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/orders/?/photoGraph", orderId);
        ApiRequests.sendJsonRequestTyped(this, 2, submitByPhotoUrl, params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismissLoading();
                if (volleyError instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(PhotoTakeUploadActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(PhotoTakeUploadActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optInt("code", -1) == 200) {
                    Intent intent = new Intent(PhotoTakeUploadActivity.this, TakeCarWindowActivity.class);
                    intent.putExtra("constant_data", carOrder.getCarInfo().getCarKeyUrl());
                    intent.putExtra("constant_data1", orderInfo);
                    intent.putExtra("constant_data2", orderId);
                    startActivity(intent);
                    finish();
                }
            }
        }, true);
    }

    /**
     * position says what follows the token: an index uploads that entry, allPositions uploads all
     * taken passed entries, and skipPosition only refreshes the grid. Every failure path (HTTP
     * error, non-200 code or malformed JSON) resets the target through refreshItem(false,
     * position). The data field may be a nested object or a JSON string, since getString returns
     * its text either way before it is parsed for the token.
     */
    public void fetchUploadToken(final int position) {

        ApiRequests.sendFormRequest(this, 0, "https://web.rental.example/wechat/cdn/qiniu/getToken.do", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismissLoading();
                refreshItem(false,position);
                if (volleyError instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(PhotoTakeUploadActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(PhotoTakeUploadActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.getString("code").equals("200")) {
                        String data = object.getString("data");
                        JSONObject obj = new JSONObject(data);
                        uploadToken = obj.getString("token");
                        startUpload(position);
                    } else {
                        refreshItem(false,position);
                    }
                } catch (JSONException e) {
                    refreshItem(false,position);
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Callers pass the same path as both the file to read and the storage key. The completion
     * handler hops to the UI thread before touching entries or views, and the loading dialog is
     * dismissed at the end of every outcome.
     */
    private void uploadFile(UploadManager uploadManager, String uploadToken, String key, String fileName, int position){
        uploadManager.put(key, fileName, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null body resets the entry at position without
                                    // re-evaluating the button.
                                    if (response != null && !response.equals("")) {
                                        //检查获取返回码
                                        if(response.optString("code","").equals("200")){
                                            //检查获取返回data字段
                                            String data = response.optString("data","");
                                            // An empty or non-JSON data string throws here and
                                            // falls to the catch, which resets the entry like any
                                            // other failure.
                                            JSONObject object = new JSONObject(data);
                                            String md5 = object.optString("key");
                                            String url = "https://img.rental.example/" + object.optString("key");
                                            // position is passed, but matching is by the returned
                                            // key, so every entry with that path is updated.
                                            onUploadSuccess(md5, url, position);
                                        }else{
                                            refreshItem(false,position);
                                        }
                                        // Runs after both a success and a non-200 code so the
                                        // button follows the new flags.
                                        updateSubmitButton();
                                    } else {
                                        refreshItem(false,position);
                                    }
                                } catch (JSONException e) {
                                    refreshItem(false,position);
                                    e.printStackTrace();
                                }
                                LoadingDialogUtils.dismissLoading();
                            }
                        });

                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // percent is a fraction from 0 to 1; multiplying by 1000 and dividing by
                        // 10 scales it by 100, so 0.4567 becomes 45.67 and rounds to 46.
                        int percentFractionDigit1 = (int) Math.round(percent * 1000 / 10);
                        updateProgress(key, percentFractionDigit1);
                    }
                }, null));
    }

    /**
     * Sets the uploading flag on one entry or, for allPositions, on all entries; entries not taken
     * are never changed. position must be allPositions or a valid index, so skipPosition has to be
     * filtered out first, as refreshItem does.
     */
    private void setImageChecked(boolean isChecked,int position){
        if(isChecked){
            if(position == allPositions){
                for(ImageNeedBo imageNeedBo:imageNeeds){
                    if(imageNeedBo.getTaked()){
                        imageNeedBo.setIsUploading(true);
                    }
                }
            }else{
                ImageNeedBo imageNeedBo = imageNeeds.get(position);
                if(imageNeedBo.getTaked()){
                    imageNeedBo.setIsUploading(true);
                }
            }
        }else{
            if(position == allPositions){
                for(ImageNeedBo imageNeedBo:imageNeeds){
                    if(imageNeedBo.getTaked()){
                        imageNeedBo.setIsUploading(false);
                    }
                }
            }else{
                ImageNeedBo imageNeedBo = imageNeeds.get(position);
                if(imageNeedBo.getTaked()){
                    imageNeedBo.setIsUploading(false);
                }
            }
        }
    }

    /**
     * Same shape as setImageChecked but for the upload-success flag, which allPhotosReady reads to
     * decide the confirm button.
     */
    private void setImageEnabled(boolean isChecked,int position){
        if(isChecked){
            if(position == allPositions){
                for(ImageNeedBo imageNeedBo:imageNeeds){
                    if(imageNeedBo.getTaked()){
                        imageNeedBo.setIsUploadSuss(true);
                    }
                }
            }else{
                ImageNeedBo imageNeedBo = imageNeeds.get(position);
                if(imageNeedBo.getTaked()){
                    imageNeedBo.setIsUploadSuss(true);
                }
            }
        }else{
            if(position == allPositions){
                for(ImageNeedBo imageNeedBo:imageNeeds){
                    if(imageNeedBo.getTaked()){
                        imageNeedBo.setIsUploadSuss(false);
                    }
                }
            }else{
                ImageNeedBo imageNeedBo = imageNeeds.get(position);
                if(imageNeedBo.getTaked()){
                    imageNeedBo.setIsUploadSuss(false);
                }
            }
        }
    }

    /**
     * Called with false on every failure, which clears both the uploading and success flags for
     * the target. The redraw goes through refreshHandler, and the submit button is not
     * re-evaluated here.
     */
    private void refreshItem(boolean isChecked,int position){
        if(position != skipPosition){
            setImageChecked(isChecked,position);
            setImageEnabled(isChecked,position);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Each entry whose path equals the returned key gets the public URL, loses its uploading flag
     * and gains its success flag. indexOf turns the matched entry back into a position for the
     * flag setters.
     */
    private void onUploadSuccess(String md5, String url, int position){
        for (ImageNeedBo imageNeedBo : imageNeeds) {
            // An entry is matched by its file path, the key the upload was stored under.
            if (md5.equals(imageNeedBo.getImageUriStr())) {
                imageNeedBo.setUploadUri(url);
                setImageChecked(false,imageNeeds.indexOf(imageNeedBo));
                setImageEnabled(true,imageNeeds.indexOf(imageNeedBo));
            }
        }
    }

    /**
     * Only taken entries are included, keyed by their current index as a string. Taken entries at
     * 0 and 2 give keys "0" and "2" in both maps, and the indices follow the list after any
     * removals. Both maps are serialized to JSON strings with fastjson and sent with the remark
     * text.
     */
    private Map<String,String> buildSubmitParams(){
        Map<String,String> params = new HashMap<>();
        Map<String,String> md5Map = new HashMap<>();
        Map<String,String> photoUrls = new HashMap<>();
        for(int i=0;i<imageNeeds.size();i++){
            ImageNeedBo imageNeedBo = imageNeeds.get(i);
            if (imageNeedBo.getTaked()){
                md5Map.put(i+"",imageNeedBo.getImageMd5());
                photoUrls.put(i+"",imageNeedBo.getUploadUri());
            }
        }
        String photosMd5 = com.alibaba.fastjson.JSON.toJSONString(md5Map);
        String photoUrl = com.alibaba.fastjson.JSON.toJSONString(photoUrls);
        params.put("remark",remarkEdit.getText().toString());
        params.put("photosMd5",photosMd5);
        params.put("photosUrl",photoUrl);
        return params;
    }

    /**
     * Keys are matched against each entry's file path, the same value passed as the upload key.
     * The adapter is notified on every pass of the loop.
     */
    private void updateProgress(String key, int percent){
        for(ImageNeedBo imageNeedBo : imageNeeds){
            if(key.equals(imageNeedBo.getImageUriStr())){
                imageNeedBo.setProgress(percent);

            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For an index, only that entry is uploaded, with its path read from imageNeeds.
     */
    private void startUpload(int position){
        if(position == skipPosition){
            imageAdapter.notifyDataSetChanged();
        }else if( position == allPositions ){
            // Only the passed entries of originalImageNeeds that hold an image are uploaded, and
            // every upload gets position -1, so a failure resets all entries.
            for(int i=0;i<originalImageNeeds.size();i++){
                ImageNeedBo imageNeedBo = originalImageNeeds.get(i);
                if(!imageNeedBo.getTaked()){
                    continue;
                }
                uploadFile(uploadManager,uploadToken,imageNeedBo.getImageUriStr(),imageNeedBo.getImageUriStr(),position);
            }
        }else{
            ImageNeedBo imageNeedBo = imageNeeds.get(position);
            uploadFile(uploadManager,uploadToken,imageNeedBo.getImageUriStr(),imageNeedBo.getImageUriStr(),position);
        }

    }

    /**
     * True when no taken entry lacks the success flag, so an empty list or one with nothing taken
     * counts as ready and enables confirm.
     */
    private boolean allPhotosReady(){
        boolean isReady=true;
        for(ImageNeedBo imageNeedBo : imageNeeds){
            if(imageNeedBo.getTaked() && !imageNeedBo.getIsUploadSuss()){
                isReady = false;
            }
        }
        return isReady;
    }

    /**
     * Sets both the enabled state and the background, so the button's look always matches whether
     * it can be pressed.
     */
    private void updateSubmitButton(){
        if(!allPhotosReady()){
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        }else{
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.btn_select_address);
        }
    }
}
