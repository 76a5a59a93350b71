/*
 * Describes one picture attached to a car fault upload: whether it was taken, its content Uri and
 * a path string. The setters can change all three after construction.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import android.net.Uri;

import com.talvirio.kaikaitravel.bo.Entity;

public class CarFaultBitmapBo extends Entity {//车辆故障上传图片bo
    private boolean isTakeBitmap;
    private Uri imageUri;
    private String url;

    /**
     * The bitmapPath argument is what getUrl later returns; no argument is checked, so nulls are
     * stored as given.
     */
    public CarFaultBitmapBo(boolean isTakeBitmap,Uri imageUri,String bitmapPath){
        this.isTakeBitmap = isTakeBitmap;
        this.imageUri = imageUri;
        this.url = bitmapPath;
    }

    public boolean isTakeBitmap() {
        return isTakeBitmap;
    }

    public void setTakeBitmap(boolean takeBitmap) {
        isTakeBitmap = takeBitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
