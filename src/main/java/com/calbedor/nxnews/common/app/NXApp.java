/*
 * Starts the application after the base class has initialised. It sets up utilities, loads the
 * bottom-tab menu from a bundled JSON resource, then starts the config, location, ad, record,
 * upload, push and video managers in a fixed order. app() returns the single instance as NXApp.
 * The two overrides give the base class the tables to prepare and the server address from the
 * build config.
 */
package com.calbedor.nxnews.common.app;

import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.type.TRSMenu;
import com.calbedor.nxnews.BuildConfig;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.AppOnCreatedEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.ADManager;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import com.calbedor.nxnews.common.util.LocationHelper;
import com.calbedor.nxnews.government.tab3.bean.NewMediaItem;
import com.calbedor.nxnews.news.util.VideoPlayManager;
import com.calbedor.pushlibrary.TRSPushManager;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 应用入口：初始化工具、数据库、一级菜单以及各个管理器
 */
public class NXApp extends TRSApplication {

    public static NXApp app() {
        // Casts the base class's shared instance, so this only works while this class is the
        // running Application.
        return (NXApp) mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUtils();
        //一级菜单(底部tab)来自本地文件
        setFirstLevelMenu(new Gson().fromJson(new InputStreamReader(
                getResources().openRawResource(R.raw.first_level_menu), StandardCharsets.UTF_8), TRSMenu.class));
        GlobalConfigHelper.init(this);
        LocationHelper.init(this);
        ADManager.init(this);
        // RecordManager must be initialised before the app-created event is recorded to it.
        RecordManager.init(this);
        RecordManager.recordEvent(new AppOnCreatedEvent());
        WMRecordUploadUtil.init(this);
        TRSPushManager.init(this, BuildConfig.DEBUG, MainActivity.class);
        VideoPlayManager.init();
    }

    @Override
    protected String[] getNeedInitDBClass() {
        return new String[]{NewMediaItem.class.getName()};
    }

    @Override
    protected String getBaseURL() {
        return BuildConfig.BASE_URL;
    }
}
