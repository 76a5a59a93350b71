/*
 * Shows a full-width menu sheet anchored to the bottom of the screen, built around an inner
 * AlertDialog created in the constructor. Four entries each open a screen or a call dialog, and
 * some also record an analytics event. The feedback and fault-upload entries go through the login
 * flow when no member is logged in. The guide entry opens a web page carrying the stored location,
 * and the help entry offers a phone call. Every entry closes the sheet after acting, except help
 * when no one is logged in.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.CarFaultUploadActivity;
import com.talvirio.kaikaitravel.setting.FeedBackView;
import com.talvirio.kaikaitravel.leaserent.mainpage.WebViewLeaseActivity;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.PhoneDialog;

public class MoreMenuDialog extends AlertDialog {

	private int screenWidth = 0;
	private Activity activity;
	private AlertDialog dialog;
	public TextView addSiteView;
	public TextView guideView;
	public TextView answerView;
	public RelativeLayout helpLayout;
	public TextView redDotView;
	/**
	 * Request code sent with the CALL_PHONE permission request; the activity's permission-result
	 * callback receives this same value.
	 */
	static final int REQUEST_CODE_CALL_PHONE = 2;
	/**
	 * Holds the PhoneDialog from the latest logged-in help click; it is created even when
	 * permission is still missing, and in that case it is not shown here.
	 */
	PhoneDialog phoneCallHelper;

	public MoreMenuDialog(Activity context) {
		super(context);
		this.activity = context;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		Window window = dialog.getWindow();
		// Bottom gravity, together with the full screen width set at the end, makes the sheet span
		// the bottom edge of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		window.setContentView(R.layout.more_view);
		addSiteView = (TextView) window.findViewById(R.id.tv_addsite);
		guideView = (TextView) window.findViewById(R.id.tv_guide_green);
		answerView = (TextView) window.findViewById(R.id.tv_answer_green);
		helpLayout = (RelativeLayout) window.findViewById(R.id.tv_help_green);
		redDotView = (TextView) window.findViewById(R.id.red_dot);
		addSiteView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "hourly_station");
				// Without a logged-in member, the target screen goes to LoginManager.loginAndOpen
				// instead of being started directly; the sheet closes either way.
				if (!MemberUtils.isLogin()) {
					LoginManager.loginAndOpen(activity, FeedBackView.class);
				} else {
					Intent intent = new Intent(activity,FeedBackView.class);
					activity.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		guideView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "hourly_help_click");
				Intent intent = new Intent(activity, WebViewLeaseActivity.class);
				// Stored coordinates are read as strings, with the app's default coordinates as
				// fallback, and appended as the lng and lat query parameters; the page address
				// travels in the constant_data extra.
				String lng = PreferenceUtils.getString("longitude", String.valueOf(KaiKaiApp.defaultLongitude));
				String lat = PreferenceUtils.getString("latitude", String.valueOf(KaiKaiApp.defaultLatitude));
				String url = "https://m.travel.example/hour/help?inapp=android&lng=" + lng + "&lat=" + lat;
				intent.putExtra("constant_data",url);
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		answerView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MemberUtils.isLogin()) {
					LoginManager.loginAndOpen(activity, CarFaultUploadActivity.class);
				} else {
					Intent intent = new Intent(activity, CarFaultUploadActivity.class);
					// The origin extra is added only on the direct path, not when the screen is
					// handed to loginAndOpen.
					intent.putExtra("fromAcitivity", AppConstants.MAIN_ACTIVITY);
					activity.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		helpLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login this only starts the login flow; the sheet stays open and the red
				// dot stays visible.
				if (!MemberUtils.isLogin()) {
					LoginManager.login(activity);
				} else {
					MobclickAgent.onEvent(activity, "customerservice_click");
					phoneCallHelper = new PhoneDialog(activity, "0000-00000000");
					// If CALL_PHONE is not yet granted, the permission is requested instead of
					// showing the call dialog; otherwise the call dialog appears at the bottom of
					// the activity.
					if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CODE_CALL_PHONE);
					} else {
						phoneCallHelper.showAtBottom(activity);
					}
					dialog.dismiss();
					// The red dot is hidden once help is used while logged in, whether or not the
					// call dialog appeared.
					redDotView.setVisibility(View.GONE);
				}
			}
		});
		android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The width is the full screen width in pixels, read earlier in the constructor.
		layoutParams.width = screenWidth;
		dialog.getWindow().setAttributes(layoutParams);
	}
	
}
