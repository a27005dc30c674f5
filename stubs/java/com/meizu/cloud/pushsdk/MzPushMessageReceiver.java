// Stand-in for Meizu push's receiver base com.meizu.cloud.pushsdk.MzPushMessageReceiver (not served by any
// registry). The app's receiver extends it and is registered in the manifest for ACTION_MESSAGE. A push from
// the Meizu server is stood for by:
//  - deliverMessage(context, message): a pass-through message -> onMessage;
//  - deliverNotification(context, title, content, selfDefine): the receiver styles it
//    (onUpdateNotificationBuilder), it is shown (onNotificationArrived); a tap on it gives
//    onNotificationClicked, a swipe away onNotificationDeleted.
// Each is sent as the push broadcast to the app's receiver.
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    private static final String EXTRA_TYPE = "type";
    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_NOTIFICATION = "notification";
    private static final String TYPE_CLICKED = "clicked";
    private static final String TYPE_DELETED = "deleted";
    private static int notificationId;

    public static void deliverMessage(Context context, String message) {
        context.sendBroadcast(push(context, TYPE_MESSAGE).putExtra("message", message));
    }

    public static void deliverNotification(Context context, String title, String content, String selfDefine) {
        context.sendBroadcast(notice(context, TYPE_NOTIFICATION, title, content, selfDefine));
    }

    private static Intent push(Context context, String type) {
        return new Intent(ACTION_MESSAGE).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }

    private static Intent notice(Context context, String type, String title, String content, String selfDefine) {
        return push(context, type).putExtra("title", title).putExtra("content", content)
                .putExtra("selfDefine", selfDefine);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String selfDefine = intent.getStringExtra("selfDefine");
        if (TYPE_MESSAGE.equals(type)) {
            onMessage(context, intent.getStringExtra("message"));
        } else if (TYPE_NOTIFICATION.equals(type)) {
            showNotification(context, title, content, selfDefine);
            onNotificationArrived(context, title, content, selfDefine);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationClicked(context, title, content, selfDefine);
        } else if (TYPE_DELETED.equals(type)) {
            onNotificationDeleted(context, title, content, selfDefine);
        }
    }

    private void showNotification(Context context, String title, String content, String selfDefine) {
        PushNotificationBuilder style = new PushNotificationBuilder();
        onUpdateNotificationBuilder(style);
        int id = ++notificationId;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(style.getmStatusbarIcon())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 2 * id,
                        notice(context, TYPE_CLICKED, title, content, selfDefine), flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 2 * id + 1,
                        notice(context, TYPE_DELETED, title, content, selfDefine), flags));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify("MzPush", id, builder.build());
    }

    public abstract void onRegister(Context context, String pushid);

    public abstract void onMessage(Context context, String message);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
    }
}
