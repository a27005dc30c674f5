/*
 * Picks and starts one push SDK from a list of candidates kept in a raw JSON resource. init stores
 * the application context, the test flag and the main activity class, then starts a background
 * thread that reads the list once and walks it. For each entry it builds the named SDKInit class
 * by reflection and initializes the first that reports itself optimal, or else the last one.
 * SDKInitFailure lets a failing SDK report back: with several candidates that SDK is dropped and
 * selection reruns, and with one left it is retried a bounded number of times. All state is static
 * and shared by these calls and by PushUtil.
 */
package com.calbedor.pushlibrary;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbedor.pushlibrary.bean.SDKConfigItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 推送的管理类
 */
public class TRSPushManager {
    private static final String TAG = TRSPushManager.class.getSimpleName();
    public static final String KEY_PUSH_NEWS = "key_push_news";
    private static Context appContext;
    private static Gson gson = new Gson();
    /**
     * Read once from the raw resource and kept; SDKInitFailure may shorten it, and later runs use
     * the shortened list.
     */
    private static List<SDKConfigItem> configList;
    private static boolean isTestClient = false;
    private static Class mainActivityClass = null;

    private static final int MAX_RETRY_TIMS = 6;
    /**
     * Counts reruns of a single remaining SDK for the whole process; it is never reset, so at most
     * MAX_RETRY_TIMS such reruns happen in total.
     */
    private static int retry_times = 0;

    /**
     * SDK初始化
     *
     * @param context
     */
    public static void init(final Context context, boolean isTest, Class mainActivityClass) {
        isTestClient = isTest;
        // The application context is kept so the static field does not hold on to an activity
        // passed in.
        appContext = context.getApplicationContext();
        TRSPushManager.mainActivityClass = mainActivityClass;

        startInitThread();

    }

    private static void startInitThread() {
        new Thread() {
            @Override
            public void run() {
                // A failed read leaves configList null, so the next thread run reads the resource
                // again.
                if (configList == null)
                    configList = readConfigFromRawFile(appContext);
                if (configList != null)
                    initSDK(appContext, configList);
                else
                    Log.e(TAG, "configList=null");
            }
        }.start();

    }


    /**
     * 初始化SDK
     *
     * @param context    上下文
     * @param configList 配置列表
     */
    private static void initSDK(Context context, List<SDKConfigItem> configList) {
        int index = 0;
        boolean isLast;
        for (SDKConfigItem item : configList) {
            index++;
            // index is 1-based after the increment, so it equals the size only on the final item.
            if (index == configList.size()) {
                isLast = true;
            } else {
                isLast = false;
            }
            try {
                Class<?> clazz = Class.forName(item.getSdkInitClass());
                if (SDKInit.class.isAssignableFrom(clazz)) {
                    // newInstance needs an accessible no-argument constructor; any failure here is
                    // caught below.
                    SDKInit sdkInit = (SDKInit) clazz.newInstance();

                    // For [A, B, C]: A, if not optimal, is skipped; B, if optimal, is initialized
                    // and the loop stops; if neither A nor B is optimal, C is initialized without
                    // asking. isLast is checked first, so isOptimalPush is never called on the
                    // last item.
                    if (isLast || sdkInit.isOptimalPush(context)) {
                        sdkInit.init(context, item.getConfigMap());
                        break;
                    }
                    // 不是最佳推送且不是最后一个，尝试下一个
                    continue;
                } else {
                    throw new IllegalArgumentException(clazz.getName() + " is not implement SDKInit");
                }
            } catch (Exception e) {
                // Any failure moves on to the next item; if the last item fails, no SDK is
                // initialized in this run.
                Log.e(TAG, "初始化SDK失败" + item);
                e.printStackTrace();
                continue;
            }
        }


    }

    /**
     * 从资源文件中，读取配置
     *
     * @param context
     * @return
     */
    private static List<SDKConfigItem> readConfigFromRawFile(Context context) {

        InputStream inputStream = context.getResources().openRawResource(R.raw.sdk_config);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // toString decodes the bytes with the platform default charset.
            String content = bos.toString();
            return gson.fromJson(content, new TypeToken<List<SDKConfigItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached after any read or parse failure.
        return null;
    }

    public static boolean isTestClient() {
        return isTestClient;
    }

    public static Class getMainActivityClass() {
        return mainActivityClass;
    }

    public static void SDKInitFailure(Class clazz) {
        // There is nothing to do before a list has been read.
        if (configList == null || clazz == null)
            return;

        if (configList.size() > 1) {
            // 移除初始化失败的SDK后重新初始化
            int needRemoveIndex = -1;
            int i = 0;
            for (SDKConfigItem item : configList) {
                // Compares the fully qualified class name with each entry's sdkInitClass; only the
                // first match is removed.
                if (item.getSdkInitClass().equals(clazz.getName())) {
                    needRemoveIndex = i;
                    break;
                }
                i++;
            }
            // A class that is not in the list changes nothing and starts no retry.
            if (needRemoveIndex != -1) {
                // Example: [A, B] with A failing becomes [B]; B is then the last item and is
                // initialized without the optimal check.
                configList.remove(needRemoveIndex);
                Log.i("zzz", "重试初始化");
                startInitThread();
            }
        } else {
            // With one entry left, the same SDK runs again; retry_times values 0 through 5 allow
            // six reruns, and a seventh report is ignored.
            if (retry_times < MAX_RETRY_TIMS) {
                retry_times++;
                startInitThread();
            }

        }

    }


}
