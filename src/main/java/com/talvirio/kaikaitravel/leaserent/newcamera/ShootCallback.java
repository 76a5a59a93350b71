package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.net.Uri;

/**
 * 拍照控件的回调接口
 */
public interface ShootCallback {
    // 点击中心按钮要拍照时回调
    void takePhoto(int index);

    // 中心按钮或浏览状态变化时回调
    void notifyState(int state, boolean lock, int photoIndex);

    // 浏览已拍摄的照片时回调（显示该照片）
    void showPhoto(Uri data);

    // 第三张照片保存后回调
    void onPhotosChanged();

    // 退出浏览或重新拍摄时回调
    void clearPhoto();
}
