/*
 * Callback contract for signalling that a download has finished.
 */
package com.talvirio.kaikaitravel.updata;

public interface DownloadFinishListener {
    /**
     * 下载完成
     */
    void onFinished();
}
