/*
 * Turns a received broadcast into a system notification. Tapping it opens MainActivity, which gets
 * the broadcast's JSON extra under key_push_news.
 */
package com.calbedor.nxnews.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;

public class LiveReceiver extends BroadcastReceiver {
    /*广播发送端设置过接收值的key*/
    public static final String KEY_SHOW_CONTENT = "key_show_content";
    public static final String KEY_JSON_CONTENT = "key_json_content";
    /*通知的管理者*/
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is looked up again on every broadcast, so the field only holds the most
        // recent one.
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String jsonContent = intent.getStringExtra(KEY_JSON_CONTENT);//JSON 内容
        String content = intent.getStringExtra(KEY_SHOW_CONTENT);//显示内容
        Log.i("zzz", "获取到广播 content="+content);
        Intent intentTo = new Intent(context, MainActivity.class);
        intentTo.putExtra("key_push_news", jsonContent);
        // Starting an activity from a context that is not an activity needs this new-task flag.
        intentTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is fixed at 1 and FLAG_UPDATE_CURRENT is set, so every broadcast reuses
        // one PendingIntent and replaces its extras; a tap delivers the latest JSON.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intentTo, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("您有一个直播即将开始")
                .setContentText(content)
                .setSmallIcon(R.drawable.app_logo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The fixed id 1 makes each new broadcast replace the notification on screen instead of
        // adding a second one.
        manager.notify(1, notification);
    }
}
