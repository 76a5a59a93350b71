/*
 * Pairs a has-photo flag with a content Uri and a URL string for one image slot. All three are set
 * through the only constructor and can be changed later.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import android.net.Uri;

import com.talvirio.kaikaitravel.bo.Entity;

public class HandleCostBitmapBo extends Entity {
    /*
    * 是否拍照
    * */
    private boolean isTakeBitmap;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    private Uri imageUri;


    /**
     * The only constructor; this class accepts null for either the Uri or the url.
     */
    public HandleCostBitmapBo(boolean isTakeBitmap, Uri imageUri ,String url) {
        this.isTakeBitmap = isTakeBitmap;
        this.imageUri = imageUri;
        this.url = url;
    }

    public boolean isTakeBitmap() {
        return isTakeBitmap;
    }

    public void setTakeBitmap(boolean takeBitmap) {
        isTakeBitmap = takeBitmap;
    }

}
