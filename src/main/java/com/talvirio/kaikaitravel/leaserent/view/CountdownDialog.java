/*
 * Shows a separate AlertDialog built from the tielease_dialog layout. Its image and text either
 * count down once per second or stay fixed until a timed dismissal. The constructor shows that
 * inner dialog and looks up its views, so startCountdown or startTimedDismiss must be called after
 * it. Both schedule a Runnable on a Handler created on the constructing thread, and the two
 * Runnables share the elapsed counter. show and dismiss act on the inner dialog, not on this
 * instance's own window.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.event.GpsFullEvent;

import de.greenrobot.event.EventBus;

public class CountdownDialog extends AlertDialog {
    /**
     * Seconds already counted; starts at 1 because the first tick runs one second after the
     * full-duration label is drawn.
     */
    private int elapsed = 1;
    /**
     * Number of 30-second passes finished outside GPS mode; the third one ends the countdown.
     */
    private int repeatCount = 0;

    private Handler handler = new Handler();
    private boolean gpsMode = false;// 是否为自动定位模式

    AlertDialog dialog;
    TextView textView;
    ImageView imageView;
    int duration;
    String text;
    LinearLayout layout;

    public CountdownDialog(Activity activity, int duration) {
        super(activity);
        dialog = new AlertDialog.Builder(activity).create();
        this.duration = duration;
        dialog.setCancelable(true);
        if (!activity.isFinishing())
            dialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The layout is installed after show(), because an AlertDialog builds its own content when
        // first shown and would otherwise replace it.
        Window window = dialog.getWindow();
		/*
		 * 设置窗口的内容页面,tielease_dialog.xml文件中定义view内容
		 */
        window.setContentView(R.layout.tielease_dialog);
        dialog.setCanceledOnTouchOutside(false);// 设置是否点击dialog消失
        textView = (TextView) window.findViewById(R.id.tv_tielease_text);
        imageView = (ImageView) window.findViewById(R.id.iv_tielease_dialog);
        layout = (LinearLayout) window.findViewById(R.id.ly_tielease);
    }

    /**
     * setBackground(Drawable) needs API 16, hence the target annotation.
     */
    @TargetApi(16)
    public void startCountdown(String text, Drawable drawable) {
        this.text = text;
        imageView.setBackground(drawable);
        textView.setText(this.text + "(" + String.valueOf(duration) + "s)");
        // The label starts at the full duration and each tick lowers it. For duration 5 it shows
        // (5s), (4s) and so on down to (0s), and the dialog closes on the tick that shows (0s).
        handler.postDelayed(countdownTask, 1000);
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Remaining seconds; for duration 5 and elapsed 1 this is 4.
            long unitl = duration - elapsed;
            textView.setText(text + "(" + String.valueOf(unitl) + "s)");
            if (elapsed < duration) {
                handler.postDelayed(this, 1000);
            } else {
                // In GPS mode, a 30-second countdown that reaches zero posts GpsFullEvent(true) on
                // the default EventBus and closes without repeating.
                if (duration == 30 && gpsMode) {// 最多30秒超时
                    EventBus.getDefault().post(new GpsFullEvent(true));
                    System.out.println("定位超时失败，loc is null");
                    dismiss();
                    handler.removeCallbacks(countdownTask);
                    return;
                }
                // Outside GPS mode a 30-second countdown starts over: elapsed is set to 0, the
                // increment below makes it 1, and the next pass again shows 29 down to 0.
                if (duration == 30) {
                    repeatCount++;
                    elapsed = 0;
                    // On the third repeat dismiss runs, callbacks are removed and the task
                    // returns without posting again.
                    if (repeatCount == 3) {
                        dismiss();
                        handler.removeCallbacks(countdownTask);
                        return;
                    }
                    handler.postDelayed(this, 1000);
                } else {
                    // Any other duration closes after reaching zero and posts nothing further.
                    dismiss();
                    elapsed = 1;
                    handler.removeCallbacks(countdownTask);
                }
            }
            elapsed++;
        }
    };

    public void setGpsMode(boolean value) {
        gpsMode = value;
    }

    /**
     * Advances the same shared elapsed field without changing the text and closes once elapsed
     * reaches duration. With duration 3 it closes on the third tick, about three seconds after
     * startTimedDismiss.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            long unitl = duration - elapsed;
            if (elapsed < duration) {
                handler.postDelayed(this, 1000);
            } else {
                elapsed = 1;
                dismiss();
                handler.removeCallbacks(countdownTask);
            }
            elapsed++;
        }
    };

    @TargetApi(16)
    public void startTimedDismiss(String text, Drawable drawable) {
        textView.setText(text);
        imageView.setBackground(drawable);
        handler.postDelayed(dismissTask, 1000);
    }

    public void setTextAndListener(String text, View.OnClickListener listener) {

    }

    @Override
    public void dismiss() {
        // Closes the inner dialog only while it is showing, so later calls from the tasks or
        // callers do nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void show() {
        // Shows the inner dialog, the one whose views this class updates.
        dialog.show();
    }

}
