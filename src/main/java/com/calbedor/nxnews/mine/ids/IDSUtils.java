package com.calbedor.nxnews.mine.ids;

import android.util.Base64;

import com.google.gson.Gson;
import com.calbedor.library.rx.http.HttpService;
import com.calbedor.nxnews.BuildConfig;
import com.calbedor.nxnews.common.util.RxUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Client of the IDS account service.
 * <p>
 * Requests: a form POST through {@link IDSApi} to {@code IDSApi.end_point + path}. Every form also
 * carries coAppName = BuildConfig.IDS_APP_NAME; null values are left out.
 * <pre>
 * login          coSessionId, userName, password          reply code 200 + data (session, user)
 * oauthLogin     platform, nickName, userId, gender, headUrl   reply as login
 * logout         coSessionId                              reply code 200
 * searchUser     userName                                 reply code 0 when the account exists
 * register       userName, mobile, password               reply desc holds "成功" on success
 * resetPwdAdmin  userName, newPwd, newPwdAgain            reply desc holds "成功" on success
 * editUserInfo   userName [, headUrl, nickName, gender, mobile]   reply code 0 on success
 * </pre>
 * <p>
 * Replies: the body is the Base64 text (RFC 4648 standard alphabet, with padding) of the UTF-8
 * bytes of a JSON object shaped as {@link IDSLoginResponse}: {"code":..,"desc":..,"data":{..}}.
 * {@link #decryptIDSData} turns it back into that JSON.
 * <p>
 * Callers subscribe without schedulers and touch views in onNext, so each call runs on io and
 * delivers on the main thread.
 */
public final class IDSUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private IDSUtils() {
    }

    /**
     * 手机号（帐号）密码登录
     */
    public static Observable<String> loginIDSAccount(String coSessionId, String userName, String password) {
        Map<String, String> params = params();
        put(params, "coSessionId", coSessionId);
        put(params, "userName", userName);
        put(params, "password", password);
        return post("login", params);
    }

    /**
     * 第三方帐号登录；platform 为 QQ、weixin 或 sinaWeibo
     */
    public static Observable<String> oauthLoginFromApp(String platform, String nickName, String userId,
                                                       String gender, String headUrl) {
        Map<String, String> params = params();
        put(params, "platform", platform);
        put(params, "nickName", nickName);
        put(params, "userId", userId);
        put(params, "gender", gender);
        put(params, "headUrl", headUrl);
        return post("oauthLogin", params);
    }

    public static Observable<String> logoutIDSAccount(String coSessionId) {
        Map<String, String> params = params();
        put(params, "coSessionId", coSessionId);
        return post("logout", params);
    }

    /**
     * 查询帐号是否已存在：code 为 0 表示存在
     */
    public static Observable<String> searchUser(String phone) {
        Map<String, String> params = params();
        put(params, "userName", phone);
        return post("searchUser", params);
    }

    public static Observable<String> registerIDSAccount(String phone, String password) {
        Map<String, String> params = params();
        put(params, "userName", phone);
        put(params, "mobile", phone);
        put(params, "password", password);
        return post("register", params);
    }

    /**
     * 以管理员身份重置密码（手机验证码已校验过）
     */
    public static Observable<String> resetIDSPwdAdmin(String phone, String newPwd, String newPwdAgain) {
        Map<String, String> params = params();
        put(params, "userName", phone);
        put(params, "newPwd", newPwd);
        put(params, "newPwdAgain", newPwdAgain);
        return post("resetPwdAdmin", params);
    }

    /**
     * 修改用户信息；为 null 的字段不修改
     */
    public static Observable<String> editUserInfo(String userName, String headUrl, String nickName,
                                                  String gender, String mobile) {
        Map<String, String> params = params();
        put(params, "userName", userName);
        put(params, "headUrl", headUrl);
        put(params, "nickName", nickName);
        put(params, "gender", gender);
        put(params, "mobile", mobile);
        return post("editUserInfo", params);
    }

    /**
     * The JSON text of an IDS reply body (see the class comment for the encoding).
     */
    public static String decryptIDSData(String data) {
        return new String(Base64.decode(data.trim(), Base64.DEFAULT), UTF_8);
    }

    /**
     * The description ("desc") of an IDS reply body; "" when the reply has none.
     */
    public static String decryptParseIDSJson(String data) {
        IDSLoginResponse response = new Gson().fromJson(decryptIDSData(data), IDSLoginResponse.class);
        return response == null || response.desc == null ? "" : response.desc;
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("coAppName", BuildConfig.IDS_APP_NAME);
        return params;
    }

    /**
     * A null value is left out of the form (Retrofit refuses null fields).
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static Observable<String> post(String path, Map<String, String> params) {
        return HttpService.getInstance().getService(IDSApi.class).postString(path, params)
                .map(body -> {
                    try {
                        return body.string();
                    } catch (IOException e) {
                        throw Exceptions.propagate(e);
                    }
                })
                .compose(RxUtils.<String>defaultSchedulers());
    }
}
