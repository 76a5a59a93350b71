/*
 * Payment management menu that shows the member's stored phone number and routes two entries:
 * forgot password to ForgetPasswordActivity and change password to WalletSetPasswordActivity. Both
 * are started on top, so this menu reappears when either one finishes.
 */
package com.talvirio.kaikaitravel.wallet.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.MemberUtils;

public class WalletManageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView        backButton;
	/**
	 * Both rows are clickable entries handled in onClick.
	 */
	LinearLayout revisionsPasswordLayout, forgetPasswordLayout;
	private TextView         titleView, phoneView;

	@Override
	protected String getPageName() {
		return this.getClass().getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_wallet_manage);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		revisionsPasswordLayout = (LinearLayout) findViewById(R.id.ly_wallet_revisions_password);
		forgetPasswordLayout = (LinearLayout) findViewById(R.id.ly_wallet_forget_password);
		revisionsPasswordLayout.setOnClickListener(this);
		forgetPasswordLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.navTitle);
		phoneView = (TextView) findViewById(R.id.tv_wallet_phone);
		phoneView.setText(MemberUtils.getTel());

		titleView.setText("支付管理");
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through with no action.
		switch (v.getId()) {
		case R.id.navBtnBack:
			finish();
			break;
		case R.id.ly_wallet_forget_password:
			// Started without extras, because the recovery screen reads the phone number from
			// MemberUtils itself.
			Intent forgetPswIntent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(forgetPswIntent);
			break;

		case R.id.ly_wallet_revisions_password:
			Intent revisionsPswIntent = new Intent(this, WalletSetPasswordActivity.class);
			// Opened with type revisions and no sign or code extras, whereas
			// ForgetPasswordActivity passes set_revisions plus sign, timeStamp and validatecode.
			revisionsPswIntent.putExtra("type", "revisions");
			startActivity(revisionsPswIntent);
			break;
		}
	}
}
