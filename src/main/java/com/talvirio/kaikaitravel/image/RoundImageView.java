/*
 * A View that draws a bitmap from its XML attributes either as a circle or as a rounded rectangle.
 * The constructor reads the bitmap, the corner radius and the shape from styled attributes.
 * onMeasure stores mWidth and mHeight, taken from the measure spec or from the bitmap size plus
 * padding, and onDraw and createRoundBitmap read those stored sizes, so drawing relies on
 * measuring having run first. Each draw builds a new masked bitmap: it paints the shape, then
 * paints the image through an SRC_IN transfer mode.
 */
package com.talvirio.kaikaitravel.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvirio.kaikaitravel.R;

public class RoundImageView extends View
{
	/** 图片 */
	private Bitmap mSrc;

	/** 圆角大小的默认值 */
	private static final int BODER_RADIUS_DEFAULT = 10;

	/** 圆角的大小 */
	private int mBorderRadius;
	/**
	 * Values of shape: 0 gives a circle and 1 a rounded rectangle. The field starts at 0, so a
	 * view without the attribute draws a circle.
	 */
	private static final int SHAPE_CIRCLE = 0;
	private static final int SHAPE_ROUND = 1;
	private int shape;
	/**
	 * Measured size in pixels, set by onMeasure and read during drawing.
	 */
	private int mWidth;
	private int mHeight;

	public RoundImageView(Context context)
    {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs)
    {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundImageView, defStyle, 0);

		// Only indices that actually have a value are visited, so without a radius attribute
		// mBorderRadius stays 0.
		int n = a.getIndexCount();
		
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
			case 1: // 图片资源
				mSrc = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
				break;
			case 0: // 圆角大小
				// The 10 dp fallback is converted with the display density, e.g. 30 px at density
				// 3.
				mBorderRadius = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics()));// 默认为10DP
				break;
			case 2: // 形状
				shape=a.getInt(attr,0);
				break;
	
			}
		}
		// Returns the TypedArray for reuse, so it must not be read after this line.
		a.recycle();

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		/**
		 * 如果宽或者高的测量模式非精确值
		 */
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY)
		{
			mWidth = widthSize;
		} else
		{
			// These non-EXACTLY paths read mSrc, so a source bitmap attribute is needed unless
			// both specs are EXACTLY. For example, a 200 px bitmap with 10 px padding on each side
			// wants 220; an AT_MOST limit of 150 gives 150, and UNSPECIFIED gives 220.
			int desireByImg = getPaddingLeft() + getPaddingRight()
					+ mSrc.getWidth();

			if (widthMode == MeasureSpec.AT_MOST)
			{
				mWidth = Math.min(desireByImg, widthSize);
			} else
				mWidth = desireByImg;
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY)
		{
			mHeight = heightSize;
		} else
		{
			int desireByImg = getPaddingTop() + getPaddingBottom()
					+ mSrc.getHeight();
			if (heightMode == MeasureSpec.AT_MOST)
			{
				mHeight = Math.min(desireByImg, heightSize);
			} else
				mHeight = desireByImg;
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas)
    {
		// Any shape value other than 0 or 1 draws nothing.
		switch (shape)
    {
			case SHAPE_CIRCLE:
					int circleWidth=Math.min(mWidth,mHeight);
					// mSrc is replaced by a square copy scaled to the smaller measured side, e.g.
					// 300x200 gives 200x200, so each later draw scales this stored copy.
					mSrc=Bitmap.createScaledBitmap(mSrc,circleWidth,circleWidth,false);
					Bitmap circleBitmap=createCircleBitmap(mSrc,circleWidth);
					// The bitmap is drawn at 0,0, so padding does not move it.
					canvas.drawBitmap(circleBitmap,0,0,null);
				break;
			case SHAPE_ROUND:
					Bitmap roundBitmap=createRoundBitmap(mSrc);
					canvas.drawBitmap(roundBitmap,0,0,null);
				break;
		}
	}


	/**
	 * Paints an opaque anti-aliased disc, then the source with SRC_IN, which keeps source pixels
	 * only where the disc is, so everything outside the circle is transparent.
	 */
	private Bitmap createCircleBitmap(Bitmap source,int width)
    {
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		Bitmap target=Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(target);
		// Integer division sets the centre and radius, e.g. width 201 gives 100 for both.
		canvas.drawCircle(width/2,width/2,width/2,paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source,0,0,paint);
		return target;
	}	

	/**
	 * The target has the full measured size, but the rounded rectangle uses the source's own size,
	 * so the source is drawn unscaled at the top left and any area beyond it stays transparent.
	 */
	private Bitmap createRoundBitmap(Bitmap src)
    {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return target;
	}

}
