/*
 * Holds the key names of a UserInfo cloud record and fills a given AVObject with one user's login
 * account, platform, nickname, gender and avatar. It returns that same object, so the caller can
 * save it afterwards.
 */
package com.calbedor.nxnews.mine;

import android.content.Context;

import com.avos.avoscloud.AVObject;

public class LeanCloudUtils {

	private static Context mContext;
	public static final String TABEL_CLASS_USER_INFO = "UserInfo";
	public static final String FIELD_LOGIN_ACCOUNT_NAME = "loginAccountName";
	public static final String FIELD_PLATFORM = "platform";
	public static final String FIELD_NICKNAME = "nickName";
	public static final String FIELD_GENDER = "gender";
	public static final String FIELD_AVATAR = "avatar";


	public static final String PLATFORM_WECHAT = "wechat";
	public static final String PLATFORM_QQ = "qq";
	public static final String PLATFORM_WEIBO = "weibo";
	public static final String PLARFORM_IDS = "ids";


	/**
	 * Writes the five fields into the passed object and returns it. platform must not be null,
	 * because equals is called on it; for PLARFORM_IDS the nickName argument is ignored.
	 */
	public static AVObject createAVObject(final AVObject avObject, String loginAccountName,
			String platform, String nickName, String gender, String avatar) {
		avObject.put(FIELD_LOGIN_ACCOUNT_NAME, loginAccountName);
		avObject.put(FIELD_PLATFORM, platform);
		if (platform.equals(PLARFORM_IDS)) {
			avObject.put(FIELD_NICKNAME, loginAccountName); // 从IDS登录时，nickname同name
		} else {
			avObject.put(FIELD_NICKNAME, nickName);
		}
		avObject.put(FIELD_GENDER, gender);
		avObject.put(FIELD_AVATAR, avatar);
		return avObject;
	}
}
