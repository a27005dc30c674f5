/*
 * Follows activity start and stop callbacks to tell when the app enters the foreground or
 * background, and reports these and page changes to an AppStateListener. A counter of started
 * activities marks the switches: a start at zero means foreground, a stop reaching zero means
 * background. It also keeps running counts and per-page state that callers read between callbacks.
 */
package com.calbedor.tasdk.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.tasdk.entity.OpenStyle;
import com.calbedor.tasdk.tracking.util.TaLog;

/**
 * 应用生命周期监听
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = AppLifecycleTracker.class.getSimpleName();
    /**
     * Incremented at the end of onActivityStarted, so the zero check there sees the count before
     * the new activity.
     */
    private int startedActivities;      //当前处于started状态的activity数量

    private AppStateListener listener;
    /**
     * Raised on each start; resetActivityCount sets it to 1, so the next start gives 2.
     */
    private int activityCount = 0;     //启动过的activity数量
    private int startCount = 0;        //累计的activity启动次数

    private long foregroundTime;       //最后一次回到前台的时间
    private long backgroundTime;       //最后一次离开前台的时间

    //=============================================================================
    private SparseArray<String> pageNames;    //key为activityCount，value为页面名字
    private int pageSeq = 0;           //页面内的seq序号，每次activity启动时重置
    private long activityStartTime;    //最近一次activity启动的时间
    private OpenStyle openStyle;       //打开的方式
    //=============================================================================

    public AppLifecycleTracker(AppStateListener listener, int startCount) {
        this.listener = listener;
        // Both times start at construction, so the first foreground event reports the time since
        // the tracker was built.
        foregroundTime = System.currentTimeMillis();
        backgroundTime = System.currentTimeMillis();
        this.startCount = startCount;
        pageNames = new SparseArray<String>();
    }

    public void resetActivityCount() {
        activityCount = 1;
    }

    public void recordPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            // Stored under the current activityCount; empty or null names are ignored, and a later
            // name for the same count replaces the earlier one.
            pageNames.put(activityCount, pageName);
        }
    }

    public int getActivityCount() {
        return activityCount;
    }

    public int getStartCount() {
        return startCount;
    }

    //=============================================================================

    //返回当前序号后自增
    public int nextPageSeq() {
        // Post-increment: after a start the first call returns 0, the next 1.
        return pageSeq++;
    }

    /**
     * 最近一次activity启动的时间
     */
    public long getActivityStartTime() {
        return activityStartTime;
    }

    //上一页的页面名称
    public String getLastPageName() {
        // Looks up the name stored one start earlier, e.g. with activityCount 3 it returns what
        // was recorded at count 2, or an empty string if none.
        return pageNames.get(activityCount - 1, "");
    }

    //打开的方式
    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    //=============================================================================

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        startCount++;
        pageSeq = 0;
        //启动的时间
        activityStartTime = System.currentTimeMillis();
        openStyle = OpenStyle.CommonOpenStytle;
        if (startedActivities == 0) {
            TaLog.log(TAG, "app went to foreground");
            // went to foreground
            foregroundTime = System.currentTimeMillis();
            if (listener != null) {
                //从后台切到前台
                openStyle = OpenStyle.ForegroundOpenStyle;
                // Page names are cleared on each return to the foreground, so getLastPageName
                // gives an empty string for the first page, but only when a listener is set.
                pageNames.clear();
                // Elapsed time here is how long the app was in the background.
                listener.onEnterForeground(activityCount, startCount, foregroundTime - backgroundTime);
            }
        } else if (listener != null) {
            //页面切换
            listener.onPageStarted(activityCount, startCount);
        }
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TaLog.log("dd", "d");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            TaLog.log(TAG, "app went to background");
            //app went to background
            backgroundTime = System.currentTimeMillis();
            if (listener != null) {
                // Elapsed time is how long the app stayed in the foreground, e.g. 5000 if it came
                // forward at 1000 ms and left at 6000 ms.
                listener.onEnterBackground(activityCount, startCount, backgroundTime - foregroundTime);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
