package com.talvirio.kaikaitravel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos picked or taken for upload: reading them from a Uri or a path (scaled down to at most
 * MAX_SIDE pixels), turning them upright, shrinking them to a size in KB and saving them as JPEG.
 */
public class ImageUtils {
    /**
     * Sampling halves the size in steps, so a larger photo decodes with its longest side above
     * MAX_SIDE/2 and at most MAX_SIDE.
     */
    private static final int MAX_SIDE = 1600;
    /**
     * The same quality is used to measure sizes and to save, so a measured size matches the saved
     * file.
     */
    private static final int QUALITY = 90;

    /** The picture behind a file or content Uri, or null if it cannot be read. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and decodes no pixels.
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the first decode uses it up.
            decode(resolver, uri, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return decode(resolver, uri, options);
        } catch (IOException | RuntimeException e) {
            // Missing files, denied access and unusable Uris all end here as null.
            e.printStackTrace();
            return null;
        }
    }

    /** The picture behind the Uri, shrunk to about maxKb kilobytes of JPEG. */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxKb) {
        // A failed load stays null, because compressBitmap passes null through.
        return compressBitmap(loadBitmap(context, uri), maxKb);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        // With 4000×3000: 4000 is over 1600, so try 2; 2000 is still over, so try 4; 1000 fits.
        // The photo decodes at 1000×750. An unreadable image reports -1 and keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** The picture in a file, or null if it cannot be read. */
    public static Bitmap decodeFile(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // For an unreadable file the bounds stay -1, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture in a file, turned by the given degrees. */
    public static Bitmap decodeBitmap(String path, int degrees) {
        // A null from decodeFile passes through unchanged.
        return rotate(decodeFile(path), degrees);
    }

    /** The file path behind a file Uri or a media Uri, or null if it has none. */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri's path is used as it is. Any other Uri is asked for the media DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // DATA can be null when the content is no file on disk. uriToFile then copies the
                // content instead.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without a DATA column throws here, which counts as having no path.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** The file behind the Uri; content without a file is copied to the cache first. */
    public static File uriToFile(Context context, Uri uri) {
        String path = getRealPath(context, uri);
        if (path != null) {
            return new File(path);
        }
        // A timestamp in the name keeps one pick from overwriting another.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /** How far the photo behind the Uri is turned, from its EXIF orientation (0, 90, 180, 270). */
    public static int getImageRotation(Context context, Uri uri) {
        // Content with no file path reads as 0.
        return exifRotation(getRealPath(context, uri));
    }

    private static int exifRotation(String path) {
        if (path == null) return 0;
        try {
            // A missing tag counts as normal. Mirrored orientations also give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned upright by the EXIF orientation of the file it came from. */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        return rotate(bitmap, exifRotation(path));
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Null and 0 return the same object, so callers cannot count on a new bitmap.
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The original bitmap is left as it is, and the result is a separate bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled down until its JPEG is at most maxKb kilobytes. */
    public static Bitmap compressBitmap(Bitmap bitmap, double maxKb) {
        if (bitmap == null) return null;
        // Each round scales both sides to 4/5, about 64% of the pixels, and encodes again:
        // 1000×750, then 800×600, then 640×480. The loop stops once the short side is 100 px or
        // less, even if the JPEG is still too big.
        while (jpegSize(bitmap) > maxKb * 1024 && Math.min(bitmap.getWidth(), bitmap.getHeight()) > 100) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
        }
        return bitmap;
    }

    /** The picture in the file, shrunk to at most maxKb kilobytes of JPEG. */
    public static Bitmap compressFile(File file, double maxKb) {
        return compressBitmap(decodeFile(file.getPath()), maxKb);
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every check encodes the whole bitmap in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.size();
    }

    /** Writes the bitmap as JPEG to the path and returns the file; it does not exist on failure. */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // With no bitmap nothing is written, and the file is returned as it was.
        if (bitmap == null) return file;
        OutputStream out = null;
        try {
            // Missing parent folders are created first.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the partly written file is removed.
            file.delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
