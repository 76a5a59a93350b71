/*
 * Holds only the confirm callback; this class builds and shows no dialog.
 */
package com.talvirio.kaikaitravel.view;

/**
 * GPS 未开启的提示。MainActivity 实现它的确认回调，去系统设置开启定位。
 */
public class GpsOpenDialog {

    public interface GpsOpenListener {
        /**
         * 用户确认去开启定位
         */
        void onConfirm();
    }
}
