/*
 * Keeps a pool of ads fetched as JSON, caches the last response text in SharedPreferences, and
 * hands out a random ready ad for the splash screen. init, on a new thread, registers lifecycle
 * callbacks and a download listener, prepares an ad folder under internal files, warms the lists
 * from the cache, then fetches fresh JSON. updateAD marks non-video ads and videos with a local
 * file as ready, deletes unneeded files and downloads missing videos on Wi-Fi, and the listener
 * moves finished files in. The callbacks reopen SplashActivity on return to the foreground more
 * than ten minutes after the last pick, and refetch on going to the background.
 */
package com.calbedor.nxnews.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.calbedor.library.download.DownloadFinishEvent;
import com.calbedor.library.download.DownloadTask;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.common.activity.GuideActivity;
import com.calbedor.nxnews.common.activity.SplashActivity;
import com.calbedor.nxnews.common.bean.ADPage;
import com.calbedor.nxnews.common.bean.ADPage.ResponseBean.ADItem;
import com.calbedor.nxnews.news.util.VideoPlayChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * <广告管理器/>
 */

public class ADManager {
    private static final String TAG = ADManager.class.getSimpleName();
    private static final String KEY_CACHE_AD = "key_cache_ad";//本地缓存所有广告信息的key
    private static Context applicationContext;
    private static Gson gson = new Gson();
    private static String ADFilePath = "";
    private static ArrayList<ADItem> adItems = new ArrayList<>();//所有广告列表
    private static ArrayList<ADItem> needDownloadADList = new ArrayList<>();//需要下载的广告列表
    private static ArrayList<ADItem> downloadedADList = new ArrayList<>();//已经下载的广告列表
    private static Random random = new Random();
    /**
     * This stays -1 until the first getNeedShowAD call, so the first foreground start of a
     * non-splash screen always passes the ten-minute check.
     */
    private static long lastShowADTime = -1;
    /**
     * 600,000 ms, measured from the last getNeedShowAD call rather than from the last time the app
     * went to the background.
     */
    private static final long AUTO_SHOW_AD_TIME = 10 * 60 * 1000;//每隔10分钟，自动展示一次广告

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
        // Only the application context is stored, so the static field never holds an Activity; all
        // other setup runs on a new thread.
        new Thread(() -> init()).start();
    }

    private static void init() {
        Application application = (Application) applicationContext;

        //注册全局的生命周期对象，用于是否弹起广告时的判断
        application.registerActivityLifecycleCallbacks(callbacks);

        // Subscribed before preLoad and loadAD, so downloads that updateAD starts always have a
        // listener.
        register();
        ADFilePath = applicationContext.getFilesDir().getAbsolutePath() + "/ADFile/";
        File file = new File(ADFilePath);
        // A plain file at the folder path is deleted first so mkdirs can make the directory. A
        // failure is only logged, and updateAD then gets null from listFiles and skips its file
        // loops.
        if (!file.exists() || !file.isDirectory()) {
            if (file.exists()) {
                file.delete();
            }
            if (!file.mkdirs()) {
                Log.e(TAG, "创建广告文件夹失败");
            }
        }
        preLoad();

        loadAD();
    }

    /**
     * 用上次缓存的广告数据设置广告信息,目的是为了预热数据(在本次启动界面打开时就能使用上)
     */
    private static void preLoad() {
        String cacheStr = SpUtil.getString(applicationContext, KEY_CACHE_AD);
        try {
            // With no cached string, fromJson returns null, which updateAD ignores; malformed JSON
            // throws and is only logged, leaving the lists empty.
            ADPage adPage = gson.fromJson(cacheStr, ADPage.class);
            updateAD(adPage);
        } catch (Exception e) {
            Log.e(TAG, "广告预加载失败 " + e.getMessage());
        }
    }

    private static void loadAD() {
        TRSHttpUtil.getInstance().loadString("http://app.portal.example/region/gg/index.json")
                .subscribeOn(Schedulers.io())
                .subscribe(content -> {
                    if (!TextUtils.isEmpty(content)) {
                        String beforeAD = SpUtil.getString(applicationContext, KEY_CACHE_AD);
                        // Identical text means nothing changed, so lists and files stay as they
                        // are; the cache is rewritten only after updateAD has used the new page.
                        if (!content.equals(beforeAD)) {
                            //广告信息发生变化
                            ADPage adPage = gson.fromJson(content, ADPage.class);
                            updateAD(adPage);
                            SpUtil.putString(applicationContext, KEY_CACHE_AD, content);
                        }
                    }
                }, error -> {
                    error.printStackTrace();
                    Log.e(TAG, "获取广告列表出错，error=" + error.getMessage());
                });
    }

    /**
     * Rebuilds all three lists. Local files are matched to ads through contains/indexOf with a
     * probe holding only a file name, so matching relies on ADItem equality on that name. The lists
     * are read and changed only while holding the ADManager class lock.
     */
    private static synchronized void updateAD(ADPage adPage) {
        if (adPage == null) {
            return;
        }
        List<ADItem> adItemList = adPage.getResponse().getDatas();
        adItems.clear();
        downloadedADList.clear();
        adItems.addAll(adItemList);
        File adFile = new File(ADFilePath);
        File[] files = adFile.listFiles();
        // One probe is reused for every lookup; only its file name changes between files.
        ADItem adItem = new ADItem();
        if (files != null) {
            for (File file : files) {
                adItem.setFileName(file.getName());
                // A file that no current ad names is deleted, so the folder keeps material only
                // for the latest list.
                if (!adItems.contains(adItem)) {
                    //当前服务器不包含该文件 说明不需要了，删除下
                    file.delete();
                }
            }
        }
        files = adFile.listFiles();//某些文件可能被删除了
        needDownloadADList.clear();
        // Example: ads [image A, video B, video C] with only C's file on disk give ready [A] and
        // pending [B, C] here. The file loop then moves C to ready with its path, leaving only B
        // to download.
        for (ADItem item : adItems) {
            if (item.isVideo()) {
                needDownloadADList.add(item);
            } else {
                downloadedADList.add(item);//不需要下载的，直接加入
            }
        }
        if (files != null) {
            for (File file : files) {
                adItem.setFileName(file.getName());
                int index = adItems.indexOf(adItem);
                if (index != -1) {
                    //本地已经存了此广告素材
                    ADItem downloadedItem = adItems.get(index);
                    downloadedItem.setPath(file.getAbsolutePath());
                    //从需要下载的列表中移除，加入至已下载的列表
                    needDownloadADList.remove(downloadedItem);
                    downloadedADList.add(downloadedItem);
                }
            }
        }
        // Off Wi-Fi, pending videos wait for a later updateAD, which is either the next init's
        // preLoad or a fetch whose text differs from the cache.
        if (needDownloadADList.size() > 0 && VideoPlayChecker.isWifi(applicationContext)) {
            //如果有需要下载的，而且是在wifi中
            Observable.from(needDownloadADList)
                    .subscribe(item -> {
                        // Each task runs on its own, and its result comes back through the
                        // DownloadFinishEvent listener set up in register.
                        DownloadTask task = new DownloadTask(0, item.getUrl());
                        task.start();
                    });
        }
    }

    private static void register() {
        // Finished downloads are matched to pending ads by file name under the same class lock as
        // updateAD, so the lists are not rebuilt during a move. Failed downloads, and files that
        // no pending ad names, are ignored.
        RxBus.getDefault().toObserverable(DownloadFinishEvent.class)
                .subscribe(downloadFinishEvent -> {
                    //下载完成，将广告素材移至广告素材文件夹
                    if (downloadFinishEvent.isSuccess) {
                        ADItem adItem = new ADItem();
                        adItem.setFileName(downloadFinishEvent.task.fileName);
                        synchronized (ADManager.class) {
                            int index = needDownloadADList.indexOf(adItem);
                            if (index != -1) {
                                String newPath = ADFilePath + downloadFinishEvent.task.fileName;
                                moveFile(downloadFinishEvent.task.savePath, newPath);
                                ADItem removeItem = needDownloadADList.remove(index);
                                removeItem.setPath(newPath);
                                downloadedADList.add(removeItem);
                            }
                        }
                    }
                });
    }

    /**
     * 记录本次展示时间，并随机返回一个已就绪的广告，没有则返回null
     */
    public static synchronized ADItem getNeedShowAD() {
        lastShowADTime = System.currentTimeMillis();
        // With three ready ads, nextInt(3) yields 0, 1 or 2, each equally likely.
        return downloadedADList.size() > 0 ? downloadedADList.get(random.nextInt(downloadedADList.size())) : null;//随机获取
    }

    /**
     * 移动文件
     *
     * @param oldPath
     * @param newPath
     */
    public static void moveFile(String oldPath, String newPath) {
        copyFile(oldPath, newPath);
        delFile(oldPath);

    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source does nothing and throws nothing; an existing target is overwritten.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 删除单个文件
     *
     * @param filePathAndName String 文件路径及名称 如c:/fqf.txt
     */
    public static void delFile(String filePathAndName) {
        try {
            String filePath = filePathAndName;
            filePath = filePath.toString();
            File myDelFile = new File(filePath);
            myDelFile.delete();

        } catch (Exception e) {
            System.out.println("删除文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * count is started minus stopped activities; zero means no activity of the app is visible.
     */
    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

        public int count = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from zero started activities, when the app comes to the foreground,
            // can open an ad; Splash and Guide screens never trigger it.
            if (count == 0) {
                if (activity != null) {
                    if (activity instanceof SplashActivity || activity instanceof GuideActivity) {//这两个页面，暂时不需要展示广告
                    } else {
                        if (System.currentTimeMillis() - lastShowADTime > AUTO_SHOW_AD_TIME) {
                            //超过指定时间后，就开始轮询
                            Intent intent = new Intent();
                            intent.setClass(activity, SplashActivity.class);
                            intent.putExtra("key_show_once", true);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
            // Incremented after the check, so the first activity to start sees zero.
            count++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the last started activity stops, the app is in the background, and the ad JSON
            // is fetched again so changes apply before the next foreground.
            count--;
            if (count == 0) {
                //切换至后台，则加载广告数据
                loadAD();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
