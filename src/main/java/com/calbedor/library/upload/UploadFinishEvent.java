/*
 * Event pairing an upload task with whether its upload succeeded, sent to observers.
 */
package com.calbedor.library.upload;

/**
 * 用户上传完毕后，通过这个类通知观察者
 *
 */
public class UploadFinishEvent {
    public UploadTask task;
    public boolean isSuccess;

    public UploadFinishEvent(UploadTask task, boolean isSuccess) {

        this.task = task;
        this.isSuccess = isSuccess;
    }
}
