/*
 * A bottom call sheet whose button carries the number. A tap closes the sheet and places a direct
 * call, but only when CALL_PHONE is granted. The one-argument constructor uses the hotline number.
 * showAtBottom positions the sheet, shows it and widens it.
 */
package com.talvirio.kaikaitravel.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;

/**
 * 底部弹出的拨号框：点号码直接拨打，没有 CALL_PHONE 权限时不拨。
 */
public class PhoneDialog extends Dialog {
    /**
     * These are kept for the click handler, which needs the activity for the permission check and
     * for starting the call.
     */
    private Activity activity;
    private String phone;

    public PhoneDialog(Activity activity) {
        this(activity, ApiEndpoints.hotlinePhone);
    }

    public PhoneDialog(Activity activity, String phone) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.phone = phone;
        setContentView(R.layout.phone_dialog);
        setCanceledOnTouchOutside(true);
        Button callButton = (Button) findViewById(R.id.btn_call);
        callButton.setText("呼叫 " + phone);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without the permission the sheet is already closed and the tap ends here. No
                // permission request is made.
                if (ContextCompat.checkSelfPermission(PhoneDialog.this.activity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // ACTION_CALL dials at once instead of opening the dialer, which is why the
                // permission is checked first.
                PhoneDialog.this.activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PhoneDialog.this.phone)));
            }
        });
        findViewById(R.id.btn_call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 在屏幕底部以全屏宽度显示
     */
    public void showAtBottom(Activity activity) {
        // A finishing activity gets no sheet.
        if (activity.isFinishing()) {
            return;
        }
        // Gravity and the enter and exit animation are set before show, so the first appearance
        // already uses them.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        show();
        // Once the window is showing, its width is set to the full screen width in pixels.
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(p);
    }
}
