/*
 * Turns a push payload string into a custom system notification that opens the host's main
 * activity, and also offers a process check and a direct way to open that activity. handelMessage
 * parses the payload, drops test messages on non-test clients and passes the rest to
 * createNotification. It and openMainActivity read the target activity class, the extra key and
 * the test flag from TRSPushManager, so TRSPushManager.init must have run first.
 */
package com.calbedor.pushlibrary;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.calbedor.pushlibrary.bean.PushMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * 推送通用的Util
 */
public class PushUtil {
    private static Gson gson = new Gson();


    /**
     * 检查是否在主进程运行
     * @param context
     * @return
     */
    public static boolean isRunOnMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // The main process is named after the package, and other processes of the app carry other
        // names, so the match needs both this pid and that name.
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // Also reached when this pid is listed under a different process name.
        return false;
    }

    /**
     * 处理消息
     * @param context
     * @param message
     */
    public static void handelMessage(Context context, String message) {

        try {
            String newsString;
            // The payload is parsed twice: JSONObject keeps the raw "news" object as a string for
            // the intent extra, and Gson maps the whole message to PushMessage.
            JSONObject jsonObject = new JSONObject(message);
            PushMessage pushMessage;

            // getJSONObject throws when "news" is absent or is not an object; the catch below then
            // logs the payload and shows no notification.
            newsString = jsonObject.getJSONObject("news").toString();
            pushMessage = gson.fromJson(message, PushMessage.class);

            //测试的信息只能测试环境会收到，正式环境无法收到
            if (!pushMessage.is_test() || TRSPushManager.isTestClient()) {
                pushMessage.setNewsStr(newsString);
                createNotification(context, pushMessage);
            }
        } catch (Exception e) {
            Log.e("zzz", "解析消息失败 mMessage=" + message);
            e.printStackTrace();

        }

    }


    /**
     * 创建notification
     * @param context
     * @param message
     */
    private static void createNotification(Context context, PushMessage message) {
        // 创建RemoteVies对象
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_message);
        //设置布局图片
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.app_logo);
        remoteViews.setTextViewText(R.id.tv_title, message.getTitle());
        remoteViews.setTextViewText(R.id.tv_content, message.getContent());

        Intent openNewsIntent = new Intent(context, TRSPushManager.getMainActivityClass());
        // NEW_TASK is needed because this may start an activity from a non-activity context.
        openNewsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openNewsIntent.putExtra(TRSPushManager.KEY_PUSH_NEWS, message.getNewsString());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the news of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The tap target is the layout_news view inside the custom layout; the builder sets no
        // content intent.
        remoteViews.setOnClickPendingIntent(R.id.layout_news, pendingIntent);

        // 创建消息构造对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.app_logo)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX) // 设置该通知优先级
                .setOngoing(false);
        // With autoCancel off, a tap leaves the notification in place, while ongoing off lets the
        // user swipe it away. The fixed id 0 makes each new message replace the previous
        // notification instead of adding another.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建通知

        notificationManager.notify(0, builder.build());  // 该通知ID
    }

    /**
     * 打开主页面
     * @param context
     * @param noticeString
     */
    public static void openMainActivity(Context context, String noticeString) {
        // Uses the same extra key as the notification's intent, so the main activity reads both
        // paths the same way; NEW_TASK allows a non-activity context.
        Intent intent = new Intent(context, TRSPushManager.getMainActivityClass());
        intent.putExtra(TRSPushManager.KEY_PUSH_NEWS, noticeString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
