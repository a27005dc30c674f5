/*
 * Saves tracking records through TaskRecordDao and uploads them in batches on a new thread,
 * posting them as JSON to baseUrl with a TACODE built from the batch and the app key.
 * saveAndDispatch starts no new send thread while the sending flag is set, and records are deleted
 * only after the server answers ok. Device ids go separately to an openapi/appDeviceId address
 * beside baseUrl; sendSelfDeviceId remembers the last accepted deviceId in SpHelper so it is not
 * sent again.
 */
package com.calbedor.tasdk.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calbedor.tasdk.storage.TaskRecordDao;
import com.calbedor.tasdk.tracking.http.HttpClient;
import com.calbedor.tasdk.tracking.http.HttpRequest;
import com.calbedor.tasdk.tracking.http.HttpResponse;
import com.calbedor.tasdk.tracking.model.TaskRecord;
import com.calbedor.tasdk.tracking.util.EncodeUtil;
import com.calbedor.tasdk.tracking.util.SpHelper;
import com.calbedor.tasdk.tracking.util.TaLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点数据发送
 */
public class TaDataUploader {
    private String baseUrl;
    private String appKey;
    private boolean sending = false;
    private Gson gson;
    private TaskRecordDao dataStore;
    private HttpClient httpClient;

    TaDataUploader(String baseUrl, String appKey, TaskRecordDao dataStore) {
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.dataStore = dataStore;
        this.gson = new Gson();
        this.httpClient = new HttpClient();
    }

    /**
     * Collects each record's protocol version and a timestamp taken from the first 8 characters of
     * its video type read as base 36, e.g. 00000010 gives 36. The list must be non-empty and each
     * video type at least 8 base-36 characters, or the exception ends the send thread's loop.
     */
    private HashMap<String, String> buildRequestParams(List<TaskRecord> records) {
        List<String> versionCodes = new ArrayList<>();
        List<Long> minTimeStamps = new ArrayList<>();//时间戳
        for (TaskRecord record : records) {
            String protocolVersion = record.getProtocolVersion();
            versionCodes.add(protocolVersion);
            /**
             * 取前8位按36进制解析为long时间戳
             */
            String videoType = record.getVideoType();
            minTimeStamps.add(Long.parseLong(videoType.substring(0, 8), 36));
        }

        return buildTaCodeParams(versionCodes, minTimeStamps);

    }


    /**
     * 时间戳逐条取平均后转36进制，
     * 倒数第二个"_"后的计数按10进制逐条取平均
     *
     * @param versionCodes
     * @param minTimeStamps
     * @return
     */
    private HashMap<String, String> buildTaCodeParams(List<String> versionCodes, List<Long> minTimeStamps) {
        HashMap<String, String> params = new HashMap<>();
        long timeStamp = minTimeStamps.get(0);
        String versionCode = versionCodes.get(0);
        // The counter is the segment before the last underscore, e.g. a_12_x gives a_12 and then
        // 12, while 12_x gives 12 itself; a code with no underscore makes substring throw.
        String withoutLastField = versionCode.substring(0, versionCode.lastIndexOf("_"));
        int counter = Integer.parseInt(withoutLastField.substring(withoutLastField.lastIndexOf("_") + 1));

        if (versionCodes.size() > 1) {
            for (int i = 1; i < versionCodes.size(); i++) {

                // A running pairwise average, not a true mean, so later entries weigh more.
                // Example: 10, 20, 40 -> 15 -> 27 with integer division. The counter is averaged
                // the same way.
                timeStamp = (timeStamp + minTimeStamps.get(i)) / 2;
                String nextVersionCode = versionCodes.get(i);
                String nextWithoutLastField = nextVersionCode.substring(0, nextVersionCode.lastIndexOf("_"));
                int nextCounter = Integer.parseInt(nextWithoutLastField.substring(nextWithoutLastField.lastIndexOf("_") + 1));

                counter = (counter + nextCounter) / 2;
            }
        }

        // The averaged timestamp is written in base 36 again, so 36 becomes 10.
        String timeStamp36 = Long.toString(timeStamp, 36);
        // 拼接规则：首条末段 + 时间戳 + 计数
        String rawTaCode = versionCode.substring(versionCode.lastIndexOf("_") + 1) + timeStamp36 + counter;
        // Continuing the example, last segment x, timestamp 10 and counter 12 give the raw code
        // x1012 before encoding.
        String taCode = EncodeUtil.encode(rawTaCode);
        params.put("TACODE", taCode);
        // The app key is sent as it is, beside the encoded code.
        params.put("TAAPPKEY", appKey);
        return params;
    }


    /***
     * 标记是否正在发送数据
     */
    private synchronized void setSending(boolean sending) {
        this.sending = sending;
    }

    private boolean isSending() {
        return this.sending;
    }

    /**
     * Sends only when deviceId differs from the value saved under sendAppSelfDeviceID, so the same
     * id is sent on each call until one reply is accepted; deviceId must not be null.
     */
    void sendSelfDeviceId(Context context, String mpId, String wmDeviceId, String oldDeviceId, String deviceId, String osVersion, String sdkVersion) {
        if (!deviceId.equals(SpHelper.get(context, "sendAppSelfDeviceID"))) {//该deviceId尚未上报成功过
            // Keeps baseUrl up to its last slash, e.g. a/b/c becomes a/b/ and the url
            // a/b/openapi/appDeviceId.
            String parentPath = this.baseUrl.substring(0, this.baseUrl.lastIndexOf("/") + 1);
            String url = parentPath + "openapi/appDeviceId";
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
            HttpRequest request = builder.add("mpId", mpId)
                    .add("wmDeviceId", wmDeviceId)
                    .add("deviceId", deviceId)
                    .add("oldDeviceId", oldDeviceId)
                    .add("osVersion", osVersion)
                    .add("sdkVersion", sdkVersion)
                    .build();

            //客户端发送时间
            Map<String, String> headers = new HashMap<>(1);
            // The header carries the client's current time in milliseconds.
            headers.put("x-ta-sdk-ticket", Long.toString(System.currentTimeMillis()));

            this.httpClient.enqueue(url, headers, request, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    TaLog.log("sendSelfDeviceId-onFailure", e);
                }

                @Override
                public void onResponse(HttpURLConnection conn, HttpResponse response) {
                    TaLog.log("sendSelfDeviceId-onResponse", response.toString());
                    if (response.isSuccessful()) {
                        String resultStr = response.getBody().getContent();
                        if (!TextUtils.isEmpty(resultStr)) {
                            // Success needs code:0 somewhere after the first character of the
                            // body; a body that starts with it is not counted.
                            int pos = resultStr.indexOf("code:0");
                            if (pos > 0) {//存到sp中
                                // The save is posted to the main thread and a failure there is
                                // only logged, so the id is simply sent again next time.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            SpHelper.put(context, "sendAppSelfDeviceID", deviceId);
                                        } catch (Exception e) {
                                            TaLog.log("save-newDeviceId", e);
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * The record, if not null, is stored first whether or not a dispatch follows, so it stays
     * queued for a later send.
     */
    void saveAndDispatch(TaskRecord record, boolean dispatchTaData) {
        if (record != null) {
            dataStore.insertRecord(record);
        }
        if (dispatchTaData) {
            if (!isSending()) {
                Thread sendThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flag is set inside the new thread and cleared in finally, so
                            // after an exception a later call can still start a thread.
                            setSending(true);
                            int count = 0;
                            //最多循环发送10批，没有数据时结束
                            while (count++ < 10) {
                                List<TaskRecord> recordList = dataStore.queryAllRecords();
                                if (recordList != null && !recordList.isEmpty()) {
                                    String jsonData = gson.toJson(recordList);
                                    TaLog.log("dispatchTaData", recordList.size() + " pieces of data to send:" + jsonData);
                                    // A failure in building TACODE, such as a short video type,
                                    // throws here and goes to the catch, ending all rounds.
                                    HttpResponse response = httpClient.execute(baseUrl, buildRequestParams(recordList), HttpRequest.create("text/json", jsonData));
                                    if (response.isSuccessful()) {
                                        String result = response.getBody().getContent();
                                        // Only a body exactly equal to ok deletes the batch; any
                                        // other reply keeps the records.
                                        if ("ok".equals(result)){
                                            dataStore.deleteRecords(recordList);
                                        }
                                    }
                                    TaLog.logLines("===send-ta-data-onResponse=====", recordList.size() + " pieces of data were sent;", response.toString());
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            TaLog.log("dispatchTaData", e);
                        } finally {
                            setSending(false);
                        }
                    }
                });
                sendThread.start();
            }
        }
    }

    /**
     * 上报设备id和uvCookie
     *
     * @param mpId
     * @param uvCookie
     * @param deviceId
     */
    void sendDeviceId(String mpId, String uvCookie, String deviceId) {
        // Builds the same openapi/appDeviceId address as sendSelfDeviceId but sends no headers,
        // keeps no record of success and only logs the reply.
        try {
            String url = this.baseUrl.substring(0, this.baseUrl.lastIndexOf("/") + 1) + "openapi/appDeviceId";
            HttpRequest request = new HttpRequest.RequestBuilder().add("mpId", mpId)
                    .add("uvCookie", uvCookie)
                    .add("deviceId", deviceId)
                    .build();
            this.httpClient.enqueue(url, null, request, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    TaLog.log("sendDeviceId-onFailure", e);
                }

                @Override
                public void onResponse(HttpURLConnection conn, HttpResponse response) {
                    TaLog.log("sendDeviceId-onResponse", response.toString());
                }
            });
        } catch (Exception e) {
            // Errors while building the address or request, such as a null baseUrl, are only
            // logged.
            TaLog.log("sendDeviceId(String, String, String)", e);
        }
    }

}
