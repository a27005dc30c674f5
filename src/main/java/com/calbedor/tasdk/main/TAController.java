/*
 * Static entry point for analytics. init stores the app and device identity, builds the
 * dispatcher, and registers a lifecycle tracker whose foreground and background callbacks emit
 * open and close events. Each record call builds a TaskRecord from that identity, the device and
 * network state, the tracker's page counters and the given info, then hands it to the dispatcher.
 * A null dispatcher means init has not run yet, and the other public methods check for it directly
 * or through record.
 */
package com.calbedor.tasdk.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.tasdk.entity.TRSOperationInfo;
import com.calbedor.tasdk.tracking.AppLifecycleTracker;
import com.calbedor.tasdk.tracking.AppStateListener;
import com.calbedor.tasdk.tracking.TaDataDispatcher;
import com.calbedor.tasdk.tracking.model.TaskRecord;
import com.calbedor.tasdk.tracking.util.SpHelper;
import com.calbedor.tasdk.tracking.util.TaLog;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 埋点SDK的入口。init之前的调用都不做任何事。
 * 每条操作存为一条TaskRecord并立即尝试发送，发送失败的记录在下次发送、回到前台或退到后台时重发。
 */
public class TAController {
    private static final String TAG = "TAController";
    private static final String SDK_VERSION = "1.0.0";
    /**
     * 协议版本号的格式为 "协议_累计启动次数_页面内序号"
     */
    private static final String PROTOCOL = "1";
    /**
     * Preference key for the launch count; it is written on each move to the background and read
     * back by init to seed the tracker.
     */
    private static final String KEY_START_COUNT = "ta_start_count";
    /**
     * Preference key for the generated UUID, which is created once and reused across launches.
     */
    private static final String KEY_WM_DEVICE_ID = "ta_wm_device_id";
    /**
     * Preference key for the device id sent earlier; init reads it and passes it to
     * sendSelfDeviceId as the old id.
     */
    private static final String KEY_SENT_DEVICE_ID = "sendAppSelfDeviceID";
    /**
     * 应用打开、关闭的事件编码
     */
    public static final String ACTION_OPEN = "S0001", ACTION_CLOSE = "S0002";

    private static Application app;
    private static TaDataDispatcher dispatcher;
    private static AppLifecycleTracker tracker;
    private static String appKey, appId, deviceId, uid, channel, appVersion, appName;
    private static String latitude, longitude;

    private static final AppStateListener STATE_LISTENER = new AppStateListener() {
        @Override
        public void onPageStarted(int activityCount, int startedCount) {
        }

        // 打开应用（回到前台）
        @Override
        public void onEnterForeground(int activityCount, int startedCount, long timeElapsed) {
            record(appEvent(ACTION_OPEN, "打开应用"), 0);
        }

        // 关闭应用（退到后台），时长为这次在前台的时间
        @Override
        public void onEnterBackground(int activityCount, int startedCount, long timeElapsed) {
            // Saving the count here lets the next init continue counting from it.
            SpHelper.put(app, KEY_START_COUNT, String.valueOf(startedCount));
            record(appEvent(ACTION_CLOSE, "关闭应用"), timeElapsed);
        }
    };

    /**
     * @param deviceId 为空时使用SDK自己生成并保存的设备id
     * @param url      记录上报地址
     */
    public static synchronized void init(String appKey, String appId, String deviceId, String uid, String channel, String url, Context context) {
        // The application context is kept, so the stored reference outlives any activity that was
        // passed in.
        Application application = (Application) context.getApplicationContext();
        // On a second init the old tracker is removed from the old application before it is
        // replaced, so lifecycle events are not counted twice.
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        app = application;
        TAController.appKey = appKey;
        TAController.appId = appId;
        TAController.uid = uid;
        TAController.channel = channel;
        // If package info cannot be read, the error is logged and appVersion and appName keep
        // their earlier values, which are null on the first init.
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            appVersion = info.versionName;
            appName = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        } catch (Exception e) {
            TaLog.log(TAG, e);
        }
        String wmDeviceId = SpHelper.get(app, KEY_WM_DEVICE_ID);
        // The generated id is sent to the server even when the caller supplies its own deviceId.
        if (wmDeviceId == null) {
            wmDeviceId = UUID.randomUUID().toString();
            SpHelper.put(app, KEY_WM_DEVICE_ID, wmDeviceId);
        }
        TAController.deviceId = TextUtils.isEmpty(deviceId) ? wmDeviceId : deviceId;

        dispatcher = new TaDataDispatcher(app, url, appKey);
        String startCount = SpHelper.get(app, KEY_START_COUNT);
        // Seeds the tracker with the saved launch count, or 0 when none is stored.
        tracker = new AppLifecycleTracker(STATE_LISTENER, startCount == null ? 0 : Integer.parseInt(startCount));
        app.registerActivityLifecycleCallbacks(tracker);

        String oldDeviceId = SpHelper.get(app, KEY_SENT_DEVICE_ID);
        dispatcher.sendSelfDeviceId(app, appId, wmDeviceId, oldDeviceId == null ? "" : oldDeviceId,
                TAController.deviceId, Build.VERSION.RELEASE, SDK_VERSION);
        // 上次未发送成功的记录
        dispatcher.saveAndDispatch(null, true);
    }

    public static void recordGeneral(TRSOperationInfo info) {
        record(info, 0);
    }

    /**
     * 时长为从info创建到现在
     */
    public static void recordGeneralWithDuration(TRSOperationInfo info) {
        if (info != null) {
            record(info, System.currentTimeMillis() - info.getStartTime());
        }
    }

    /**
     * 主界面退出：页面计数重新开始，并发送未发送的记录
     */
    public static void reset() {
        if (dispatcher == null) {
            return;
        }
        // Restarts the tracker's page counting, then tries again to send the records still
        // pending.
        tracker.resetActivityCount();
        dispatcher.saveAndDispatch(null, true);
    }

    public static void setLocation(double lat, double lng) {
        // Coordinates given before init are dropped; once set, they are attached to every later
        // record until they change.
        if (dispatcher == null) {
            return;
        }
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lng);
    }

    private static void record(TRSOperationInfo info, long eventDuration) {
        // Records made before init, or with a null info, are dropped without notice.
        if (dispatcher == null || info == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The page name goes to the tracker before its referer and sequence values are read below.
        tracker.recordPageName(info.getPageTypeName());
        Locale locale = Locale.getDefault();
        // Protocol version example: a launch count of 5 and a page sequence of 3 give "1_5_3". The
        // time code is put in the video-type field.
        TaskRecord record = new TaskRecord()
                .setAppKey(appKey).setMediaPlatformId(appId).setUuid(deviceId).setUserId(uid).setChannel(channel)
                .setAppVersion(appVersion).setAppName(appName).setBundleId(app.getPackageName())
                .setDeviceModel(Build.MODEL).setOsName("android").setOsVersion(Build.VERSION.RELEASE)
                .setSdkVersion(SDK_VERSION).setScreenHeight(String.valueOf(app.getResources().getDisplayMetrics().heightPixels))
                .setLanguage(locale.getLanguage()).setCountry(locale.getCountry()).setTimeZone(TimeZone.getDefault().getID())
                .setNetworkType(networkType()).setCarrier(carrier()).setLatitude(latitude).setLongitude(longitude)
                .setProtocolVersion(PROTOCOL + "_" + tracker.getStartCount() + "_" + tracker.nextPageSeq())
                .setVideoType(timeCode(now))
                .setReferer(tracker.getLastPageName())
                .setEventKey(info.getActionCode()).setEventType(info.getEventName())
                .setSearchPageType(info.getPageTypeName())
                .setSearchObjectType(info.getObjectType() == null ? null : info.getObjectType().name())
                .setSearchObjectId(info.getObjectId()).setSearchChannelId(info.getChannelId())
                .setSearchChannelName(info.getClassifyName())
                // 搜索的名称即关键词
                .setSearchName(info.getSearch() != null ? info.getSearch() : info.getObjectName())
                .setSearchExtra(info.getEventDetail())
                .setSearchAction(tracker.getOpenStyle() == null ? null : tracker.getOpenStyle().name());
        // Screen duration is added only once the tracker has an activity start time; otherwise the
        // field stays unset.
        if (tracker.getActivityStartTime() > 0) {
            record.setDuration(String.valueOf(now - tracker.getActivityStartTime()));
        }
        record.setEventDuration(eventDuration);
        dispatcher.saveAndDispatch(record, true);
    }

    private static TRSOperationInfo appEvent(String actionCode, String eventName) {
        // Open and close events have no page, object or channel, so only the action code and event
        // name are set.
        TRSOperationInfo info = new TRSOperationInfo(actionCode, null, null, null, null);
        info.setEventName(eventName);
        return info;
    }

    /**
     * 36进制的时间戳，至少8位（上报时取前8位解析）
     */
    private static String timeCode(long time) {
        // Example: time 36 is "10" in base 36 and is padded to "00000010"; values that already
        // have 8 or more digits are left as they are.
        StringBuilder code = new StringBuilder(Long.toString(time, 36));
        while (code.length() < 8) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    private static String networkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, reports "none"; anything other than
        // Wi-Fi or mobile reports "other".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    private static String carrier() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is missing; otherwise the operator name is sent as
        // returned.
        return tm == null ? null : tm.getNetworkOperatorName();
    }
}
