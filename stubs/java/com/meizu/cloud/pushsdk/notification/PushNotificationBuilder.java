// Stand-in for Meizu push's com.meizu.cloud.pushsdk.notification.PushNotificationBuilder: the notification
// style the app's receiver sets before a push notification is shown.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public void setmStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }

    public int getmStatusbarIcon() {
        return mStatusbarIcon;
    }
}
