package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Fresco's image view (the served Fresco fails under Robolectric, see Fresco). It
 * decodes a local file, content or asset URI into the ImageView; a remote (http) URI is only kept.
 */
public class SimpleDraweeView extends ImageView {
    private Uri uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        this.uri = uri;
        setImageDrawable(null);
        String scheme = uri == null ? null : uri.getScheme();
        if (!"file".equals(scheme) && !"content".equals(scheme) && !"asset".equals(scheme)) {
            return;
        }
        // Decoding happens at once on the calling thread; Fresco loads in the background and shows
        // the image later.
        try {
            // asset://<package>/<path> names a file in the app's assets
            InputStream in = "asset".equals(scheme) ? getContext().getAssets().open(uri.getPath().substring(1))
                    : getContext().getContentResolver().openInputStream(uri);
            setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setController(DraweeController controller) {
        if (controller instanceof PipelineDraweeController) {
            setImageURI(((PipelineDraweeController) controller).uri);
        }
    }
}
