/*
 * Keeps three flags (forced update, auto scroll, showing the data time) in static fields, loaded
 * from preferences at init and then refreshed from a server config request. init must run before
 * any getter, which otherwise throws. init runs only once, so the first values are those saved by
 * the previous successful fetch, and the getters return them until the response replaces them.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.common.bean.GlobalConfigBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GlobalConfigHelper {

    private static final String TAG = GlobalConfigHelper.class.getSimpleName();


    /**
     * Set as soon as the request starts, not when it finishes, so the getters work straight away
     * with the cached flags.
     */
    private static boolean haveInited = false;
    private static final String KEY_FORCE_UPDATE = "key_force_update";
    private static final String KEY_AUTO_SCROLL = "key_auto_scroll";
    private static final String KEY_SHOW_DATA_TIME = "key_show_data_time";
    private static boolean forceupdate;
    private static boolean autoScroll;
    private static boolean showDataTime;

    public static void init(Context context) {
        if (!haveInited) {
            forceupdate = SpUtil.getBoolean(context, KEY_FORCE_UPDATE, false);
            autoScroll = SpUtil.getBoolean(context, KEY_AUTO_SCROLL, false);
            showDataTime = SpUtil.getBoolean(context, KEY_SHOW_DATA_TIME, false);
            // Runs asynchronously; a failed request leaves the cached flags unchanged.
            updateConfigFromServer(context);
            haveInited = true;
        }
    }


    /**
     * 从服务器获取最新的服务器端推送过来的配置信息
     *
     * @param context
     */
    private static void updateConfigFromServer(Context context) {
        TRSHttpUtil.getInstance().loadString("http://config.example/ningxia/fz/fjpz/")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(string -> {
                    Gson gson = new Gson();
                    GlobalConfigBean globalConfigBean = gson.fromJson(string, GlobalConfigBean.class);
                    if (globalConfigBean != null) {
                        // These locals shadow the static fields, which is why the results are
                        // assigned through the class name below.
                        boolean autoScroll;
                        boolean forceupdate;
                        boolean showDataTime;

                        // Only the value 1 turns a flag on; 0 or any other number turns it off.
                        if (globalConfigBean.getAutoScroll() == 1) {
                            autoScroll = true;
                        } else {
                            autoScroll = false;
                        }

                        if (globalConfigBean.getForceupdate() == 1) {
                            forceupdate = true;
                        } else {
                            forceupdate = false;
                        }

                        if (globalConfigBean.getShowDataTime() == 1) {
                            showDataTime = true;
                        } else {
                            showDataTime = false;
                        }

                        // Saved so that init on the next start reads these values before any
                        // request returns.
                        SpUtil.putBoolean(context, KEY_AUTO_SCROLL, autoScroll);
                        SpUtil.putBoolean(context, KEY_FORCE_UPDATE, forceupdate);
                        SpUtil.putBoolean(context, KEY_SHOW_DATA_TIME, showDataTime);

                        GlobalConfigHelper.autoScroll = autoScroll;
                        GlobalConfigHelper.forceupdate = forceupdate;
                        GlobalConfigHelper.showDataTime = showDataTime;
                    }
                }, throwable -> {
                    // Only logged; no retry is made and the flags keep their current values.
                    Log.e(TAG, "联网获取配置信息失败：" + throwable.getMessage());
                });
    }

    /**
     * 是否强制更新应用
     *
     * @return
     */
    public static boolean isForceupdate() {
        // Each getter applies this same check against use before init.
        if (!haveInited) {
            throw new RuntimeException("must call init Method before this");
        } else {
            return forceupdate;
        }
    }

    /**
     * 是否自动滚动
     *
     * @return
     */
    public static boolean isAutoScroll() {
        if (!haveInited) {
            throw new RuntimeException("must call init Method before this");
        } else {
            return autoScroll;
        }
    }

    /**
     * 是否显示新闻数据发送的时间
     * @return
     */
    public static boolean isShowDataTime() {
        if (!haveInited) {
            throw new RuntimeException("must call init Method before this");
        } else {
            return showDataTime;
        }
    }
}
