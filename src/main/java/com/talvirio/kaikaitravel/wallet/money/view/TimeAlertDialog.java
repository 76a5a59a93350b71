/*
 * A confirmation dialog that wraps a separate inner AlertDialog instead of using itself. The
 * constructor builds that inner dialog, shows it and installs a custom layout, and the setters
 * then write straight into its views. Callers therefore configure it after construction and need
 * not call show; dismiss and show act only on the inner dialog.
 */
package com.talvirio.kaikaitravel.wallet.money.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class TimeAlertDialog extends AlertDialog {
	AlertDialog dialog;
	Button positiveButton;
	Button negativeButton;
	TextView titleView;
	TextView messageView;
	LinearLayout buttonLayout;
	LinearLayout styleLayout;
	Activity activity;
	int maxHeight = 0;
	int maxWidth = 0;
	boolean customFlag = false;

	/**
	 * context must be an Activity, or the cast throws ClassCastException. Sizes come from the
	 * screen: on a 1080x1920 display maxWidth is 1080/10*8 = 864 and maxHeight is 1920/4 = 480.
	 * Integer division runs before the multiply, so a 1085-wide screen also gives 864.
	 */
	public TimeAlertDialog(Context context) {
		super(context);
		activity = (Activity) context;
		DisplayMetrics mgMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mgMetrics);
		int width = mgMetrics.widthPixels;
		maxHeight = mgMetrics.heightPixels / 4;
		maxWidth = width / 10 * 8;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		// Showing a dialog for a finishing activity can fail with a bad window token, so show is
		// skipped; the layout below is still installed.
		if (!activity.isFinishing()) {
			dialog.show();
		}
		Window window = dialog.getWindow();
		// Set after show so this layout replaces the content AlertDialog puts in place when it is
		// first created.
		window.setContentView(R.layout.view_tiemalertdialog);
		negativeButton = (Button) window.findViewById(R.id.time_malertdialog_no);
		positiveButton = (Button) window.findViewById(R.id.time_malertdialog_y);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		styleLayout = (LinearLayout) window.findViewById(R.id.ll_style);
		// The cast requires ll_style to sit in a LinearLayout; the computed width and height are
		// applied to it.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) styleLayout.getLayoutParams();
		layoutParams.height = maxHeight;
		layoutParams.width = maxWidth;
		styleLayout.setLayoutParams(layoutParams);
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setMessageRes(int resId) {
		messageView.setText(resId);
	}

	public void setMessageText(String text) {
		messageView.setText(text);
	}

	public void setMessageSpannable(SpannableString spannable) {
		messageView.setText(spannable);
	}

	public void setCustomFlag(boolean customFlag) {
		this.customFlag = customFlag;
	}

	public void setPositiveButton(String txt, View.OnClickListener l) {
		positiveButton.setText(txt);
		positiveButton.setOnClickListener(l);
	}

	public void setNegativeButton(String txt, View.OnClickListener l) {
		negativeButton.setText(txt);
		negativeButton.setOnClickListener(l);
	}

	/**
	 * Guarded so calling dismiss while the inner dialog is not showing does nothing.
	 */
	@Override
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void show() {
		dialog.show();
	}
}
