/*
 * Reports user actions to the TAController analytics SDK. init configures the SDK with app key,
 * app id, user name, the channel read from manifest meta-data and a report endpoint, then sets the
 * last known location. Each event is a TRSOperationInfo built from a news item, an ActionType code
 * and name, and a PageType name. recordWMOperation and recordWMSearch send at once, while
 * startRecordWMNews parks one record in a static field that stopRecordWMNews later sends with
 * duration and clears.
 */
package com.calbedor.nxnews.common.recorde.impl.wm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.tasdk.entity.ObjectType;
import com.calbedor.tasdk.entity.TRSOperationInfo;
import com.calbedor.tasdk.main.TAController;

import java.util.List;

/**
 * 微度 操作埋点上传工具类
 */

public class WMRecordUploadUtil {
    /**
     * Only one timed record can be pending: a second start before a stop replaces the first, which
     * is then never sent.
     */
    private static TRSOperationInfo mOperationInfo;//用于封装日志上传信息的实体类
    //保存微度配置信息
    private static String appKey;
    private static String appId;
    private static String deviceId;
    private static String uid;
    private static String channel;
    private static String url;

    public static void init(Context context) {
        //设置微度工具参数
        String channelName = "official";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");

            Log.i("----》", " channelMessage == " + channelName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //微度分配的appkey
        appKey = "YOUR_APP_KEY";

        //微度分配的appid
        appId = "YOUR_APP_ID";

        //设备id
        deviceId = "";

        //用户id
        uid = UserInfo.getUserName(context);

        //渠道名
        channel = channelName;

        //微度端上报接口后台地址
        url = "http://ta.analytics.example/a/ta";

        TAController.init(appKey, appId, deviceId, uid, channel, url, context);

        //设置微度地理位置
        setWMLocation(context);
    }

    /**
     * Prefers GPS over network, among enabled providers only. With neither enabled, or no last
     * known fix, or without location permission (getLastKnownLocation then throws
     * SecurityException), no location is set.
     */
    private static void setWMLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true lists only enabled providers, which is what the GPS-then-network choice
        // below checks.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        Location location;
        try {
            location = locationManager.getLastKnownLocation(locationProvider);
        } catch (SecurityException e) {
            return;
        }
        if (location != null) {
            TAController.setLocation(location.getLatitude(), location.getLongitude());
        }
    }

    public static void reset() {
        TAController.reset();
    }

    /************************************开始记录微度埋点************************************/
    public static void startRecordWMNews(TRSNewsItem mNewsItem, ActionType actionType, PageType pageType, ObjectType objectType) {
        // A null item leaves any earlier pending record untouched. A null id, title or channel
        // name becomes an empty string, a non-null channel id is turned into text with
        // String.valueOf, and a null pageType is passed on as null.
        if (mNewsItem != null) {
            mOperationInfo = new TRSOperationInfo(actionType.getActionCode(),
                    pageType == null ? null : pageType.getName(),
                    objectType,
                    mNewsItem.getId() == null ? "" : mNewsItem.getId(),
                    mNewsItem.getChannelId() == null ? "" : String.valueOf(mNewsItem.getChannelId()));
            mOperationInfo.setEventName(actionType.getActionName());
            mOperationInfo.setClassifyName(mNewsItem.getChannelName() == null ? "" : mNewsItem.getChannelName());
            mOperationInfo.setObjectName(mNewsItem.getTitle() == null ? "" : mNewsItem.getTitle());
        }
    }

    /**
     * Sends the pending record with its duration, once. Does nothing until a start has stored one.
     */
    public static void stopRecordWMNews() {
        if (mOperationInfo != null) {
            TAController.recordGeneralWithDuration(mOperationInfo);
            mOperationInfo = null;
        }
    }

    /**
     * Uses the same field mapping as startRecordWMNews plus eventDetail, but sends at once through
     * recordGeneral without touching the pending timed record; a null item sends nothing.
     */
    public static void recordWMOperation(TRSNewsItem mNewsItem, ActionType actionType, PageType pageType, ObjectType objectType, String eventDetail) {
        if (mNewsItem != null) {
            TRSOperationInfo operationInfo = new TRSOperationInfo(actionType.getActionCode(),
                    pageType == null ? null : pageType.getName(),
                    objectType,
                    mNewsItem.getId() == null ? "" : mNewsItem.getId(),
                    mNewsItem.getChannelId() == null ? "" : String.valueOf(mNewsItem.getChannelId()));
            operationInfo.setEventName(actionType.getActionName());
            operationInfo.setObjectName(mNewsItem.getTitle() == null ? "" : mNewsItem.getTitle());
            operationInfo.setClassifyName(mNewsItem.getChannelName() == null ? "" : mNewsItem.getChannelName());
            // Null and empty both become an empty string, so the SDK never receives a null detail.
            operationInfo.setEventDetail(TextUtils.isEmpty(eventDetail) ? "" : eventDetail);
            TAController.recordGeneral(operationInfo);
        }

    }

    /**
     * This event is not tied to a news item, so object type, id and classify id are null; the page
     * is always the search page, and a null term is sent as an empty string.
     */
    public static void recordWMSearch(String search) {
        TRSOperationInfo operationInfo = new TRSOperationInfo(ActionType.SearchType.getActionCode(),
                PageType.SearchPageType.getName(), null, null, null);
        operationInfo.setEventName(ActionType.SearchType.getActionName());
        operationInfo.setSearch(TextUtils.isEmpty(search) ? "" : search);
        TAController.recordGeneral(operationInfo);
    }

    /******************************************************************************************/

    //微度埋点行为类型
    public enum ActionType {
        /**
         * Each constant pairs a display name, used as the event name, with the code passed as the
         * record's action code.
         */
        RegisterType("注册", "A0000"), LoginType("登录", "A0001"), LogoutType("退出登录", "A0009"), ReadType("阅读文章", "A0010"),
        NewListType("拉取列表的新纪录", "A0011"), OldListType("拉取列表的老记录", "A0012"), SearchType("搜索", "A0013"), SubscribeType("订阅", "A0014"),
        PraiseType("点赞", "A0021"), UnPraiseType("取消点赞", "A0121"), CommentType("评论", "A0023"), UnCommentType("删除评论", "A0123"),
        CollectType("收藏", "A0024"), UnCollectType("取消收藏", "A0124"), ShareType("分享", "A0022"), DisLikeType("踩", "A0031"),
        UnDislikeType("取消踩", "A0131"), RemoveType("删除", "A0032"), ReportType("举报", "A0033");
        private String actionName;
        private String actionCode;

        ActionType(String actionName, String actionCode) {
            this.actionName = actionName;
            this.actionCode = actionCode;
        }


        public String getActionName() {
            return actionName;
        }

        /**
         * Changes the shared enum constant, so every later event of this type, from any caller,
         * reports the new name.
         */
        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getActionCode() {
            return actionCode;
        }

        /**
         * Likewise changes the code sent for every later event of this type.
         */
        public void setActionCode(String actionCode) {
            this.actionCode = actionCode;
        }
    }

    //登录方式
    public enum LoginType {
        PhoneType("手机登录"), QQType("QQ登录"), WechatType("微信登录"), WeiboType("微博登录");
        private String name;

        LoginType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    //页面跳转类型
    public enum PageType {
        /**
         * Only the name text, not the constant, is stored in a record's page field.
         */
        ListPageType("列表页"), DetailPageType("文章详情页"), SearchPageType("搜索页"), InfoPageType("个人信息页");
        private String name;

        PageType(String pageName) {
            this.name = pageName;
        }

        public String getName() {
            return this.name;
        }
    }

}
