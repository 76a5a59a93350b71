/*
 * Shows a grid of vehicle photos for a rental return, uploads each taken photo to Qiniu cloud
 * storage, then submits the photo URLs and digests with a remark for the order. Entries arrive in
 * the intent and are padded with an empty optional slot by padPhotoList. Camera events, retries
 * and removals then change them, each setting two per-entry flags, isUploading and isUploadSuss,
 * through setPhotoDone and setPhotoEditable. An upload token is fetched lazily and cached, and
 * startUpload then uploads one entry or all taken ones. A successful submit or a skip opens
 * ReturnCarCheckUpActivity with the same three order extras.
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
import com.android.volley.error.NetworkError;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.CameraTakePhotoFinishEvent;
import com.talvirio.kaikaitravel.leaserent.ReturnCarCheckUpActivity;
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

/**
 * Acts as the adapter's action listener, so grid taps, removals and retries come back here; the
 * positions it receives are indices into mData, the list handed to the adapter.
 */
public class PhotoReturnUploadActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.ImageActionListener {

    private ImageAdapter mAdapter;
    /**
     * Backs the grid; holds the photos passed in plus empty UNNEED slots appended by padPhotoList.
     */
    private List<ImageNeedBo> mData;
    private List<ImageNeedBo> initialPhotos;
    private Handler mHandler;
    TextView title;
    ImageView back;
    EditText remarkEdit;
    TextView skipButton;
    /**
     * From the isForcedPictures extra; only 0 makes the skip button visible, and any other value,
     * including the -1 default, leaves it as laid out.
     */
    int forcedPictures;
    private MyGridView mGrid;
    @Override
    protected String getPageName() {
        return null;
    }

    //mData的最大数量
    int totalCount = 9;
    /**
     * Set from the isSubmitPhotos extra; 1 means taken photos are treated as already uploaded, and
     * the token fetch uploads nothing.
     */
    int isJustNotify = -1;
    /**
     * Sentinel position -1 meaning every taken entry, understood by setPhotoDone,
     * setPhotoEditable, startUpload and findPhotoPosition.
     */
    int allUpload = -1;
    /**
     * Sentinel position -2 meaning no entry: refreshPhotoState skips the flag updates for it and
     * startUpload only refreshes the grid.
     */
    int justNotifyAdapter = -2;
    /**
     * Null until fetchUploadToken succeeds; once set it is reused for every later upload, and
     * callers fetch first while it is null.
     */
    String uploadToken;
    UploadManager uploadManager;
    /**
     * orderDetail, extraData1 and orderId are forwarded unchanged to ReturnCarCheckUpActivity;
     * orderId also fills the submit URL.
     */
    String extraData1;
    String orderId;
    CarOrderDetailBo orderDetail;
    HashMap<String, String> extraParams;
    ScrollView scrollView;
    String remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);
        EventBus.getDefault().register(this);
        orderDetail = (CarOrderDetailBo)getIntent().getSerializableExtra("constant_data");
        extraData1 = getIntent().getStringExtra("constant_data1");
        orderId = getIntent().getStringExtra("constant_data2");
        initialPhotos = getIntent().getParcelableArrayListExtra("imageNeedBos");
        forcedPictures = getIntent().getIntExtra("isForcedPictures", -1);
        isJustNotify = getIntent().getIntExtra("isSubmitPhotos", -1);
        remark = getIntent().getStringExtra("remark");
        mData = new ArrayList<>();
        extraParams = new HashMap<>();
        // Without the imageNeedBos extra the list stays empty and is not padded, so the grid
        // starts with no slots.
        if (initialPhotos != null) {
            mData.addAll(initialPhotos);
            padPhotoList(mData);
        }
        // Qiniu uploads use the fixed zone zone2.
        Configuration config = new Configuration.Builder()
                .zone(FixedZone.zone2)
                .build();
        uploadManager = new UploadManager(config);
        title = (TextView) findViewById(R.id.navTitle);
        title.setText("车辆照片");
        back = (ImageView) findViewById(R.id.navBtnBack);
        back.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.navTopBtnRight);
        if (forcedPictures == 0) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText("跳过");
            skipButton.setOnClickListener(this);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ScrollHelper.attach(this, scrollView);
        remarkEdit = (EditText) findViewById(R.id.edt_remark);
        if (remark != null) {
            remarkEdit.setText(remark);
        }
        confirmButton = (Button) findViewById(R.id.btn_confim);
        confirmButton.setOnClickListener(this);
        mGrid = (MyGridView) findViewById(R.id.gridview);
        mAdapter = new ImageAdapter(this, mData, false, this);
        mGrid.setAdapter(mAdapter);
        // Two start modes. With isSubmitPhotos 1, taken photos are marked not uploading and
        // successful, so the button can enable at once, and the token fetch with -2 only refreshes
        // the grid. Otherwise the files go to the media scanner, taken photos are marked uploading
        // and not successful, and the token fetch with -1 uploads all of them.
        if (isJustNotify == 1) {
            setPhotoDone(false, allUpload);
            setPhotoEditable( true, allUpload);
            updateSubmitButton();
            fetchUploadToken(justNotifyAdapter);
        } else {
            scanMediaFiles(mData);
            setPhotoDone(true, allUpload);
            setPhotoEditable(false, allUpload);
            updateSubmitButton();
            fetchUploadToken(allUpload);
        }
        // Every message, whatever its what value, just refreshes the grid; the upload and token
        // callbacks post here rather than touching the adapter directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Sends one media-scanner broadcast per entry, reusing a single intent whose data is set from
     * the entry's URI when it has one.
     */
    private void scanMediaFiles(List<ImageNeedBo> mData) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        for (ImageNeedBo needBo: mData) {
            if (needBo.getImageUri() != null) {
                intent.setData(needBo.getImageUri());
            }
            this.sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 如果图片太少,补齐children list
     */
    private void padPhotoList(List<ImageNeedBo> imageNeedBos) {
        // An append happens only while the size differs from totalCount. With three or fewer
        // entries a slot is always appended. Beyond that, one is appended only when the last entry
        // is a required NEED photo or an already taken one, so an untaken UNNEED tail counts as
        // the free slot. Example: four NEED entries become five; a photo taken in slot five marks
        // it taken, and the next call adds a sixth.
        if (imageNeedBos.size() != totalCount) {
            if (imageNeedBos.size() <= 3) {
            imageNeedBos.add(new ImageNeedBo(false, null, "UNNEED", false));
            } else {
                ImageNeedBo imgNeedBo = imageNeedBos.get(imageNeedBos.size() - 1);
                if ("NEED".equals(imgNeedBo.getImageType())) {
                    imageNeedBos.add(new ImageNeedBo(false, null, "UNNEED", false));
                } else if (imgNeedBo.getTaked()) {
                    imageNeedBos.add(new ImageNeedBo(false, null, "UNNEED", false));
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Only UNNEED slots are marked taken here and
     * trigger padding, so a fresh empty slot appears. The entry is then flagged uploading and not
     * successful, and the button disables. The upload then starts at once or after a token fetch.
     */
    public void onEventMainThread(CameraTakePhotoFinishEvent event) {
            Uri imageUri = event.getImageUri();
            int postion = event.getPosition();
            ImageNeedBo bo = mData.get(postion);
            bo.setImageUri(imageUri);
            if ("UNNEED".equals(bo.getImageType())) {
                bo.setTaked(true);
                padPhotoList(mData);
            }
            setPhotoDone(true, postion);
            setPhotoEditable( false, postion);
            updateSubmitButton();
            if (uploadToken == null) {
                fetchUploadToken(postion);
            } else {
                // The local file path is used both as the file and as the upload key; the
                // completion and progress callbacks match that key against each entry's
                // getImageUriStr.
                uploadImage(uploadManager, uploadToken, imageUri.getPath(), imageUri.getPath(), postion);
            }
    }

    @Override
    public void onImageClick(int position, boolean loadFromUrl, Uri imageUri) {
        Intent photoPreview = new Intent(this, CameraOneActivity.class);
        photoPreview.putExtra("isImagePreview", loadFromUrl);
        photoPreview.putExtra("imageUri", imageUri);
        photoPreview.putExtra("position", position);
        startActivity(photoPreview);
    }

    @Override
    public void onRemove(int index) {
        mData.remove(index);
        padPhotoList(mData);
        mAdapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    @Override
    public void onRetry(int index) {
        ImageNeedBo imgNeedBo = mData.get(index);
        setPhotoDone(true, index);
        if (uploadToken == null) {
            fetchUploadToken(index);
        } else {
            System.out.println("-------点击uploadagain回调了");
            try {
                uploadImage(uploadManager, uploadToken, imgNeedBo.getImageUriStr(), imgNeedBo.getImageUriStr(), index);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopBtnRight:
                Intent intent = new Intent(this, ReturnCarCheckUpActivity.class);
                intent.putExtra("constant_data", orderDetail);
                intent.putExtra("constant_data1", extraData1);
                intent.putExtra("constant_data2", orderId);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_confim:
                submitPhotos(buildSubmitParams());
        }
    }

    /**
     * Posts the collected photo data for orderId. Errors dismiss the loading dialog and show a
     * network or server toast. A reply moves on only when its code is 200; a missing code reads as
     * -1, and any other code leaves the screen as it is with no message.
     */
    public void submitPhotos(Map<String, String> params) {
        String url = "https://api.rental.example/hourlyRate/api/v1.0/orders/?/photoGraph";
        // The ? in the URL is passed with orderId to PlaceholderUtils.fillAllPlaceholders.
        ApiRequests.sendJsonRequestTyped(this, 2, PlaceholderUtils.fillAllPlaceholders(url, orderId), params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LoadingDialogUtils.dismissLoading();
                if (e instanceof NetworkError) {
                    ApiRequests.showToast(PhotoReturnUploadActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(PhotoReturnUploadActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code", -1);
                if (code == 200) {
                    Intent intent = new Intent(PhotoReturnUploadActivity.this, ReturnCarCheckUpActivity.class);
                    intent.putExtra("constant_data", orderDetail);
                    intent.putExtra("constant_data1", extraData1);
                    intent.putExtra("constant_data2", orderId);
                    startActivity(intent);
                    PhotoReturnUploadActivity.this.finish();
                }
            }
        }, true);
    }

    /**
     * Fetches a Qiniu upload token, then hands index to startUpload, so the same sentinels apply:
     * -1 uploads all taken entries, -2 only refreshes, and any other value uploads that entry.
     * Network errors, a code other than 200 and malformed JSON all go to refreshPhotoState(false,
     * index), which clears both flags of the affected entries.
     */
    public void fetchUploadToken(final int index) {
        String url = "https://wechat.rental.example/wechat/cdn/qiniu/getToken.do";
        ApiRequests.sendFormRequest(this, 0, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LoadingDialogUtils.dismissLoading();
                refreshPhotoState(false, index);
                if (e instanceof NetworkError) {
                    ApiRequests.showToast(PhotoReturnUploadActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(PhotoReturnUploadActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsObj = new JSONObject(response);
                    // The data field is read as text and parsed a second time before the token is
                    // read.
                    if (jsObj.getString("code").equals("200")) {
                        String data = jsObj.getString("data");
                        JSONObject json = new JSONObject(data);
                        uploadToken = json.getString("token");
                        startUpload(index);
                    } else {
                        refreshPhotoState(false, index);
                    }
                } catch (JSONException e) {
                    refreshPhotoState(false, index);
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Starts a Qiniu put of localFile under key. position only tells an all-entries upload (-1)
     * from a single one; the entry is found again by key on completion, so a removal during the
     * upload does not point the result at a shifted index.
     */
    private void uploadImage(UploadManager uploadManager, String uploadToken, String localFile, String key, final int position) {
        System.out.println("-------upLoadImage开始上传");
        uploadManager.put(localFile, key, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // For -1 the result stays -1, so the failure of any one file clears the
                        // flags of every taken entry; a key no longer in mData yields -2 and only
                        // refreshes the grid.
                        final int current = findPhotoPosition(key, position);
                        try {
                            if (response == null || response.equals("")) {
                                refreshPhotoState(false, current);
                            } else {
                                // Success needs a code of 200 in the response body; its data is
                                // JSON text whose key is appended to the CDN host to form the
                                // stored URL.
                                String code = response.optString("code", "");
                                if (code.equals("200")) {
                                    String data = response.optString("data", "");
                                    JSONObject object = new JSONObject(data);
                                    String imgKey = object.optString("key");
                                    String imgUrl = "https://p.rental.example/" + object.optString("key");
                                    updatePhotoUrl(imgKey, imgUrl, current);
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    refreshPhotoState(false,  current);
                                }
                                // The button is rechecked after any non-null response; a null
                                // response only resets the entry.
                                updateSubmitButton();
                            }
                        } catch (JSONException e) {
                            refreshPhotoState(false, current);
                            e.printStackTrace();
                        }
                        // The loading dialog is dismissed after every completion, success or
                        // failure.
                        LoadingDialogUtils.dismissLoading();
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // percent*1000/10 equals percent*100, then rounded: a fraction of 0.456
                        // becomes 45.6 and then 46.
                        int progress = (int)Math.round(percent*1000/10);
                        updatePhotoProgress(key, progress);
                    }
                }, null));
    }

    /**
     * Enabled and restyled only by updateSubmitButton.
     */
    Button confirmButton;
    /**
     * Writes done into the isUploading flag, for every taken entry when position is -1 or for the
     * one entry otherwise; untaken entries are never changed. position must not be -2, which
     * refreshPhotoState filters out.
     */
    private void setPhotoDone(boolean done, int position) {
        if (done) {
            if (position == allUpload) {
                for (ImageNeedBo needBo : mData) {
                    if (needBo.getTaked()) {
                    needBo.setIsUploading(true);
                    }
                }
            } else {
                ImageNeedBo needBo = mData.get(position);
                if (needBo.getTaked()) {
                    needBo.setIsUploading(true);
                }
            }
        } else {
            if (position == allUpload) {
                for (ImageNeedBo needBo : mData) {
                    if (needBo.getTaked()) {
                        needBo.setIsUploading(false);
                    }
                }
            } else {
                ImageNeedBo needBo = mData.get(position);
                if (needBo.getTaked()) {
                    needBo.setIsUploading(false);
                }
            }
        }
    }

    /**
     * Same shape as setPhotoDone but writes isUploadSuss, which isPhotoReady reads. A successful
     * upload ends with isUploading false and isUploadSuss true, a failed one with both false.
     */
    private void setPhotoEditable(boolean editable, int position) {
        if (editable) {
            if (position == allUpload) {
                for (ImageNeedBo needBo : mData) {
                    if (needBo.getTaked()) {
                        needBo.setIsUploadSuss(true);
                    }
                }
            } else {
                ImageNeedBo needBo = mData.get(position);
                if (needBo.getTaked()) {
                    needBo.setIsUploadSuss(true);
                }
            }
        } else {
            if (position == allUpload) {
                for (ImageNeedBo needBo : mData) {
                    if (needBo.getTaked()) {
                        needBo.setIsUploadSuss(false);
                    }
                }
            } else {
                ImageNeedBo needBo = mData.get(position);
                if (needBo.getTaked()) {
                    needBo.setIsUploadSuss(false);
                }
            }
        }
    }

    /**
     * finish true marks entries successful and false marks them failed, while -2 skips the flags.
     * The refresh goes through mHandler, created on the main thread in onCreate, so the adapter is
     * notified there.
     */
    private void refreshPhotoState(boolean finish, int position) {
        if (position != justNotifyAdapter) {
            setPhotoDone(finish, position);
            setPhotoEditable(finish, position);
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Maps an upload key back to the current index by comparing it with getImageUriStr; the first
     * match wins, and a null key or no match gives -2.
     */
    private int findPhotoPosition(String key, int position) {
        if (position == allUpload) {
            return allUpload;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (key != null && key.equals(mData.get(i).getImageUriStr())) {
                return i;
            }
        }
        return justNotifyAdapter;
    }

    /**
     * Every entry whose path matches gets the URL and moves to the successful state.
     */
    private void updatePhotoUrl(String imgKey, String imgUrl, int position) {
        for (ImageNeedBo needBo : mData) {
            // The match uses the local path because that path was used as the upload key.
            if (imgKey.equals(needBo.getImageUriStr())) {
                needBo.setUploadUri(imgUrl);
                setPhotoDone(false, mData.indexOf(needBo));
                setPhotoEditable( true, mData.indexOf(needBo));
            }
        }
    }

    /**
     * Collects only taken entries, keyed by their index in mData as a string, so skipped slots
     * leave gaps: photos taken at 0, 1 and 3 give keys "0", "1" and "3" in both maps. Each map is
     * serialized to a JSON object string with fastjson, and the remark is sent as typed.
     */
    private Map<String, String> buildSubmitParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> photosMd5 = new HashMap<>();
        Map<String, String> photosUrl = new HashMap<>();
        for (int i = 0; i < mData.size(); i++) {
            ImageNeedBo needBo = mData.get(i);
            if (needBo.getTaked()) {
                photosMd5.put(i + "", needBo.getImageMd5());
                photosUrl.put(i + "", needBo.getUploadUri());
            }
        }
        String photosMd5Str = com.alibaba.fastjson.JSON.toJSONString(photosMd5);
        String photosUrlStr = com.alibaba.fastjson.JSON.toJSONString(photosUrl);
        params.put("remark", remarkEdit.getText().toString());
        params.put("photosMd5", photosMd5Str);
        params.put("photosUrl", photosUrlStr);
        return params;
    }

    /**
     * Stores the rounded percentage on each entry whose getImageUriStr equals the upload key, and
     * notifies the adapter once per entry in the loop.
     */
    private void updatePhotoProgress(String imgKey, int progress) {
        for (ImageNeedBo needBo : mData) {
            if (imgKey.equals(needBo.getImageUriStr())) {
                needBo.setProgress(progress);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With allUpload, every taken entry in mData is uploaded. allUpload is passed as the position,
     * so a failure resets every taken photo.
     */
    private void startUpload(int index) {
        // With -2 the token is only cached and the grid refreshed; nothing is uploaded.
        if (index == justNotifyAdapter) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (index == allUpload) {
            for (int i = 0; i < mData.size(); i++) {
                ImageNeedBo imgNeedBo = mData.get(i);
                if (imgNeedBo.getTaked()) {
                    uploadImage(uploadManager, uploadToken, imgNeedBo.getImageUriStr(), imgNeedBo.getImageUriStr(), index);
                }
            }
        } else {
            // A single index uploads that entry whether or not it is marked taken.
            ImageNeedBo imgNeedBo = mData.get(index);
            uploadImage(uploadManager, uploadToken, imgNeedBo.getImageUriStr(), imgNeedBo.getImageUriStr(), index);
        }
    }

    /**
     * True when no taken entry lacks a successful upload, including an empty list or one with
     * nothing taken; untaken slots never block.
     */
    private boolean isPhotoReady() {
        boolean local = true;
        for (ImageNeedBo needBo : mData) {
            if (needBo.getTaked() && !needBo.getIsUploadSuss()) {
                local = false;
            }
        }
        return local;
    }

    /**
     * Called after capture, removal, upload completion and start-up, each of which can change what
     * isPhotoReady returns.
     */
    private void updateSubmitButton() {
        if (!isPhotoReady()) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.btn_select_address);
        }
    }
}
