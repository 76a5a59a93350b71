package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco: the served com.facebook.fresco:fresco fails in Fresco.initialize under
 * Robolectric (SoLoader finds no native library folder). SimpleDraweeView decodes images itself,
 * so there is no pipeline to set up.
 */
public class Fresco {

    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
