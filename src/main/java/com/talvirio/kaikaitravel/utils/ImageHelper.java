package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.talvirio.kaikaitravel.R;

/**
 * Universal-Image-Loader set-up and the display options the screens use.
 */
public class ImageHelper {

    /** Initialises the loader on first use. */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is set up only once. Later calls reuse the first configuration and ignore
        // their context.
        if (!loader.isInited()) {
            // The application context, because the loader is a process-wide singleton and must not
            // hold an activity.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(createDefaultOptions())
                    .build());
        }
        return loader;
    }

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions createDefaultOptions() {
        // Cached in memory and on disk, with no placeholder pictures.
        return base().build();
    }

    /** Car and banner pictures: the default picture while loading and when loading fails. */
    public static DisplayImageOptions createCarOptions() {
        return base().showImageOnLoading(R.mipmap.bg_default)
                .showImageForEmptyUri(R.mipmap.bg_default)
                .showImageOnFail(R.mipmap.bg_default)
                .build();
    }

    /** Member photos: the default head until the photo is there. */
    public static DisplayImageOptions createHeadOptions() {
        return base().showImageOnLoading(R.mipmap.login_img_head_normal)
                .showImageForEmptyUri(R.mipmap.login_img_head_normal)
                .showImageOnFail(R.mipmap.login_img_head_normal)
                .build();
    }

    /** Member photos drawn as a circle, for plain ImageViews. */
    public static DisplayImageOptions createRoundedHeadOptions() {
        return base().showImageOnLoading(R.mipmap.login_img_head_normal)
                .showImageForEmptyUri(R.mipmap.login_img_head_normal)
                .showImageOnFail(R.mipmap.login_img_head_normal)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /** The car key photo of an open-door step: always loaded fresh, never from memory. */
    public static DisplayImageOptions createOpenDoorOptions() {
        // Later builder calls win, so both caches turned on by base() are off here. The photo is
        // not taken from disk either.
        return base().cacheInMemory(false).cacheOnDisk(false).build();
    }

    /** Bank logos: the bank's default logo while loading and when loading fails. */
    public static DisplayImageOptions createZhaoshangOptions() {
        return base().showImageOnLoading(R.mipmap.logo_zhaoshang)
                .showImageForEmptyUri(R.mipmap.logo_zhaoshang)
                .showImageOnFail(R.mipmap.logo_zhaoshang)
                .build();
    }
}
