/*
 * Records a captured image's Uri, path and file MD5, together with upload flags that both start
 * out true. The path and hash are filled only while isTaked is true, in the constructor and in
 * setImageUri alike. So setIsTaked(true) must come before setImageUri for a new image to be
 * hashed.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.bo;

import android.net.Uri;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.utils.Md5Utils;

import java.io.File;

/**
 * 不需要上传的图片
 * @ClassName: ImageUnNeedBo
 */
public class ImageUnNeedBo extends Entity {

	String imageMd5;
	
	boolean isTaked;
	
	Uri imageUri;
	
	String imageUriStr;
	String uploadUri;
	/**
	 * Both flags start as true, unlike ImageNeedBo, where they start false.
	 */
	boolean isUploadSuss = true;
	boolean isUploading = true;
	
	public ImageUnNeedBo(boolean isTak, Uri imgUri){
		isTaked = isTak;
		imageUri = imgUri;
		// When isTak is true, imgUri must be non-null because its path is read. When false, the
		// Uri is stored but no path or hash is derived.
		if(isTak){
			imageUriStr = imgUri.getPath();
			imageMd5 = Md5Utils.md5File(new File(imgUri.getPath()));
		}
	}
	
	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
		// Uses the current isTaked value, so an image set while isTaked is false keeps the old
		// path and hash.
		if(isTaked){
			imageUriStr = imageUri.getPath();
			imageMd5 = Md5Utils.md5File(new File(imageUri.getPath()));
		}
	}
	
	public boolean getIsTaked() {
		return isTaked;
	}

	public void setIsTaked(boolean isTaked) {
		this.isTaked = isTaked;
	}
	
	public String getImageMd5(){
		return imageMd5;
	}

	@Override
	public String toString() {
		return "ImageUnNeedBo{" +
				"imageMd5='" + imageMd5 + '\'' +
				", isTaked=" + isTaked +
				", imageUri=" + imageUri +
				'}';
	}

	public String getUploadUri() {
		return uploadUri;
	}

	public void setUploadUri(String uploadUri) {
		this.uploadUri = uploadUri;
	}
/**
 * 获取图片的uri路径
 */
	public String getImageUriStr() {
		return imageUriStr;
	}

	public void setImageUriStr(String imageUriStr) {
		this.imageUriStr = imageUriStr;
	}

	public boolean getIsUploadSuss() {
		return isUploadSuss;
	}

	public void setIsUploadSuss(boolean isUploadSuss) {
		this.isUploadSuss = isUploadSuss;
	}

	public boolean getIsUploading() {
		return isUploading;
	}

	public void setIsUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}
}
