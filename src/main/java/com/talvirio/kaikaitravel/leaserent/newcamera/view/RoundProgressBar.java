/*
 * Draws a circular progress indicator: a ring in circleColor, a filled wedge in
 * circleProgressColor covering progress/max of a full turn, and an optional centered percentage.
 * Colors, ring width, text size, max, text visibility and style are read from layout attributes
 * once, in the constructor. setProgress clamps its value and requests a redraw, while the color,
 * text and width setters only store values that appear on the next draw.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talvirio.kaikaitravel.R;

public class RoundProgressBar extends View {

	private Paint paint;

	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;

	private int max;
	private int progress;
	private boolean textVisible;

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();

		// Attributes are read by position within the RoundProgressBar styleable, so these indexes
		// must follow that declaration's order. Defaults: white ring, text size 20, ring width 5,
		// max 100, text visible, style 0.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		circleColor = mTypedArray.getColor(4, Color.WHITE);
		circleProgressColor = mTypedArray.getColor(5,
				context.getResources().getColor(R.color.round_progress_olor));
		textColor = mTypedArray.getColor(2,
				context.getResources().getColor(R.color.round_progress_textcolor));
		textSize = mTypedArray.getDimension(3, 20);
		roundWidth = mTypedArray.getDimension(1, 5);
		max = mTypedArray.getInteger(0, 100);
		textVisible = mTypedArray.getBoolean(7, true);
		style = mTypedArray.getInt(6, 0);
		mTypedArray.recycle();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The centre uses only the width, so a square view is assumed. For a width of 100 and
		// roundWidth 5, centre is 50 and radius is 47, since 47.5 is truncated.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);// 半径
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		Log.e("log", "" + centre);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);

		RectF oval = new RectF(centre - radius, centre - radius, centre +radius, centre + radius);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The sweep uses integer math: progress 25 of max 100 gives 90 degrees, starting at 3
		// o'clock. useCenter true with FILL_AND_STROKE makes a solid wedge. Zero progress or zero
		// max draws nothing, which also avoids dividing by zero.
		if (progress != 0 && max != 0)
			canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		// The text is painted at a fixed size of 38, while its vertical offset below uses the
		// textSize field.
		paint.setTextSize(38);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

		// Float division keeps the fraction before the cast truncates, so 37 of 200 is 18.5 and
		// shows as 18%. A percent of 0 hides the text.
		int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		if (textVisible && percent != 0 ) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Lowering max does not change the progress already stored.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Values above max are clamped, so 150 with max 100 stores 100. postInvalidate lets this be
	 * called from a background thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
