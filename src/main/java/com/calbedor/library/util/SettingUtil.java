/*
 * Reads and writes display preferences through SpUtil's single preferences file, and clears or
 * measures the application cache directory on an RxJava IO thread, with the callback delivered on
 * the Android main thread. Font size is stored as a long and narrowed back to int on read. Both
 * cache tasks take the application from TRSApplication.app(), so it must exist before they run.
 * Errors in either task are only printed, and the listener is then not called.
 */
package com.calbedor.library.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calbedor.library.Const;
import com.calbedor.library.application.TRSApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * User settings (night mode, Wi-Fi-only images, font size 0..4) and the app cache.
 */
public class SettingUtil {
    /**
     * Only key defined here; the other settings keys come from Const.
     */
    private static final String KEY_NIGHT_MODE = "NightMode";

    public static boolean getNightMode(Context context) {
        return SpUtil.getBoolean(context, KEY_NIGHT_MODE, false);
    }

    public static void setNightMode(Context context, boolean nightMode) {
        SpUtil.putBoolean(context, KEY_NIGHT_MODE, nightMode);
    }

    public static boolean getOnlyWifiLoadImg(Context context) {
        return SpUtil.getBoolean(context, Const.ONLY_WIFI_LOAD_IMG, false);
    }

    public static void setOnlyWifiLoadImg(Context context, boolean onlyWifi) {
        SpUtil.putBoolean(context, Const.ONLY_WIFI_LOAD_IMG, onlyWifi);
    }

    /**
     * From Const.CURRENT_FONT_SIZE_MIN (0) to CURRENT_FONT_SIZE_MAX (4); medium by default.
     */
    public static int getCurrentFontSize(Context context) {
        // Written with putLong, so it is read back as a long and cast; the medium default applies
        // only while the key has never been written.
        return (int) SpUtil.getLong(context, Const.CURRENT_FONT_SIZE, Const.CURRENT_FONT_SIZE_MEDIUM);
    }

    public static void setCurrentFontSize(Context context, int size) {
        // The value is not checked against the 0..4 range; any int is stored as given.
        SpUtil.putLong(context, Const.CURRENT_FONT_SIZE, size);
    }

    public interface OnClearFinishListener {
        void onFinish();
    }

    public interface OnCountFinishListener {
        void onFinish(long result);
    }

    /**
     * Deletes everything under the app's cache dir (pages, images, HTTP cache) off the main
     * thread, then calls onDone on the main thread.
     */
    public static void clearAppCache(final OnClearFinishListener onDone) {
        final TRSApplication app = TRSApplication.app();
        // Runs on the calling thread before the disk work is scheduled; Glide requires clearMemory
        // on the main thread, so clearAppCache must be called from there.
        Glide.get(app).clearMemory();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File[] children = app.getCacheDir().listFiles();
                // listFiles returns null when the directory cannot be listed; nothing is deleted
                // then, but onDone still runs.
                if (children != null) {
                    for (File child : children) {
                        FileUtil.delete(child);
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    // A null listener is allowed here, unlike in countDirSizeTask.
                    if (onDone != null) onDone.onFinish();
                }, Throwable::printStackTrace);
    }

    /**
     * Counts the size of the app's cache dir off the main thread; the result arrives on the main
     * thread.
     */
    public static void countDirSizeTask(final OnCountFinishListener callback) {
        final TRSApplication app = TRSApplication.app();
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // Size of the whole cache directory tree as computed by FileUtil; the callback is
                // invoked without a null check, so it must be non-null.
                return FileUtil.size(app.getCacheDir());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> callback.onFinish(size), Throwable::printStackTrace);
    }

    /**
     * 0 -> "0B", 1536 -> "1.5KB", 3145728 -> "3MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        // Below 1024 the raw byte count is printed; larger sizes are divided as doubles and "#.##"
        // keeps at most two decimals, dropping trailing zeros, e.g. 1100 / 1024 = 1.0742 gives
        // "1.07KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        // Everything from 1 GiB up stays in GB, so 5 TiB prints as "5120GB".
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
