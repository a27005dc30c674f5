/*
 * Forwards calls to a single uploader. The constructor builds that uploader from the base URL, the
 * app key and a record DAO for the given context, and each method passes its arguments through
 * unchanged.
 */
package com.calbedor.tasdk.tracking;

import android.content.Context;

import com.calbedor.tasdk.storage.TaskRecordDao;
import com.calbedor.tasdk.tracking.model.TaskRecord;

/**
 * TaDataUploader对包外（TAController）的入口
 */
public class TaDataDispatcher {
    private final TaDataUploader uploader;

    public TaDataDispatcher(Context context, String baseUrl, String appKey) {
        uploader = new TaDataUploader(baseUrl, appKey, new TaskRecordDao(context));
    }

    public void saveAndDispatch(TaskRecord record, boolean dispatchTaData) {
        uploader.saveAndDispatch(record, dispatchTaData);
    }

    public void sendSelfDeviceId(Context context, String mpId, String wmDeviceId, String oldDeviceId, String deviceId, String osVersion, String sdkVersion) {
        uploader.sendSelfDeviceId(context, mpId, wmDeviceId, oldDeviceId, deviceId, osVersion, sdkVersion);
    }
}
