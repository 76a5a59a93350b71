/*
 * Styled dialog offering a call to a fixed service number. Dialog runs onCreate on the first show;
 * that sets the layout and lets initViews wire both controls to this dialog as their click
 * listener. onClick then either starts the call or dismisses the dialog.
 */
package com.talvirio.kaikaitravel.setting.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talvirio.kaikaitravel.R;

public class CallServiceDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button callButton;
    private ImageView closeButton;

    public CallServiceDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    //创建对话框界面
    @Override
    protected void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        this.setContentView(R.layout.me_auth_hurryup_dialog);
        initViews();
    }

    //初始化对话框的控件
    public void initViews() {

        callButton = (Button) findViewById(R.id.me_auth_hurryup_dialog_btn);
        callButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.me_auth_hurryup_dialog_close_img);
        closeButton.setOnClickListener(this);
    }


    public void callService(){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-12345678"));

        // Without the CALL_PHONE permission the method returns silently. The dialog stays open
        // either way, because only the close image dismisses it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // The click is dispatched on the view's resource id; taps on other views are ignored.
        switch (v.getId()) {
            case R.id.me_auth_hurryup_dialog_btn:
                callService();
                break;
            case R.id.me_auth_hurryup_dialog_close_img:
                this.dismiss();
                break;
        }
    }

}
