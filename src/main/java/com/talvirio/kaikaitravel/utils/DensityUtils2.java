package com.talvirio.kaikaitravel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pixel sizes and the custom map style file.
 */
public class DensityUtils2 {
    private static final String MAP_STYLE = "style.data";

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel like DensityUtils.dpToPx. 3 dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Copies the map style shipped in the assets to the app's files, where the map reads it, and
     * returns that path; null when the app ships no style.
     */
    public static String getMapStylePath(Context context) {
        // The asset is copied again on every call, overwriting the earlier copy.
        File file = new File(context.getFilesDir(), MAP_STYLE);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(MAP_STYLE);
            // The output file is opened only after the asset opened, so a missing asset leaves any
            // earlier copy untouched.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // When copying fails, a copy from an earlier call is still used. The result is null
            // only when no file exists.
            return file.exists() ? file.getAbsolutePath() : null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
