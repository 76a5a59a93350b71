/*
 * Cycles a TextSwitcher through a list of strings, driven by one handler message that reschedules
 * itself every stillTime ms after startRoll. Each tick calls setText, which swaps to the
 * switcher's other TextView made by makeView and plays the animations set in setAnimTime. makeView
 * reads the style fields when the views are created, and setTextStyle pushes later changes to
 * them. The loop runs until stopRoll, even while the list is empty.
 */
package com.talvirio.kaikaitravel.sales.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One-line ticker: shows the lines of its list in turn, each one rolling up out of view as the
 * next rolls in from below.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * The only message kind; removeMessages uses it to cancel pending ticks.
     */
    private static final int MSG_ROLL = 0;

    private float textSize = 15;
    private int padding = 0;
    private int textColor = Color.BLACK;
    /**
     * Time in ms between line changes, with the animation running inside it.
     */
    private long stillTime = 3000;
    private ArrayList<String> textList = new ArrayList<String>();
    /**
     * −1 makes the first tick show index 0, since (−1 + 1) % size = 0.
     */
    private int currentIndex = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Keeps ticking while started, so lines set later start rolling by themselves.
            if (textList.size() > 0) {
                // Wraps around: with 3 lines the order is 0, 1, 2, 0, ...
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            // The delay is read at each tick, so a new still time applies from the next
            // scheduling.
            sendEmptyMessageDelayed(MSG_ROLL, stillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // makeView runs here with the default style, before any style setter can run, so
        // setTextStyle must also restyle the existing children.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return textView;
    }

    /**
     * textSize in sp, padding in px, textColor as ARGB.
     */
    public void setTextStyle(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The in-view moves from one own height below (y 1 to 0). The out-view moves from 0 to −1,
        // up out of view.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Neither the current text nor the timer changes. The next tick shows the new list's first
     * line.
     */
    public void setTextList(ArrayList<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = -1;
    }

    public void startRoll() {
        // Removing first keeps repeated startRoll calls from running parallel loops. The first
        // tick runs at once, so the first line appears without waiting stillTime.
        handler.removeMessages(MSG_ROLL);
        handler.sendEmptyMessage(MSG_ROLL);
    }

    public void stopRoll() {
        // The line on screen stays shown; only further ticks stop.
        handler.removeMessages(MSG_ROLL);
    }
}
