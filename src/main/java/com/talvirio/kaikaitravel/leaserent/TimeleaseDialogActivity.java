/*
 * Dialog-style screen whose title, icon, text and button label depend on the "type" extra:
 * "userCar", "returnCar" or "returnCarFail". The confirm button returns RESULT_OK with the same
 * type in the result intent, so the calling activity can tell which prompt was accepted. The close
 * icon finishes without setting a result, which the caller receives as RESULT_CANCELED.
 * showLeaveDialog builds a leave-confirmation prompt.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.wallet.money.view.TimeAlertDialog;

/**
 *  确认用车页面
 */
public class TimeleaseDialogActivity extends BaseActivity implements View.OnClickListener {


	TextView titleView,contentView;
	Button confirmButton;
	ImageView closeButton,iconView;
	LinearLayout contentLayout;

	String type;


	/**
	 * View.setBackground, used for the icon below, needs API level 16.
	 */
	@TargetApi(16)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tielease_dialog);
		// Must be non-null, since equals is called on it; any other value leaves the layout's
		// default texts and icon.
		type=getIntent().getStringExtra("type");
		confirmButton=(Button)findViewById(R.id.btn_tielease);
		titleView=(TextView)findViewById(R.id.tv_tielease_title);
		contentView=(TextView)findViewById(R.id.tv_tielease_context);
		iconView=(ImageView)findViewById(R.id.iv_tielease);
		closeButton=(ImageView)findViewById(R.id.iv_tielease_close);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		contentLayout=(LinearLayout) findViewById(R.id.ly_tielease);

		if(type.equals("userCar")) {
			titleView.setText("用车确认");
			iconView.setBackground(getResources().getDrawable(R.mipmap.image_openlock));
			contentView.setText("第一次开门后，将以当前取车时间开始计费\n若超过预约取车时间取车，将从预约取车时间开始计费");
			confirmButton.setText("确认（开门）");
		}

		else if (type.equals("returnCar")) {

			titleView.setText("还车");
			iconView.setBackground(getResources().getDrawable(R.mipmap.return_car_bg));
			contentView.setText("请确保车内无人\n请确保车钥匙放置于车辆扶手盒内");
			confirmButton.setText("确认还车");
		}
		else if (type.equals("returnCarFail")) {
			titleView.setText("还车失败");
			iconView.setBackground(getResources().getDrawable(R.mipmap.image_closelock3_failure));
			// The failure text comes from the "message" extra, so the caller supplies the reason.
			contentView.setText(getIntent().getStringExtra("message"));
			confirmButton.setText("重新还车");
		}
	}

	@Override
	protected String getPageName() {
		return getClass().getName();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.iv_tielease_close: {
                finish();
				break;
			}
			case R.id.btn_tielease: {
		        Intent intent = new Intent();
				// Echoing the type back lets one result handler in the caller serve all three
				// prompts.
				intent.putExtra("type",type);
		        setResult(RESULT_OK,intent);
		        finish();
				break;
			}
		}
	}

	/**
	 * The positive button is labelled cancel and only dismisses; the negative one, labelled leave,
	 * dismisses and then closes this screen.
	 */
	private void showLeaveDialog() {
		final TimeAlertDialog dialog = new TimeAlertDialog(this);
		dialog.setMessageText("当前支付未完成，是否决定离开");
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setNegativeButton("离开", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

}
