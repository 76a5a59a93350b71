/*
 * Holds one photo slot's state: whether a picture was taken, its file Uri and path, an MD5 of the
 * file contents, upload progress and flags, an upload Uri string, and a NEED/UNNEED type that the
 * adapter uses to pick a row layout. Setting the Uri through setImageUri or the four-argument
 * constructor reads the file to hash it, while setImageUriWithoutMd5 keeps the previous hash. The
 * class is Parcelable, so the field order in writeToParcel and in the Parcel constructor must stay
 * identical.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.bo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.utils.Md5Utils;

import java.io.File;

/**
 * 拍照实体类
 *
 * @ClassName: ImageNeedBo
 */
public class ImageNeedBo extends Entity implements Parcelable {

    /**
     * For UNNEED items the adapter shows the add placeholder while this is false.
     */
    boolean taked;

    /**
     * Upload percentage set by the caller. The adapter hides the progress bar when it equals 100.
     */
    private int progress = 0;
    String imageMd5;

    Uri imageUri;
    String imageUriStr;
    String uploadUri;

    boolean isUploadSuss = false;
    boolean isUploading = false;
    //满足条件   NEED 需要   UNNEED 不需要
    String imageType;


    public ImageNeedBo() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Booleans come back from single
     * bytes, and any non-zero byte means true.
     */
    protected ImageNeedBo(Parcel in) {
        taked = in.readByte() != 0;
        progress = in.readInt();
        imageMd5 = in.readString();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        imageUriStr = in.readString();
        uploadUri = in.readString();
        isUploadSuss = in.readByte() != 0;
        isUploading = in.readByte() != 0;
        imageType = in.readString();
    }

    public static final Creator<ImageNeedBo> CREATOR = new Creator<ImageNeedBo>() {
        @Override
        public ImageNeedBo createFromParcel(Parcel in) {
            return new ImageNeedBo(in);
        }

        @Override
        public ImageNeedBo[] newArray(int size) {
            return new ImageNeedBo[size];
        }
    };

    /**
     * The hash is computed right away from the file at the Uri's path, so the file is read on the
     * calling thread. With a null Uri, both hash and path stay null.
     */
    public ImageNeedBo(boolean taked, Uri imageUri, String imageType, boolean isUploading) {
        this.taked = taked;
        this.imageUri = imageUri;
        if (imageUri != null) {
            this.imageMd5 = Md5Utils.md5File(new File(imageUri.getPath()));
            this.imageUriStr = imageUri.getPath();
        }
        this.imageType = imageType;
        this.isUploading = isUploading;

    }


    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Needs a non-null Uri, and the file is read and hashed again on every call.
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        this.imageMd5 = Md5Utils.md5File(new File(imageUri.getPath()));
        this.imageUriStr = imageUri.getPath();
    }

    /**
     * 只更新Uri和路径，不重新计算md5
     */
    public void setImageUriWithoutMd5(Uri imageUri) {
        this.imageUri = imageUri;
        this.imageUriStr = imageUri.getPath();
    }

    public String getImageMd5() {
        return imageMd5;
    }


    /**
     * @return 进度
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * @return 获取Uri的string
     */
    public String getImageUriStr() {
        return imageUriStr;
    }

    public void setImageUriStr(String imageUriStr) {
        this.imageUriStr = imageUriStr;
    }

    /**
     * @return 上传uri
     */
    public String getUploadUri() {
        return uploadUri;
    }

    /**
     * 保存上传的uri
     */
    public void setUploadUri(String uploadUri) {
        this.uploadUri = uploadUri;
    }

    /**
     * @return 是否上传成功
     */
    public boolean getIsUploadSuss() {
        return isUploadSuss;
    }

    /**
     * 设置上传是否成功
     */
    public void setIsUploadSuss(boolean isUploadSuss) {
        this.isUploadSuss = isUploadSuss;
    }

    /**
     * 是否上传中
     */
    public boolean getIsUploading() {
        return isUploading;
    }

    /**
     * 设置是否上传中
     */
    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    /**
     * 是否已经拍照
     */
    public boolean getTaked() {
        return taked;
    }

    /**
     * 保存状态
     */
    public void setTaked(boolean taked) {
        this.taked = taked;
    }

    /**
     * 保存 md5值
     */
    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    /**
     * 获取类型
     */
    public String getImageType() {
        return imageType;
    }

    /**
     * 设置类型
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields declared in this class are written, in the order the Parcel constructor
        // reads them. Each boolean is one byte, 1 for true.
        dest.writeByte((byte) (taked ? 1 : 0));
        dest.writeInt(progress);
        dest.writeString(imageMd5);
        dest.writeParcelable(imageUri, flags);
        dest.writeString(imageUriStr);
        dest.writeString(uploadUri);
        dest.writeByte((byte) (isUploadSuss ? 1 : 0));
        // Writes 1 when uploading and 0 otherwise, the same encoding the other flags use.
        dest.writeByte((byte) (!isUploading ? 0 : 1));
        dest.writeString(imageType);
    }

    @Override
    public String toString() {
        return "ImageNeedBo{" +
                "isTaked=" + taked +
                ", progress=" + progress +
                ", imageMd5='" + imageMd5 + '\'' +
                ", imageUri=" + imageUri +
                ", imageUriStr='" + imageUriStr + '\'' +
                ", uploadUri='" + uploadUri + '\'' +
                ", isUploadSuss=" + isUploadSuss +
                ", isUploading=" + isUploading +
                ", imageType='" + imageType + '\'' +
                '}';
    }
}
