/*
 * Invite-friends screen. On create it starts login when the user is not signed in, then sets the
 * title and back button and attaches a click listener to the invite button. onActivityResult
 * rebuilds the views on RESULT_OK and closes the screen on RESULT_CANCELED, and a
 * LoginViewBackKeyEvent also closes it.
 */
package com.talvirio.kaikaitravel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.event.LoginViewBackKeyEvent;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;

public class MeYaoQingActivity extends BaseActivity {

	private static final int MIN_TAP_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_yaoqing_activity1);

		if(!MemberUtils.isLogin()) {
			LoginManager.login(MeYaoQingActivity.this);
		}

		initViews();
	}

	/**
	 * Closes this screen whenever a LoginViewBackKeyEvent is delivered.
	 */
	public void onEventMainThread(LoginViewBackKeyEvent event) {
		finish();
	}

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}


	/**
	 * Also called from onActivityResult, where it finds the same views again and replaces their
	 * listeners.
	 */
	private void initViews() {
			TextView titleTV = (TextView) findViewById(R.id.navTitle);
			titleTV.setText("邀请好友");

			ImageView navBtnBack = (ImageView) findViewById(R.id.navBtnBack);
			navBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		Button btnYaoQing = (Button) findViewById(R.id.btnYaoQing);
		btnYaoQing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode) {
			initViews();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}
}
