/*
 * Draws an image view with all four corners rounded. It uses the same offscreen-bitmap and DST_OUT
 * erasing as RoundAngleImageView and reads that class's XML attributes. Each corner method builds
 * a closed path along the two view edges, then back along a quarter of an oval twice the corner
 * size, and erases what the path covers.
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

public class RoundImageView extends ImageView {
	private Paint bitmapPaint;
	private Paint cornerPaint;

	private int cornerWidth = 6;
	private int cornerHeight = 6;

	public RoundImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attributeSet) {
		if (attributeSet != null) {
			// Index 1 sets the width and index 0 the height. The 6 px default is scaled by density
			// only when no attributes are given, for example 6 × 3.0 = 18 px.
			TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RoundAngleImageView);
			cornerWidth = a.getDimensionPixelSize(1, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(0, cornerHeight);
		} else {
			float density = context.getResources().getDisplayMetrics().density;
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
	public void draw(Canvas canvas) {
		// Drawing offscreen keeps the erasing to this view's pixels. A zero-sized view is drawn
		// directly, and a fresh bitmap is allocated and recycled on each draw.
		if (this.getWidth() <= 0 || this.getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		super.draw(bitmapCanvas);
		drawTopLeftCorner(bitmapCanvas);
		drawBottomLeftCorner(bitmapCanvas);
		drawTopRightCorner(bitmapCanvas);
		drawBottomRightCorner(bitmapCanvas);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}

	// 左上角
	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerHeight);
		path.lineTo(0, 0);
		path.lineTo(cornerWidth, 0);
		// The arc runs from the oval's top point (cornerWidth, 0) 90° counterclockwise to its left
		// point (0, cornerHeight), leaving the square corner minus a quarter oval.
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
		// The oval fills the bottom-left box of 2·cornerWidth × 2·cornerHeight. The arc starts at
		// its bottom point (cornerWidth, height) and sweeps clockwise to its left point (0, height
		// − cornerHeight).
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
		// The arc goes from the oval's right point (width, height − cornerHeight) clockwise to its
		// bottom point (width − cornerWidth, height).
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
		// The arc goes from the oval's top point (width − cornerWidth, 0) clockwise to its right
		// point (width, cornerHeight).
		path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}
}
