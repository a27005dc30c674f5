/*
 * Receives Meizu push callbacks. Messages, status results and notification arrival or deletion are
 * only logged, and the deprecated register callbacks do nothing. A click on a notification hands
 * its custom content string to PushUtil.openMainActivity. Every notification builder the SDK
 * passes in gets this library's app_logo as its status-bar icon.
 */
package com.calbedor.pushlibrary.meizu;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.calbedor.pushlibrary.PushUtil;
import com.calbedor.pushlibrary.R;

/**
 * Extends the Meizu receiver so the SDK delivers its callbacks to these overrides.
 */
public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    // 调用PushManager.register(context)接口后，
    // 通过该方法回调flyme push模式下的RegisterId（接收者的唯一标识）
    @Override
    @Deprecated
    public void onRegister(Context context, String pushid) {

    }

    /**
     * The message body is only written to the log; nothing else is done with it.
     */
    @Override
    public void onMessage(Context context, String s) {
        //魅族推送消息通知
        Log.i("zzz", "魅族消息s=" + s);
    }

    /**
     * 调用  unRegister后回调
     */
    @Deprecated
    @Override
    public void onUnRegister(Context context, boolean success) {
    }


    /**
     * 设置通知栏样式
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Only the small status-bar icon is set; other builder settings are left as the SDK gives
        // them.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.app_logo); //通知bar栏的小图标
    }

    /**
     * 通知开关状态改变
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        //检查通知栏和透传消息开关状态回调
    }

    /**
     * 新版订阅回调方法PushManager.register()或者PushManager.subScribe()触发
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The status object's string form is logged; no result code is checked and nothing is
        // stored.
        Log.i("MzPushMessageReceiver", "onRegisterStatus " + registerStatus);
    }

    /**
     * 注销状态回调 PushManager.unRegister
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // Unregister results are only logged.
        Log.i("MzPushMessageReceiver", "onUnRegisterStatus " + unRegisterStatus);
    }

    /**
     * 标签相关回调
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // Tag subscription results are only logged.
        Log.i("MzPushMessageReceiver", "onSubTagsStatus " + subTagsStatus);
    }

    /**
     * 别名相关回调
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        // Alias subscription results are only logged.
        Log.i("MzPushMessageReceiver", "onSubAliasStatus " + subAliasStatus);
    }

    /**
     * 通知到达回调
     *
     * @param title                    标题
     * @param content                  内容
     * @param selfDefineContentString 用户自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        // Uses the SDK's DebugLogger rather than android.util.Log; the three strings are
        // concatenated as given, so a null shows as null.
        DebugLogger.i("MzPushMessageReceiver", "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    /**
     * 通知被打开触发回调
     *
     * @param title                    标题
     * @param content                  内容
     * @param selfDefineContentString 用户自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        //点击通知栏消息回调
       PushUtil.openMainActivity(context,selfDefineContentString);
    }

    /**
     * 通知被删除回调
     *
     * @param title                    标题
     * @param content                  内容
     * @param selfDefineContentString 用户自定义内容
     */
    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        // Deletion is only logged; no state changes.
        DebugLogger.i("MzPushMessageReceiver", "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);

    }
}
