package com.talvirio.kaikaitravel.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager whose page changes take a set time instead of the default.
 */
public class DurationScroller extends Scroller {
    /**
     * In milliseconds. It takes effect on the next scroll.
     */
    private int duration = 250;

    public DurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * The duration the caller computes is ignored, so every page change takes the set time.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
