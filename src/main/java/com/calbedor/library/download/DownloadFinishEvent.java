/*
 * Carries a finished DownloadTask and whether its download succeeded.
 */
package com.calbedor.library.download;

/**
 * 下载完成事件
 *
 */
public class DownloadFinishEvent {
    public boolean isSuccess;
    public DownloadTask task;

    public DownloadFinishEvent(DownloadTask task, boolean isSuccess) {
        this.task = task;
        this.isSuccess = isSuccess;
    }
}
