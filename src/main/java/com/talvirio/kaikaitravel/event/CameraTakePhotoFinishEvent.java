/*
 * Carries a captured image's Uri together with an int position chosen by the sender. Both fields
 * can be reset after construction.
 */
package com.talvirio.kaikaitravel.event;

import android.net.Uri;

public class CameraTakePhotoFinishEvent {
    Uri imageUri;
    int position;

    public CameraTakePhotoFinishEvent(Uri imageUri,int position) {
        this.imageUri = imageUri;
        this.position = position;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
