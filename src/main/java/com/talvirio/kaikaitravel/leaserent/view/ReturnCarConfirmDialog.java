/*
 * A confirm dialog with a title, content text and two buttons: the constructor builds and shows a
 * separate inner AlertDialog at 70% of screen width, the setters fill that dialog's views, and
 * dismiss() closes it. A static helper turns full-width punctuation into ASCII.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ReturnCarConfirmDialog extends AlertDialog{
	private Activity activity;

	private AlertDialog dialog;
	
	private int dialogWidth = 0;// 长度
	
	private TextView titleView;

	private TextView contentView;
	
	private Button confirmButton;

	private Button cancelButton;
	
	/**
	 * The inner dialog is already visible when the constructor returns, so callers set title,
	 * content and buttons afterward.
	 */
	public ReturnCarConfirmDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		dialog = new AlertDialog.Builder(this.activity).create();
		dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	    DisplayMetrics dm = new DisplayMetrics();  
	    this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels; 
	    
	    // Example: a 1080 px screen gives (1080/10)*7 = 756 px; the division truncates first, so
	    // 1085 px also gives 756.
	    dialogWidth = (screenWidth / 10) * 7;
	    
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.return_car_dialog);
		
	    confirmButton = (Button) window.findViewById(R.id.button1);
	    cancelButton = (Button) window.findViewById(R.id.button2);

	    titleView = (TextView) window.findViewById(R.id.title);
	    contentView = (TextView) window.findViewById(R.id.content);
	    
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width = dialogWidth;
	    dialog.getWindow().setAttributes(params);
	}
	
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	public void setContentText(String content) {
		contentView.setText(content);
	}
	
	public void setConfirmButton(String text, View.OnClickListener listener) {
		confirmButton.setText(text);
		confirmButton.setOnClickListener(listener);
	}
	
	public void setCancelButton(String text, View.OnClickListener listener) {
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
	}
	
	/**
	 * Overridden so dismiss() closes the inner dialog that is on screen rather than this object.
	 */
	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Replaces 【 】 and ！ with [ ] and !, drops 『 and 』, then trims; e.g. " 【提示】好！『x』 " becomes
	 * "[提示]好!x". A null text throws NullPointerException.
	 */
	public static String normalizeText(String text) throws PatternSyntaxException {
			text = text.replaceAll("【", "[");
			text = text.replaceAll("】", "]");
			text = text.replaceAll("！", "!");
			Pattern p = Pattern.compile("[『』]");
			text = p.matcher(text).replaceAll("");
			return text.trim();
	}
}
