/*
 * Works in three steps. onCreate locks the orientation from "isvertical" and names a cache file
 * per side. openCamera asks the camera app to write the photo into that file. onActivityResult
 * reads the photo back through readCardImage and returns the bytes, or RESULT_CANCELED. The file
 * is deleted after each capture result, so it exists only while the camera is open.
 */
package com.talvirio.kaikaitravel.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.common.ApiRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 身份证拍摄：takes a photo of one side of the id card with the camera and returns it as JPEG
 * bytes. Extras in: "side" (0 front, 1 back), "isvertical" (card held upright). Result extras:
 * "side" and "idcardImg".
 */
public class IDCardScanActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    // Longest edge of the returned image; keeps the bytes well under the intent size limit
    private static final int MAX_SIZE = 1280;

    private int side;
    private boolean isVertical;
    private File imageFile;

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "side" defaults to 0, the front.
        side = getIntent().getIntExtra("side", 0);
        isVertical = getIntent().getBooleanExtra("isvertical", false);
        setRequestedOrientation(isVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // For example, the back side uses idcard_scan_1.jpg.
        imageFile = new File(getExternalCacheDir(), "idcard_scan_" + side + ".jpg");
        // After a recreation the camera is already open
        if (savedInstanceState == null) {
            openCamera();
        }
    }

    private void openCamera() {
        // The photo file lives on external storage, so a missing card ends the screen before the
        // camera is opened.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ApiRequests.showToast(this, "内存卡不存在");
            finish();
            return;
        }
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.talvirio.kaikaitravel.fileprovider", imageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        //后置摄像头
        intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
        // With EXTRA_OUTPUT the camera writes the full photo into the file, which is why the
        // returned data intent is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A cancelled capture finishes without a toast. Only a capture that reported OK but left
        // no decodable image shows the message.
        byte[] idcardImg = resultCode == RESULT_OK ? readCardImage() : null;
        if (idcardImg == null) {
            if (resultCode == RESULT_OK) {
                ApiRequests.showToast(this, "未获取到证件照片，请重新拍摄");
            }
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("side", side);
            result.putExtra("idcardImg", idcardImg);
            setResult(RESULT_OK, result);
        }
        // Deleted on both paths; on success the bytes are already in the result intent.
        imageFile.delete();
        finish();
    }

    /**
     * Decodes the photo scaled down to MAX_SIZE, turns it upright by its EXIF orientation and then
     * so that the card lies as asked by "isvertical", and compresses it to JPEG.
     */
    private byte[] readCardImage() {
        String path = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels. A missing or unreadable file gives a
        // non-positive size and the method returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample size doubles while halving again would still reach MAX_SIZE. For example,
        // 4000x3000 stops at sample 2 (4000/4 = 1000 < 1280), which decodes 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is false and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        // If reading EXIF fails, or the tag holds another value such as a mirrored one, degree
        // stays 0 and the image is used as decoded.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True when the picture will be taller than wide after the EXIF turn, since 90 or 270
        // swaps width and height. For example, a 2000x1500 bitmap tagged ROTATE_90 becomes
        // 1500x2000, so portrait is true.
        boolean portrait = (degree % 180 == 0) == (bitmap.getHeight() > bitmap.getWidth());
        if (portrait != isVertical) {
            // The extra quarter turn makes the picture match isVertical. It can bring degree to
            // 360, which the check below treats as no rotation.
            degree += 90;
        }
        // Taken from the unrotated size, which is fine because rotation keeps the longest edge.
        // For example, 1280/2000 gives 0.64, so the 2000x1500 bitmap becomes 1280x960.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degree % 360 != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            matrix.postScale(scale, scale);
            // Rotates first, then scales, with filtering. This runs only when a turn or a shrink
            // is needed.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
