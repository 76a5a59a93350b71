/*
 * Shows a centred loading dialog with one message line. The two public constructors install the
 * layout immediately, so setMessage works before show(). The dialog closes itself as soon as its
 * window loses focus.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initViews();
	}

	/**
	 * This constructor skips initViews, so messageView stays null and setMessage can't be used
	 * with it.
	 */
	protected LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void initViews() {
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		messageView = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			this.dismiss();
		}
	}
}
