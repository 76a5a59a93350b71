/*
 * Displays a screenshot whose file path arrives as the "constant_data" extra and lets the user
 * share it to WeChat, WeChat Moments, QQ or QZone through ShareSDK. initViews logs an analytics
 * event, binds the views, decodes the file into the preview and keeps the path in shareImagePath.
 * onClick passes that path to ShareUtils with the chosen platform name. The WeChat targets use
 * shareDefault, while the QQ targets use shareContent with extra arguments.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.utils.ShareUtils;

public class ScreenshotShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView,cancelButton,shareQqView,shareQzoneView;
	private ImageView backButton,screenshotView;
	TextView shareWechatView,shareFriendsView;

	String shareImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot_share);
		initViews();
	}

	/**
	 * Closes this screen whenever a LoginViewBackKeyEvent is delivered to it.
	 */
	public void onEventMainThread(LoginViewBackKeyEvent event) {
		finish();
	}


	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	private void initViews() {
		// Counted once per creation of the screen, before any share is chosen.
		MobclickAgent.onEvent(this, "screen_shot_share_click");
		backButton =(ImageView)findViewById(R.id.navBtnBack);
		screenshotView=(ImageView)findViewById(R.id.iv_screenshot);
		// The back arrow is hidden, so the left nav text, relabelled as cancel, is the toolbar's
		// only exit.
		backButton.setVisibility(View.GONE);
		titleView =(TextView)findViewById(R.id.navTitle);
		cancelButton=(TextView)findViewById(R.id.navBtnleft);
		shareWechatView=(TextView)findViewById(R.id.tv_share_wecat);
		shareFriendsView=(TextView)findViewById(R.id.tv_share_friends);
		shareQqView=(TextView)findViewById(R.id.tv_share_qq);
		shareQzoneView=(TextView)findViewById(R.id.tv_share_qqzone);


		shareWechatView.setOnClickListener(this);
		shareFriendsView.setOnClickListener(this);
		shareQqView.setOnClickListener(this);
		shareQzoneView.setOnClickListener(this);

		titleView.setText("截屏分享");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		shareImagePath=getIntent().getStringExtra("constant_data");
		// decodeFile returns null when the file cannot be decoded, and the preview is then left
		// empty; sharing still uses the path.
		Bitmap bitmap= BitmapFactory.decodeFile(shareImagePath);
		screenshotView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.navBtnleft:
				finish();
				break;
			case R.id.tv_share_wecat:
				ShareUtils.shareDefault(shareImagePath,Wechat.NAME,this);
				break;
			case R.id.tv_share_friends:
				ShareUtils.shareDefault(shareImagePath,WechatMoments.NAME,this);
				break;
			case R.id.tv_share_qq:
				ShareUtils.shareContent(shareImagePath,"","",null,QQ.NAME,this);
				break;
			case R.id.tv_share_qqzone:
				ShareUtils.shareContent(shareImagePath,"","",null,QZone.NAME,this);
				break;


		}
	}



}
