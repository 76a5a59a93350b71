/*
 * Draws title text with a thin grey line on each side; onDraw adds the lines after the text is
 * drawn.
 */
package com.talvirio.kaikaitravel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题文字，两侧各画一条横线，如 "—— 起步价 ——"。
 */
public class LineTextView extends TextView {
    private Paint linePaint = new Paint();

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffcccccc);
        // The stroke is one density unit wide, so the line is about 1 dp thick on every screen.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = getPaint().measureText(getText().toString());
        float gap = getTextSize() / 2;
        float y = getHeight() / 2f;
        // Example: a width of 300, a text width of 100 and a text size of 40 give gap 20, left 80
        // and right 220, so the lines run from 0 to 80 and from 220 to 300. Text too wide to leave
        // room puts left at or below 0, and then no lines are drawn.
        float left = (getWidth() - textWidth) / 2 - gap;
        float right = (getWidth() + textWidth) / 2 + gap;
        if (left > 0) {
            canvas.drawLine(0, y, left, y, linePaint);
            canvas.drawLine(right, y, getWidth(), y, linePaint);
        }
    }
}
