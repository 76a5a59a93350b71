package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the camera hardware (Robolectric's own shadow hands back an empty picture at once
 * on the calling thread): a shot is a small JPEG of a colour of its own, delivered on the main
 * looper, as a device delivers it on the looper of the thread that opened the camera (the app
 * opens it in surfaceCreated). Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    private static int shots;

    @RealObject private Camera camera;

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        final byte[] picture = picture(shots++);
        // The raw callback is never called and preview keeps running, unlike Android, which stops
        // preview after a shot.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(picture, camera);
                }
            }
        });
    }

    private static byte[] picture(int shot) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((shot * 0.37f) % 1f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
