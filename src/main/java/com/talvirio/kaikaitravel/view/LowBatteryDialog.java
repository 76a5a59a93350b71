/*
 * A two-button notice that its own constructor shows unless the activity is finishing. setExplain
 * and the button setters fill it in afterwards and change what is already on screen.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 提示说明加两个按钮的对话框，创建即显示；按钮的事件由调用方设置。
 */
public class LowBatteryDialog extends Dialog {
    private TextView explainText;
    private Button button1;
    private Button button2;

    public LowBatteryDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.low_battery_dialog);
        explainText = (TextView) findViewById(R.id.tv_explain);
        button1 = (Button) findViewById(R.id.btn_button1);
        button2 = (Button) findViewById(R.id.btn_button2);
        if (!activity.isFinishing()) {
            show();
        }
    }

    public void setExplain(String explain) {
        explainText.setText(explain);
    }

    /**
     * The given listener replaces any earlier one, and nothing here closes the dialog. The
     * listener must call dismiss itself if a click should close it. setButton2 works the same way.
     */
    public void setButton1(String text, View.OnClickListener listener) {
        button1.setText(text);
        button1.setOnClickListener(listener);
    }

    public void setButton2(String text, View.OnClickListener listener) {
        button2.setText(text);
        button2.setOnClickListener(listener);
    }
}
