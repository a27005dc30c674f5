// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served by any registry). init registers the
// app in this process; stopPush/resumePush switch pushes off and on, kept in the app's storage as JPush keeps
// them; deliver(...) stands for a notification push arriving from the JPush server: unless the push is
// stopped, it is shown as a notification that opens the app's launcher screen, as JPush itself does.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debug;
    private static final String STORE = "jpush_standin";
    /** The application registered in this process. */
    private static Context registered;
    private static int notificationId;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        registered = context.getApplicationContext();
        if (debug) {
            Log.d(TAG, "registered " + context.getPackageName());
        }
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    private static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putBoolean("stopped", stopped).apply();
    }

    /** A notification push from the server; returns whether it was shown. */
    public static boolean deliver(Context context, String title, String content) {
        if (registered != context.getApplicationContext() || isPushStopped(context)) {
            return false;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(TAG, ++notificationId, builder.build());
        if (debug) {
            Log.d(TAG, "notification " + title);
        }
        return true;
    }
}
