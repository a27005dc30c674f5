/*
 * Keeps the signed-in user's profile and session fields as separate shared-preference entries
 * through SpUtil, with one key constant per field. The static getters and setters let any Context
 * read or write a field on its own. Getters fall back to defaults when a key was never written:
 * false, an empty string, 0, or "男" for gender. logout resets every field by writing blank values
 * rather than removing the keys.
 */
package com.calbedor.nxnews.mine;

import android.content.Context;

import com.calbedor.library.util.SpUtil;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * These strings are the names the values are stored under, so renaming one leaves values saved
     * under the old name unreadable.
     */
    private static final String SP_LOGIN_STATUS = "SP_LoginStatus";
    private static final String SP_USER_NAME = "SP_UserName";
    private static final String SP_NICK_NAME = "SP_nickName";
    private static final String SP_USER_ID = "SP_User_ID";
    private static final String SP_PWD = "SP_Pwd";
    private static final String SP_MOBILE = "SP_mobile";
    private static final String SP_LOGIN_TIME = "SP_LoginTime";
    private static final String SP_GENDER = "SP_gender";
    private static final String SP_HEAD_URL = "SP_headUrl";
    private static final String SP_SESSION_ID = "SP_sessionID";
    private static final String SP_SSO_SESSION_ID = "SP_ssoSessionId ";
    private static final String SP_PLATFORM = "SP_Platform";

    /**
     * SettingActivity reads this to decide whether to show its logout row.
     */
    public static boolean getLoginStatus(Context ctx) {
        return SpUtil.getBoolean(ctx, SP_LOGIN_STATUS, false);
    }

    public  static String getUserName(Context ctx) {
        return SpUtil.getString(ctx, SP_USER_NAME, "");
    }

    public  static String getNickName(Context ctx) {
        return SpUtil.getString(ctx, SP_NICK_NAME, "");
    }

    public  static String getMobile(Context ctx) {
        return SpUtil.getString(ctx, SP_MOBILE, "");
    }

    public  static String getGender(Context ctx) {
        // The "男" default applies only when the key is absent, not when it holds an empty string.
        return SpUtil.getString(ctx, SP_GENDER, "男");
    }

    public  static String getHeadUrl(Context ctx) {
        return SpUtil.getString(ctx, SP_HEAD_URL, "");
    }

    public  static String getCoSessionId(Context ctx) {
        return SpUtil.getString(ctx, SP_SESSION_ID, "");
    }

    public  static String getSsoSessionId(Context ctx) {
        return SpUtil.getString(ctx, SP_SSO_SESSION_ID, "");
    }

    public  static String getUserId(Context context) {
        return SpUtil.getString(context, SP_USER_ID, "");
    }

    public  static String getPWD(Context ctx) {
        return SpUtil.getString(ctx, SP_PWD, "");
    }

    public  static String getPlatform(Context ctx) {
        return SpUtil.getString(ctx, SP_PLATFORM, "");
    }

    public  static long getLoginTime(Context ctx) {
        return SpUtil.getLong(ctx, SP_LOGIN_TIME, 0);
    }

    public  static void setLoginStatus(Context ctx, boolean isLogin) {
        SpUtil.putBoolean(ctx, SP_LOGIN_STATUS, isLogin);
    }

    public  static void setUserName(Context ctx, String loginAccountName) {
        SpUtil.putString(ctx, SP_USER_NAME, loginAccountName);
    }

    public  static void setNickName(Context ctx, String nickName) {
        SpUtil.putString(ctx, SP_NICK_NAME, nickName);
    }

    public  static void setUserId(Context ctx, String userId) {
        SpUtil.putString(ctx, SP_USER_ID, userId);
    }

    public  static void setMobile(Context ctx, String mobile) {
        SpUtil.putString(ctx, SP_MOBILE, mobile);
    }

    public  static void setGender(Context ctx, String gender) {
        SpUtil.putString(ctx, SP_GENDER, gender);
    }

    public  static void setHeadUrl(Context ctx, String headUrl) {
        SpUtil.putString(ctx, SP_HEAD_URL, headUrl);
    }

    public  static void setCoSessionId(Context ctx, String sessionId) {
        SpUtil.putString(ctx, SP_SESSION_ID, sessionId);
    }

    public  static void setSsoSessionId(Context ctx, String sessionId) {
        SpUtil.putString(ctx, SP_SSO_SESSION_ID, sessionId);
    }

    public  static void setPwd(Context ctx, String pwd) {
        SpUtil.putString(ctx, SP_PWD, pwd);
    }

    public  static void setPlatform(Context ctx, String platform) {
        SpUtil.putString(ctx, SP_PLATFORM, platform);
    }

    public  static void setLoginTime(Context ctx, long loginTime) {
        SpUtil.putLong(ctx, SP_LOGIN_TIME, loginTime);
    }

    /**
     * Overwrites all twelve fields, setting status to false, time to 0 and every string to empty.
     * Because the keys still exist afterwards, getters return these blanks rather than their
     * defaults.
     */
    public static void logout(Context context) {
        setLoginStatus(context, false);
        setLoginTime(context, 0);

        setUserName(context, "");
        setUserId(context, "");
        setNickName(context, "");
        // After logout getGender returns an empty string, not "男", because the key now exists.
        setGender(context, "");
        setHeadUrl(context, "");
        setCoSessionId(context, "");
        setSsoSessionId(context, "");
        setPwd(context, "");
        setPlatform(context, "");
        setMobile(context, "");
    }
}
