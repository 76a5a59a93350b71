/*
 * Alert dialog whose visible window is an inner AlertDialog that the constructor creates and
 * shows. The inner dialog is laid out from view_myalertdialog, with its body sized to 80% of the
 * screen width and a quarter of its height. Callers then set the title and message text and append
 * buttons to buttonLayout. show and dismiss forward to the inner dialog. setHighlighted has to be
 * called before addPrimaryButton for the highlight style to apply.
 */
package com.talvirio.kaikaitravel.setting.view;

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

public class MyAlertDialog extends AlertDialog {

    int layoutHeight = 0;
    int layoutWidth = 0;
    TextView titleView, messageView;
    LinearLayout buttonLayout, styleLayout;
    boolean highlighted = false;
    Activity activity;
    AlertDialog dialog;

    public MyAlertDialog(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;

        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // On a 1080 x 1920 screen this gives 480 px of height and 1080 / 10 * 8 = 864 px of width;
        // the division happens first, so remainders are dropped.
        layoutHeight = screenHeight / 4;
        layoutWidth = screenWidth / 10 * 8;

        //构造AlertDialog，并设置宽高
        dialog = new AlertDialog
                .Builder(activity)
                .create();
        dialog.setCancelable(true);
        // Showing the dialog before setContentView means it appears as soon as it is constructed,
        // and the lookups below find the custom views.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_myalertdialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        styleLayout = (LinearLayout) window.findViewById(R.id.ll_style);
        // The cast needs ll_style's parent in the layout to be a LinearLayout, so its layout
        // params are LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) styleLayout.getLayoutParams();
        params.height = layoutHeight;
        params.width = layoutWidth;
        styleLayout.setLayoutParams(params);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int resId) {
        // The resource title goes into the custom title view rather than into the title of the
        // AlertDialog this class extends.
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

    public void setMessageSpannable(SpannableString ss) {
        messageView.setText(ss);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void addPrimaryButton(String text, View.OnClickListener listener) {
        //根据传参构造出按钮
        Button button = new Button(activity);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Every button has weight 1 with MATCH_PARENT size, so the buttons share the row equally.
        buttonParams.weight = 1;
        button.setLayoutParams(buttonParams);

        //通过highlighted属性来决定是否高亮
        if (this.highlighted) {
            button.setBackgroundResource(R.drawable.myalertdialog_border_button3_style);
        } else {
            button.setBackgroundResource(R.drawable.myalertdialog_border_button1_style);
        }
        button.setText(text);
        button.setTextColor(activity.getResources().getColor(R.color.bt_green));
        button.setPadding(20, 20, 20, 20);
        button.setTextSize(14);
        button.setOnClickListener(listener);

        //根据布局中已有的按钮个数决定分隔线的动作
        LinearLayout line = new LinearLayout(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // The divider is a 1-pixel-wide view with full height.
        lineParams.width = 1;
        line.setLayoutParams(lineParams);

        // If a secondary button is already there, the count is 1: the divider goes to index 1 and
        // the primary button to index 2. In an empty row the primary button goes to index 0 with
        // no divider.
        int buttonCount = buttonLayout.getChildCount();
        //如果布局中已经有了按钮，则先添加分隔线

        if (buttonCount > 0) {
            // The 1-pixel left margin keeps the button off the divider.
            buttonParams.setMargins(1, 0, 0, 0);
            button.setLayoutParams(buttonParams);
            buttonLayout.addView(line, buttonCount);
            buttonLayout.addView(button, buttonCount + 1);
        } else {
            button.setLayoutParams(buttonParams);
            buttonLayout.addView(button, buttonCount);
        }
    }

    public void addSecondaryButton(String text, View.OnClickListener buttonListener) {
        //根据传参构造出按钮
        Button button = new Button(activity);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        buttonParams.weight = 1;
        button.setLayoutParams(buttonParams);

        button.setBackgroundResource(R.drawable.myalertdialog_border_button2_style);
        button.setText(text);
        button.setPadding(20, 20, 20, 20);
        button.setTextColor(activity.getResources().getColor(R.color.mycolor1));
        button.setTextSize(14);
        button.setOnClickListener(buttonListener);

        // The button is appended at the end with no divider and no highlight check, so one added
        // after a primary button sits directly beside it.
        buttonLayout.addView(button);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        // The inner dialog can be shown again after dismiss, since this forwards to it.
        dialog.show();
    }
}
