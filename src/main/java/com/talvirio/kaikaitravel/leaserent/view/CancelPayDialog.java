/*
 * Shows a cancel-payment prompt: the constructor builds, shows and sizes a separate inner
 * AlertDialog and binds its two buttons. The setters then rewire those buttons, and dismiss closes
 * the inner dialog. A static helper normalises full-width punctuation in text.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 取消支付提示
 *
 */
public class CancelPayDialog extends AlertDialog {
	private Activity activity;
	/**
	 * This inner dialog is the one on screen; dismiss() and the default confirm handler act on it
	 * rather than on this instance.
	 */
	private AlertDialog dialog;
	private Button confirmButton, cancelButton;
	private int width = 0;

	public CancelPayDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		this.dialog = new Builder(this.activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before setContentView below, so the custom layout replaces the
		// default content instead of being replaced when the dialog shows.
		dialog.show();
		
		//获取屏幕的宽度和长度的像素
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;//获取屏幕的宽度
		int screenHeight = dm.heightPixels;//获取屏幕的长度
		// Integer division truncates before scaling: 1080 px gives 108 * 9 = 972, and 1085 px also
		// gives 972.
		width = (screenWidth/10)*9;

		Window window = dialog.getWindow();
		window.setContentView(R.layout.cancel_pay_dialog);
		confirmButton = (Button) window.findViewById(R.id.btn_confim);
		cancelButton = (Button) window.findViewById(R.id.btn_cancel);
		// By default confirm only closes the dialog; setConfirmListener replaces this handler.
		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Works only after construction, because the buttons are bound in the constructor; the cancel
	 * button has no handler until this is called.
	 */
	public void setCancelButton(String message,View.OnClickListener onClickListener) {
		cancelButton.setText(message);
		cancelButton.setOnClickListener(onClickListener);
	}
	
	public void setConfirmListener(View.OnClickListener onClickListener) {
		confirmButton.setOnClickListener(onClickListener);
	}
	
	@Override
	public void dismiss() {
		this.dialog.dismiss();
	}
	/**
	 * Maps 【 and 】 to [ and ] and ！ to !, deletes 『 and 』, then trims; for example "【提示】『好』 "
	 * becomes "[提示]好".
	 */
	public static String stripBrackets(String input) throws PatternSyntaxException {
		String r = input.replaceAll("【", "[")
		.replaceAll("】","]")
		.replaceAll("！", "!");
		
		Pattern prt = Pattern.compile("[『』]");
		Matcher mth = prt.matcher(r);
		r = mth.replaceAll("");
		//添加去除空格符号
		return r.trim();
	}

}
