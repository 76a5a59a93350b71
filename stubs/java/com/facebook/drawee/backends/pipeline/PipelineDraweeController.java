package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

/**
 * Stand-in for Fresco's controller (see Fresco): the image it shows.
 */
public class PipelineDraweeController implements DraweeController {
    public final Uri uri;

    PipelineDraweeController(Uri uri) {
        this.uri = uri;
    }
}
