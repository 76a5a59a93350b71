/*
 * Shows a message dialog with a title, a divider, a content text and one button, built around a
 * separate AlertDialog that the constructor creates and shows straight away. Every setter changes
 * views inside that inner dialog's window, so the change appears on screen at once. dismiss closes
 * the inner dialog. The static normalizeText helper turns full-width punctuation into ASCII for
 * setContentText.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CustomAlertDialog extends AlertDialog{
	Activity activity;
	int width=0;
	int height=0;
	AlertDialog dialog;
	Button button;
	TextView titleView;
	View divider;
	TextView contentView;
	/**
	 * The context must be an Activity, because it is cast directly and its window manager supplies
	 * the screen size. The width is 9/10 of the screen using integer division, so 1080 px gives 9
	 * × 108 = 972 px.
	 */
	public CustomAlertDialog(Context context) {
		super(context);
		activity = (Activity) context;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wid = dm.widthPixels;
		int hig = dm.heightPixels;
		width = 9*(wid/10);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_alert_dialog);
		button = (Button)window.findViewById(R.id.button);
		titleView = (TextView)window.findViewById(R.id.tv_title);
		divider = window.findViewById(R.id.line_a);
		contentView = (TextView)window.findViewById(R.id.tv_content);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = width;    //宽度设置
		dialog.getWindow().setAttributes(p);     //设置生效
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	
	public void setContentText(String text) {
		contentView.setText(normalizeText(text));
	}
	
	public void setContentSpanned(Spanned spanned) {
		contentView.setText(spanned);
	}
	
	public void setDividerVisible(boolean show) {
		if(show) {
			divider.setVisibility(View.VISIBLE);
		}
		else {
			divider.setVisibility(View.GONE);
		}
	}
	
	public void setButton(String text, View.OnClickListener callback) {
		button.setText(text);
		button.setOnClickListener(callback);
	}
	
	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Null input returns an empty string. For example, " 『注意』【A】！ " becomes "注意[A]!": the brackets
	 * and the exclamation mark are swapped for ASCII, the 『』 pair is removed and the ends are
	 * trimmed.
	 */
	public static String normalizeText(String text) throws PatternSyntaxException {
		String result = "";
		if(text != null) {
			text = text.replaceAll("【", "[");
			text = text.replaceAll("】", "]");
			text = text.replaceAll("！", "!");
			Pattern pattern = Pattern.compile("[『』]");
			Matcher matcher = pattern.matcher(text);
			result = matcher.replaceAll("").trim();
		}
		return result;
	}
}
