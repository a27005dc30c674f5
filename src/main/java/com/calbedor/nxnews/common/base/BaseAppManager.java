/*
 * Keeps one process-wide list of live activities that callers add and remove. It can finish every
 * activity whose exact class is among those given. All three methods lock on the single instance.
 */
package com.calbedor.nxnews.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有存活的Activity，可按类关闭指定的页面
 */
public class BaseAppManager {
    private static final BaseAppManager instance = new BaseAppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static BaseAppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有属于这些类的页面
     */
    public synchronized void finishSpecifyActivity(Class<?>... classes) {
        // The loop walks a copy, so a removeActivity call made while an activity finishes cannot
        // change the list under it. Subclasses of a given class do not match and are not closed.
        for (Activity activity : new ArrayList<>(mActivities)) {
            for (Class<?> cls : classes) {
                if (activity.getClass() == cls) {
                    activity.finish();
                }
            }
        }
    }
}
