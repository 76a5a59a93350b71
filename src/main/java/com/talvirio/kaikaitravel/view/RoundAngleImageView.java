/*
 * Draws an image view with rounded top-left and top-right corners. draw renders the normal view
 * into an offscreen bitmap. It then erases a corner-shaped path at each top corner with a DST_OUT
 * paint and copies the bitmap onto the real canvas. Corner size comes from XML attributes, or,
 * when there are none, from 6 scaled by screen density.
 */
package com.talvirio.kaikaitravel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvirio.kaikaitravel.R;

/**
 * 图片圆角处理
 */
public class RoundAngleImageView extends ImageView {
    private Paint bitmapPaint;
    /**
     * DST_OUT removes the destination pixels wherever this opaque paint covers them, which makes
     * the corners transparent; anti-aliasing softens the curved edge.
     */
    private Paint cornerPaint;

    private int cornerWidth = 6;
    private int cornerHeight = 6;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RoundAngleImageView);
            // Index 1 is read as the width and index 0 as the height. A missing attribute keeps
            // the 6 px default, which this path does not scale by density.
            cornerWidth = a.getDimensionPixelSize(1, cornerWidth);
            cornerHeight = a.getDimensionPixelSize(0, cornerHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Compound assignment truncates back to int, so at density 2.75 the value 6 becomes 16
            // px.
            cornerWidth *= density;
            cornerHeight *= density;
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception from normal image drawing is caught and logged, so draw still goes on to
        // copy and recycle its bitmap.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            System.out.println("RoundAngleImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A new view-sized bitmap is made on each draw and recycled once copied, so the erasing
        // touches only this view's pixels.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawTopLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    // 左上角
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        // The arc starts at the oval's top point (cornerWidth, 0) and sweeps 90° counterclockwise
        // to its left point (0, cornerHeight). With 18 px corners, the erased area is an 18×18
        // square minus a quarter circle of radius 18.
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 左下角
    private void drawBottomLeftCorner(Canvas canvas) {

        Path path = new Path();
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 右下角
    private void drawBottomRightCorner(Canvas canvas) {

        Path path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(), getHeight()),
                0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    // 右上角
    private void drawTopRightCorner(Canvas canvas) {

        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        // The arc starts at the oval's top point (width − cornerWidth, 0) and sweeps 90° clockwise
        // to its right point (width, cornerHeight).
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
