/*
 * Shows a bottom sheet with a personal button, a business button and a cancel area. Views are
 * looked up in onCreate, which Dialog runs on the first show(). Callers therefore open the sheet
 * with showAtBottom and only then attach the two button listeners. The cancel area, a tap outside
 * and the back key all close it.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvirio.kaikaitravel.R;

public class ChargingSelectDialog extends Dialog {

    private Button personalButton;
    private Button businessButton;
    LinearLayout cancelLayout;
    Context context;

    public ChargingSelectDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_select_dialog);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        personalButton = (Button) this.findViewById(R.id.btn_personal);
        businessButton = (Button) this.findViewById(R.id.btn_busi);
        cancelLayout = (LinearLayout) this.findViewById(R.id.linCancel);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Needs onCreate to have run, since personalButton stays null until the first show(); the same
     * holds for setBusinessClickListener.
     */
    public void setPersonalClickListener(View.OnClickListener listener) {
        personalButton.setOnClickListener(listener);
    }

    public void setBusinessClickListener(View.OnClickListener listener) {
        businessButton.setOnClickListener(listener);
    }

    /**
     * Gravity and animation are set before show() so the sheet enters at the bottom, and the width
     * is applied after show(), replacing the layout width with the display's full pixel width.
     */
    public void showAtBottom(Activity activity)
    {
        Window window = getWindow();
        //设置弹出框的位置
        window.setGravity(Gravity.BOTTOM);
        //设置弹出框入场出场效果
        window.setWindowAnimations(R.style.dialog_animation);
        //显示
        show();
        //以下代码是为了保证对话框充满屏幕宽度
        //获取屏幕信息
        Display d =  activity. getWindowManager().getDefaultDisplay();
        //获取对话框布局信息
        WindowManager.LayoutParams p = getWindow().getAttributes();
        //宽度设置为屏幕宽度
        p.width =  d.getWidth();
        //将属性设置给窗体
        getWindow().setAttributes(p);
    }
}
