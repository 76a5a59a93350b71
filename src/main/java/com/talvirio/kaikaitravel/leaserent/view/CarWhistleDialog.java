/*
 * Wraps a separate AlertDialog that the constructor builds, shows and sizes, with a custom layout
 * holding a title, a content text and two buttons. Callers set the text and click handlers through
 * the setters after construction, because the views are only looked up once the layout is in
 * place. dismiss() closes the inner dialog, which is the window on screen. normalizeText is a
 * static helper that turns some full-width punctuation into half-width and removes corner
 * brackets.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CarWhistleDialog extends AlertDialog {

	/**
	 * The dialog actually displayed; the state this object inherits from AlertDialog is not what
	 * appears.
	 */
	private AlertDialog dialog;
	private Activity activity;
	private Button positiveButton;
	private Button negativeButton;
	private TextView titleView;
	private TextView contentView;
	private int dialogWidth = 0;
	

	public CarWhistleDialog(Activity context) {
		super(context);
		this.activity = context;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Integer division truncates first: a 1080-pixel-wide screen gives 108 * 7 = 756 pixels,
		// and a 1085-pixel screen also gives 756.
		dialogWidth = (width / 10) * 7;
		Window window = dialog.getWindow();
		// The custom layout is installed only after show(), because AlertDialog sets up its own
		// content while being shown and would otherwise replace it.
		window.setContentView(R.layout.car_whistle_dialog);
		positiveButton = (Button) window.findViewById(R.id.button1);
		negativeButton = (Button) window.findViewById(R.id.button2);
		titleView = (TextView) window.findViewById(R.id.title);
		contentView = (TextView) window.findViewById(R.id.content);
		android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = dialogWidth;
		dialog.getWindow().setAttributes(layoutParams);
	}

	public void setTitleText(String title){
		titleView.setText(title);
	}
	
	public void setContentText(String content){
		contentView.setText(content);
	}
	
	public void setPositiveAction(String positiveText, View.OnClickListener positiveAction){
		positiveButton.setText(positiveText);
		positiveButton.setOnClickListener(positiveAction);
	}
	
	public void setNegativeAction(String negitiveText, View.OnClickListener negativeAction){
		negativeButton.setText(negitiveText);
		negativeButton.setOnClickListener(negativeAction);
	}
	
	
	/**
	 * 关闭dialog
	 */
	@Override
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * 将【】！替换为半角字符，并去掉『』
	 */
	public static String normalizeText(String content) throws PatternSyntaxException{
		String temp = content;
		// A null content throws NullPointerException on the first replaceAll. Example: "
		// 『通知』【注意】！ " becomes "通知[注意]!".
		temp = temp.replaceAll("【", "[");
		temp = temp.replaceAll("】", "]");
		temp = temp.replaceAll("！", "!");
		String regex = "[『』]";
		final Pattern p = Pattern.compile(regex);
		temp = p.matcher(temp).replaceAll("").trim();
		return temp.trim();
	}
		
}
