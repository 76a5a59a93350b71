/*
 * Lets the signed-in member replace their avatar. Tapping the photo row starts PhotoPicker, and
 * onActivityResult sends the picked image to cropping and the cropped result to onPhotoCropped,
 * which previews it and saves a copy to storage. requestUploadToken then fetches an upload token,
 * and uploadImage and uploadFile send the saved file with the Qiniu UploadManager. The returned
 * key becomes the avatar URL that updateIcon posts to the member update endpoint. localPhotoPath
 * carries the file from the crop step to the upload step, and one LoadingDialog is shown and
 * dismissed across the chained asynchronous calls.
 */
package com.talvirio.kaikaitravel.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.image.CircleImageView;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.setting.actions.PhotoPicker;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private CircleImageView photoImage;
	private LinearLayout photoLayout;

	/**
	 * Path of the copy saved by onPhotoCropped; uploadImage sends whatever this holds, so it has
	 * to be set before a token response arrives.
	 */
	private String localPhotoPath;
	/**
	 * Public URL built from the storage key returned by the upload.
	 */
	private String avatarUrl;
	private LoadingDialog loadingDialog;

	private String iconUrl;
	/**
	 * A fresh Member whose only field set in this class is the icon; updateIcon serializes it into
	 * the "member" preference.
	 */
	private Member member = new Member();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_me_info);
		loadingDialog = new LoadingDialog(this);
		initViews();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		this.titleView = (TextView) this.findViewById(R.id.navTitle);
		titleView.setText("头像");

		this.backButton = (ImageView) this.findViewById(R.id.navBtnBack);
		this.backButton.setOnClickListener(this);

		photoImage = (CircleImageView) this.findViewById(R.id.me_info_photo_img);

		photoLayout = (LinearLayout) this.findViewById(R.id.lin_photo);
		photoLayout.setOnClickListener(this);

		// 没有头像时显示默认图片
		String image = MemberUtils.getImage();
		if (image.isEmpty()) {
			photoImage.setImageDrawable(getResources().getDrawable(R.mipmap.login_img_head_normal));
		} else {
			// Any non-empty value is handed to the shared image loader with the head display
			// options.
			ImageHelper.getImageLoader(this).displayImage(image, photoImage, ImageHelper.createHeadOptions());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_photo:
			PhotoPicker.choosePhoto(this);
			break;
		case R.id.navBtnBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * First step of the upload chain. It shows the loading dialog and requests a token from
	 * KaiKaiApp.qiniuTokenUrl, and only a body with code "200" leads on to uploadImage. Any other
	 * code, or a JSON parse failure, leaves the dialog dismissed with no message.
	 */
	public void requestUploadToken() {

		loadingDialog.show();
		ApiRequests.sendFormRequest(this, 0, KaiKaiApp.qiniuTokenUrl, null,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// A NetworkError is shown as a network connection error; every other
						// error is shown as a server error.
						if (error instanceof NetworkError) {
							ApiRequests.showToast(MeInfoActivity.this, R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(MeInfoActivity.this, R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// data is read as a string and parsed a second time to reach token.
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getString("code").equals("200")) {
								// The analytics event is recorded before the upload starts, so it
								// counts token successes rather than finished uploads.
								HashMap<String, String> event_person = new HashMap<String, String>();
								event_person.put("identity_click", "identity_click");
								MobclickAgent.onEvent(MeInfoActivity.this, "identity_click", event_person);
								String data = jsonObject.getString("data");
								JSONObject dataobject = new JSONObject(data);
								String uploadToken = dataobject.getString("token");
								uploadImage(uploadToken);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	/**
	 * A new UploadManager is built with a fixed zone for each upload. The dialog is shown again
	 * because the token response has already dismissed it, and it is skipped when the activity is
	 * finishing.
	 */
	public void uploadImage(String vUploadToken) {
		Configuration config = new Configuration.Builder().zone(FixedZone.zone2).build();
		UploadManager uploadManager = new UploadManager(config);
		if (!this.isFinishing()) {
			loadingDialog.show();
		}
		uploadFile(uploadManager, vUploadToken, this.localPhotoPath, true);
	}

	public void uploadFile(UploadManager uploadManager, final String vUploadToken, final String vUploadPath,
			final boolean vGetAvatar) {
		// The local path doubles as the storage key, and no extra upload options are passed.
		// complete runs once the transfer ends.
		uploadManager.put(vUploadPath, vUploadPath, vUploadToken, new UpCompletionHandler() {
			@Override
			public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
				try {
					if (responseInfo.isOK()) {
						// A successful transfer whose body is missing or not code "200" closes the
						// dialog and reports the failure, as a failed transfer does.
						if (jsonObject == null || jsonObject.equals("") || !jsonObject.getString("code").equals("200")) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							ApiRequests.showToast(MeInfoActivity.this, "上传失败");
						} else {
							if (jsonObject.has("data")) {
								String data = jsonObject.getString("data");
								JSONObject json = new JSONObject(data);
								if (json.has("key")) {
									avatarUrl = "https://img.carshare.example/" + json.getString("key");
									updateIcon(avatarUrl);
								}
							}
						}
					} else {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ApiRequests.showToast(MeInfoActivity.this, "上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, null);
	}

	// 截取下来的图片复制到缓存文件内，上传时后解析这个文件
	private void onPhotoCropped(Intent data) {
		// The Intent is not read: the cropped image is decoded from cropIcon.jpg at the external
		// storage root.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/cropIcon.jpg");
		BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
		// The timestamp name gives each crop its own file, and the returned path is what
		// uploadImage later sends.
		localPhotoPath = ApiRequests.saveBitmapToSdcard(this, System.currentTimeMillis() + ".jpg", bitmap);
		photoImage.setImageDrawable(drawable);
		// The preview changes before any upload, so it shows the new image even if the upload
		// fails.
		requestUploadToken();
	}

	/**
	 * Last step: posts the avatar URL as the icon form field. On code 200 the server's pathUrl,
	 * not the URL that was sent, is stored as the member icon, and ACTION.USER_LOGGED_IN is
	 * broadcast. Code 300 sends the user to log in again.
	 */
	private void updateIcon(String icon) {

		ApiRequests.showToast(MeInfoActivity.this, "正在上传图片，请稍候...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("icon", icon);

		ApiRequests.sendFormRequest(this, 1,
				"https://api.carshare.example/web/member/updateMember.ihtml",
				params, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ApiRequests.showToast(MeInfoActivity.this, "上传失败");
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if(response != null){
							try {
								JSONObject job = new JSONObject(response);
								// optInt gives 0 when code is missing or not numeric, so such
								// responses match neither branch and only close the dialog.
								int code = job.optInt("code");
								if (code == 200) {
									ApiRequests.showToast(MeInfoActivity.this, "头像上传成功");
									iconUrl = job.getString("pathUrl");
									member.setIcon(iconUrl);
									PreferenceUtils.put("member", new Gson().toJson(member));
									MeInfoActivity.this.sendBroadcast(new Intent("ACTION.USER_LOGGED_IN"));
								} else if (code == 300) {//重新登录
									LoginManager.login(MeInfoActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ApiRequests.showToast(MeInfoActivity.this, "上传失败");
						}
					}
				}, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0: 选取图片后进行裁剪, 1: 裁剪完成
		if (-1 == resultCode) {
			switch (requestCode) {
			case 0:
					// The picked image's URI is handed on to cropping, whose result comes back
					// with request code 1.
					PhotoPicker.cropPhoto(this,data.getData());
				break;
			case 1:
				// A NullPointerException while handling the crop is caught and logged so the
				// activity keeps running.
				try {
					onPhotoCropped(data);
				} catch (NullPointerException exception) {
					exception.printStackTrace();
				}
				break;
			}
		} else if (resultCode == 0) {
			// Result code 0 is RESULT_CANCELED; the screen closes only when the returned Intent
			// carries from = "login".
			if (data != null) {
				String from = data.getStringExtra("from");
				if ("login".equals(from)) {
					finish();
				}
			}

		}
	}

}
