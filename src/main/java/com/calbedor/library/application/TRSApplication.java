/*
 * Application base that exposes itself as a static singleton, sets up utilities, opens a per-user
 * database, keeps the first-level menu, and picks a cache directory. onCreate starts only AppUtil
 * and TRSHttpUtil. dbHelper stays null until initUtils runs, and subclasses supply the database
 * classes and the base URL by overriding hooks.
 */
package com.calbedor.library.application;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.library.Const;
import com.calbedor.library.database.DatabaseHelper;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSMenu;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.util.TypeFaceUtil;

import java.io.File;

public class TRSApplication extends Application {
    /**
     * Placeholder in channel URLs, replaced with getBaseURL() when the menu is set.
     */
    private static final String KEY_BASE_URL_HOLDER = "${BASE_URL}";
    private static TRSMenu mFirstLevelMenu;
    protected static TRSApplication mInstance;
    public DatabaseHelper dbHelper;

    public static TRSApplication app() {
        return mInstance;
    }

    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AppUtil.initialize(this);
        TRSHttpUtil.initialize(this);
    }

    protected void initUtils() {
        TRSViewFactory.initialize(this);
        ToastUtil.initialize(this);
        TypeFaceUtil.initialize(this);
        // If no user is stored, trs_default is saved, so the database name below is never just
        // ".db".
        if (TextUtils.isEmpty(SpUtil.getString(this, Const.CURRENT_USER, ""))) {
            SpUtil.putString(this, Const.CURRENT_USER, "trs_default");
        }
        // The database file is named after the user, for example trs_default.db.
        this.dbHelper = new DatabaseHelper(this, SpUtil.getString(this, Const.CURRENT_USER, "") + ".db", getNeedInitDBClass());
    }

    /**
     * Null by default; subclasses override it to list the classes whose tables DatabaseHelper
     * should set up.
     */
    protected String[] getNeedInitDBClass() {
        return null;
    }

    public TRSMenu getFirstLevelMenu() {
        return mFirstLevelMenu;
    }

    public void setFirstLevelMenu(TRSMenu firstLevelMenu) {
        // Rewrites channel URLs in place before storing the menu; with the default empty base,
        // "${BASE_URL}news" becomes "news".
        for (TRSChannel channel : firstLevelMenu.getChannels()) {
            String url = channel.getUrl();
            channel.setUrl(url.replace(KEY_BASE_URL_HOLDER, getBaseURL()));
        }
        mFirstLevelMenu = firstLevelMenu;
    }

    protected String getBaseURL() {
        return "";
    }

    /**
     * Uses external cache when storage is mounted and the directory exists or can be created, and
     * otherwise falls back to internal cache.
     */
    public File getCacheDir() {
        Log.i("getCacheDir", "cache sdcard state: " + Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = getExternalCacheDir();
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                Log.i("getCacheDir", "cache dir: " + dir.getAbsolutePath());
                return dir;
            }
        }
        File cacheDir = super.getCacheDir();
        Log.i("getCacheDir", "cache dir: " + cacheDir.getAbsolutePath());
        return cacheDir;
    }

    public void createNewDbHelper(String newDbName) {
        // The old helper is closed before it is replaced, so its connection is released.
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
        this.dbHelper = new DatabaseHelper(this, newDbName, getNeedInitDBClass());
    }
}
