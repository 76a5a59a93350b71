/*
 * Creates and shows a separate AlertDialog when constructed, fills it with a layout holding a
 * title, a message and two buttons, and narrows its window to four tenths of the screen width. The
 * setters change the views of that inner dialog after it is already visible, and dismiss closes
 * the inner dialog. cleanText is a standalone helper that normalizes punctuation in a string.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.view;

import android.app.Activity;
import android.app.AlertDialog;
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

public class ConfirmDialog extends AlertDialog {

	private int dialogWidth = 0;

	private Activity activity;
	private AlertDialog dialog;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TextView contentView;

	public ConfirmDialog(Activity context) {
		super(context);
		activity = context;
		// The inner dialog, not this object, is the one that appears on screen. This object only
		// holds and drives it.
		dialog = new Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// show runs the dialog's own setup first, so the custom content view set afterwards is not
		// replaced by the default alert layout.
		dialog.show();
		// 将窗口的宽度设置为屏幕宽度的4/10
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int dialogWidth = displayMetrics.widthPixels;
		int dialogHeight = displayMetrics.heightPixels;

		// Divides before multiplying, so the width is rounded down to whole tenths. For example,
		// 1085 pixels gives 108 * 4 = 432.
		this.dialogWidth = dialogWidth / 10 * 4;

		Window window = dialog.getWindow();
		// 加载自定义view到窗口
		window.setContentView(R.layout.close_camera_dialog);
		leftButton = (Button) window.findViewById(R.id.button1);
		rightButton = (Button) window.findViewById(R.id.button2);
		titleView = (TextView) window.findViewById(R.id.title);
		contentView = (TextView) window.findViewById(R.id.content);

		// 重新设置窗口大小
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = this.dialogWidth;
		dialog.getWindow().setAttributes(params);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setLeftButton(String text, View.OnClickListener listener) {
		leftButton.setText(text);
		leftButton.setOnClickListener(listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Example: "【Note】！『x』 " becomes "[Note]!x". The brackets and exclamation mark are swapped
	 * first, then 『 and 』 are removed, then the result is trimmed.
	 */
	public static String cleanText(String content) throws PatternSyntaxException {
	    // 把全角括号和感叹号换成半角，并去掉『』
	    String regEx  = "[『』]";
	    Pattern p = Pattern.compile(regEx);
	    String text = content.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
	    Matcher m2 = p.matcher(text);
	    text = (m2.replaceAll("")).trim();
	    return text;
	}

}
