/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view, then lets
 * the normal image drawing run inside that clip.
 */
package com.talvirio.kaikaitravel.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvirio.kaikaitravel.R;

public class ImageViewRound extends ImageView {
      private static final float defaultRadius = 5.0f;  
      private float radius = defaultRadius;  

      public ImageViewRound(Context context) {
        super(context);  
      }  

      public ImageViewRound(Context context, AttributeSet attrs) {  
        super(context, attrs);  
      }  

      public ImageViewRound(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRound,defStyle,0);
        // Reads index 0 of the ImageViewRound styleable in pixels, and falls back to 5 when the
        // attribute is absent.
        radius = typedArray.getDimension(0,defaultRadius);
   }

    @Override
     protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        //上2个,下2个  
        path.addRoundRect(new RectF(0, 0, w, h),12, 12, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would be drawn without rounded
        // corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
      }

}
