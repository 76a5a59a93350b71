/*
 * Settings screen. On create it starts login when the user is not signed in, starts an
 * UpdateChecker version check with itself as the callback, and binds the rows for personal info,
 * rating, about, version and logout. onVersionReceived records whether an update is advised,
 * switches the two version tips and decides what a tap on the version row does. Repeated taps on
 * the title turn on the app-wide debug mode.
 */
package com.talvirio.kaikaitravel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.VersionInfoBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.setting.actions.SettingHelper;
import com.talvirio.kaikaitravel.updata.UpdateChecker;
import com.talvirio.kaikaitravel.updata.view.UpdateDialog;
import com.talvirio.kaikaitravel.utils.LogoutHelper;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;

public class MeSetActivity extends BaseActivity implements View.OnClickListener, UpdateChecker.VersionCallback {
	private Button logoutButton;
	private TextView customerServiceView;
	private TextView passwordView;
	private TextView personalInfoView;
	private TextView rateView;
	private TextView versionView;
	private TextView newVersionTip;
	private TextView noNewVersionTip;
	private RelativeLayout versionLayout;
	private LoadingDialog loadingDialog;

	private UpdateChecker updateManager;
	/**
	 * Non-null only after an "advise" callback; the version row treats null as already up to date.
	 */
	private VersionInfoBo versionInfo;
	/**
	 * Counts title taps and is never reset, so once the threshold is passed every further tap
	 * enters debug mode.
	 */
	private int tapCount = 0;
	private static final int MIN_TAP_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_set_activity);

		// The screen is still built while login opens; onEventMainThread closes it when a
		// LoginViewBackKeyEvent arrives.
		if(!MemberUtils.isLogin()) {
			LoginManager.login(MeSetActivity.this);
		}

		updateManager = new UpdateChecker(getApplicationContext());
		updateManager.checkVersion();
		updateManager.setVersionCallback(this);
		initViews();
	}

	public void onEventMainThread(LoginViewBackKeyEvent event) {
		finish();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	private void initViews() {
		this.rateView = (TextView) this.findViewById(R.id.pingfen_tv);
		rateView.setOnClickListener(this);

		this.newVersionTip = (TextView) this.findViewById(R.id.ver_tv_tomast);
		newVersionTip.setVisibility(View.GONE);

		this.noNewVersionTip = (TextView) this.findViewById(R.id.ver_tv_tomast1);
		noNewVersionTip.setVisibility(View.GONE);

		this.personalInfoView = (TextView) this.findViewById(R.id.personal_tv);
		personalInfoView.setOnClickListener(this);

		this.passwordView = (TextView) this.findViewById(R.id.password_tv);
		this.passwordView.setOnClickListener(this);

		this.customerServiceView = (TextView) this.findViewById(R.id.xiaoer_tv);
		this.customerServiceView.setOnClickListener(this);

		this.versionView = (TextView) this.findViewById(R.id.ver_tv);
		versionView.setOnClickListener(this);

		// Shows the installed version name, so "1.2" appears as "当前版本(V1.2)".
		this.versionView.setText("当前版本(V" + SettingHelper.getVersionName(this) + ")");

		this.versionLayout = (RelativeLayout) this.findViewById(R.id.ver_tv_layout);
		versionLayout.setOnClickListener(this);

		this.logoutButton = (Button) this.findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);

		TextView titleTV = (TextView) findViewById(R.id.navTitle);
		titleTV.setText("设置");
		// 连续点击标题进入调试模式
		titleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs before incrementing. Taps one to four take tapCount from 0 to 4,
				// and the fifth sees 4 == MIN_TAP_COUNT + 1, so it sets debugMode and opens
				// MainActivity.
				if (tapCount == MIN_TAP_COUNT + 1) {
					KaiKaiApp.debugMode = true;
					Intent intent = new Intent(MeSetActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					tapCount++;
				}
			}
		});

		ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens HelpActivity; the View parameter gives it a click-handler signature.
	 */
	public void help(View v) {
		startActivity(new Intent(this, HelpActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			LogoutHelper logoutHelper = new LogoutHelper(this);
			logoutHelper.logout();
			break;
		case R.id.personal_tv:
			SettingHelper.startPageIfLoggedIn(this, true, MeInfoActivity.class);
			break;
		case R.id.pingfen_tv:
			SettingHelper.rateApp(this);
			break;
		case R.id.xiaoer_tv:
			SettingHelper.openAbout(this);
			break;
		case R.id.ver_tv:
		case R.id.ver_tv_layout:
			// The label and the whole row share this branch; without advised version info a toast
			// is shown instead of the dialog.
			if (versionInfo == null) {
				ApiRequests.showToast(this, "已经是最新版本了!");
				return;
			}
			final UpdateDialog dialog = new UpdateDialog(this);
			dialog.setDescription(versionInfo.getDescription());
			// Confirming downloads the APK from the advised version's URL and then closes the
			// dialog.
			dialog.setConfirmButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateManager.downloadApk(versionInfo.getApkUrl());
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onVersionReceived(String kind, VersionInfoBo info) {
		if ("advise".equals(kind)) {
			this.versionInfo = info;
			newVersionTip.setVisibility(View.VISIBLE);
			noNewVersionTip.setVisibility(View.GONE);
		} else {
			this.versionInfo = null;
			newVersionTip.setVisibility(View.GONE);
			noNewVersionTip.setVisibility(View.VISIBLE);
		}
	}
}
