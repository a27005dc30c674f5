/*
 * Static helpers for the app: opening a URL in the detail screen, reading package info, checking
 * phone numbers, building multipart uploads, escaping search keywords and handling IDS login
 * responses. Both login callbacks decrypt the response with IDSUtils, parse it with Gson into
 * IDSLoginResponse and classify it by its desc text and then its code. On success they call
 * saveLoginInfo, which copies the user fields into UserInfo, and then post UserEvent.LOG_IN on
 * RxBus. The interactive callback also shows toasts and finishes the LoginActivity; the silent one
 * only logs.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpService;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.upload.UploadParam;
import com.calbedor.library.util.FileTypeUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.comm.UploadApi;
import com.calbedor.nxnews.mine.ids.IDSLoginResponse;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.ids.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

public class NXUtils {

    public static void openWebWithoutComment(Context context, String title, String url) {
        // Builds a bare TRSNewsItem with only url and title set, and passes KEY_SIMPLE_NEWS as
        // true.
        Intent intent = new Intent(context,NewsDetailActivity.class);
        TRSNewsItem item = new TRSNewsItem();
        item.setUrl(url);
        item.setTitle(title);
        intent.putExtra(NewsDetailActivity.WEB_VIEW_ITEM,item);
        intent.putExtra(NewsDetailActivity.KEY_SIMPLE_NEWS,true);
        context.startActivity(intent);
    }

    /**
     * Function: get package info <br/>
     * param         context context <br/>
     * return      package info <br/>
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Never returns null: if the lookup throws NameNotFoundException, an empty PackageInfo
        // with default fields is returned instead.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    public static boolean validatePhoneNumber(String mobiles) {
        // The whole string must match: a leading 1, one character from the bracketed class, then
        // exactly nine digits, so "13812345678" passes while 10- or 12-digit input fails. The
        // pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static String getContentType(File file) {
        String type = FileTypeUtil.getFileType(file.getAbsolutePath());
        String result;
        // A null or empty type from FileTypeUtil gives application/octet-stream; any other type is
        // labelled as an image, e.g. "png" gives image/png.
        if (type == null || type.equals("")) {
            result = "application/octet-stream";
        } else {
            result = "image/" + type;
        }
        return result;
    }

    public static Observable<String> uploadFileAndPrams(String url, List<UploadParam> fileList, List<UploadParam> uploadParams) {
        // uploadParams must not be null because isEmpty is called on it, while a null fileList
        // simply sends no files. Text fields go in before file parts. Each file param's value is a
        // local path and its key is the form field name, with the file's name sent as the part
        // filename. An IOException while reading the response body is rethrown as RuntimeException
        // and reaches subscribers through onError.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!uploadParams.isEmpty()) {
            for (UploadParam uploadParam : uploadParams) {
                String key = uploadParam.key;
                String value = uploadParam.value;
                builder.addFormDataPart(key, value);
            }
        }
        if(fileList != null){
            for (UploadParam fileParam : fileList) {
                String value = fileParam.value;
                File file = new File(value);
                builder.addFormDataPart(fileParam.key, file.getName(),
                        RequestBody.create(MediaType.parse(getContentType(file)), file));
            }
        }
        RequestBody requestBody = builder.build();
        return HttpService.getInstance().getService(UploadApi.class).upLoad(url, requestBody)
                .compose(RxUtils.defaultSchedulers())
                .flatMap(responseBody -> {
                    try {
                        return Observable.just(responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new RuntimeException(
                                "IOException when convert Response Body to String" + e.toString());
                    }
                });
    }

    private static String getUserName(String userName) {
        // Drops a platform marker plus one separator by fixed length: "sinaWeibo" has 9 characters
        // so 10 are cut, "weixin" has 6 so 7, and "QQ" has 2 so 3; e.g. "weixin_abc" becomes
        // "abc". The test is contains, so the cut always starts at index 0, wherever the marker
        // appears.
        if (userName.contains("sinaWeibo")) {
            userName = userName.substring(10);
        } else if (userName.contains("weixin")) {
            userName = userName.substring(7);
        } else if (userName.contains("QQ")) {
            userName = userName.substring(3);
        }
        return userName;
    }

    private static String getPlatformName(String userName) {
        String platform;
        // Checks sinaWeibo, then weixin, then QQ, and the first marker found wins; a name with
        // none of them is attributed to IDS.
        if (userName.contains("sinaWeibo")) {
            platform = "sinaWeibo";
        } else if (userName.contains("weixin")) {
            platform = "weixin";
        } else if (userName.contains("QQ")) {
            platform = "QQ";
        } else {
            platform = "IDS";
        }
        return platform;
    }

    public static String generateCoSessionId() {
        // A random UUID in its 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    /**
     * 转义正则表达式关键词，并去除 emoji
     *
     * @param words 关键词
     */
    public static String escapeExprSpecialWord(String words) {
        if (!TextUtils.isEmpty(words)) {
            // Backslash comes first in the list, so the backslashes added for later characters are
            // not escaped again; e.g. "a.b$" becomes "a\.b\$".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (words.contains(key)) {
                    words = words.replace(key, "\\" + key);
                }
            }
        }
        // After escaping, and also for empty input, each surrogate pair in the two listed ranges
        // and each single character from U+2600 to U+27FF is replaced with nothing.
        String pattern = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        String reStr = "";
        Pattern emoji = Pattern.compile(pattern);
        Matcher emojiMatcher = emoji.matcher(words);
        words = emojiMatcher.replaceAll(reStr);
        return words;
    }

    public static void onLoginStrReceived(LoginActivity ctx, String responseStr, String disanfang) {
        String responseJson = IDSUtils.decryptIDSData(responseStr);
        Gson gson = new GsonBuilder().create();
        IDSLoginResponse idsLoginResponse = gson.fromJson(responseJson, new TypeToken<IDSLoginResponse>() {
        }.getType());
        // The desc checks run before the code check, so a desc mentioning an incorrect password
        // (in English or with "错误") or "权限" is reported that way even when code is 200. Only code
        // 200 with a successful saveLoginInfo posts LOG_IN and finishes the login activity. For
        // disanfang "Thirdparty" the event is also flagged with setThree(true). Every other path
        // shows a generic failure toast and leaves the screen open.
        if (idsLoginResponse.desc != null && (idsLoginResponse.desc.contains("password is incorrect") || idsLoginResponse.desc.contains("错误"))) {
            ToastUtil.getInstance().showToast("用户名或者密码错误");
            Log.i("NXUtils", "login,password incorrect");
        } else if (idsLoginResponse.desc != null && idsLoginResponse.desc.contains("权限")) {
            ToastUtil.getInstance().showToast("你没有登录权限，请联系管理员");
            Log.i("NXUtils", "login,no passport to login");
        } else if (idsLoginResponse.code == 200) {
            Log.i("NXUtils", "userName=" + idsLoginResponse.data.user.userName);
            if (saveLoginInfo(ctx, idsLoginResponse, disanfang)) {
                Log.i("NXUtils", "login  success");
                if (disanfang.equals("Thirdparty")) {
                    UserEvent userEvent = new UserEvent(UserEvent.LOG_IN);
                    userEvent.setThree(true);
                    RxBus.getDefault().post(userEvent);
                } else {
                    RxBus.getDefault().post(new UserEvent(UserEvent.LOG_IN));
                }
                ctx.finish();
            } else {
                ToastUtil.getInstance().ok().showToast("登录失败，请稍后再试");
                Log.i("NXUtils", "login  fail");
            }
        } else {
            ToastUtil.getInstance().ok().showToast("登录失败，请稍后再试");
            Log.i("NXUtils", "login  fail");
        }
    }

    /**
     * 静默（自动）登录回调方法
     */
    public static void onLoginStrReceivedSilence(Context ctx, String responseStr, String disanfang) {

        // Same classification as onLoginStrReceived, but with no toasts and no activity to finish;
        // success posts a plain LOG_IN event without the third-party flag.
        String responseJson = IDSUtils.decryptIDSData(responseStr);
        Gson gson = new GsonBuilder().create();
        IDSLoginResponse idsLoginResponse = gson.fromJson(responseJson, new TypeToken<IDSLoginResponse>() {
        }.getType());
        if (idsLoginResponse.desc != null && (idsLoginResponse.desc.contains("password is incorrect") || idsLoginResponse.desc.contains("错误"))) {
            Log.i("NXUtils", "auto login ,password incorrect");
        } else if (idsLoginResponse.desc != null && idsLoginResponse.desc.contains("权限")) {
            Log.i("NXUtils", "auto login,password incorrect");
        } else if (idsLoginResponse.code == 200) {
            Log.i("NXUtils", "userName=" + idsLoginResponse.data.user.userName);
            if (saveLoginInfo(ctx, idsLoginResponse, disanfang)) {
                Log.i("NXUtils", "auto login  success");
                RxBus.getDefault().post(new UserEvent(UserEvent.LOG_IN));
            } else {
                Log.i("NXUtils", "auto login  fail");
            }
        } else {
            Log.i("NXUtils", "auto login  fail");
        }
    }

    private static boolean saveLoginInfo(Context ctx,IDSLoginResponse idsLoginResponse,String disanfang) {
        boolean flag=false;
        String userName,nickName,gender,mobile,headUrl,ssoSessionId,coSessionId,userId;

        // Returns false and writes nothing when the response, its data or its user is null;
        // otherwise it stores every field in UserInfo and returns true.
        if(idsLoginResponse!=null&&
                idsLoginResponse.data!=null&&
                idsLoginResponse.data.user!=null) {
            userName = idsLoginResponse.data.user.userName;
            // An empty nickName falls back to userName.
            if (idsLoginResponse.data.user.nickName.isEmpty()) {
                nickName = userName;
            } else {
                nickName = idsLoginResponse.data.user.nickName;
            }
            gender = idsLoginResponse.data.user.gender;
            // For "Thirdparty" a non-empty response mobile is kept. For "phone" the response
            // mobile is used, or userName if that is empty. Every other case, including
            // "Thirdparty" with an empty mobile, stores an empty string.
            if (disanfang.equals("Thirdparty") && !idsLoginResponse.data.user.mobile.isEmpty()) {
                mobile = idsLoginResponse.data.user.mobile;
            } else if (disanfang.equals("phone")){
                if (!idsLoginResponse.data.user.mobile.isEmpty()) {
                    mobile = idsLoginResponse.data.user.mobile;
                } else {
                    mobile = userName;
                }
            } else {
                mobile="";
            }
            // Keeps the part of sdToken before the first hyphen, e.g. "abc-123" gives "abc"; a
            // token without hyphens is kept whole.
            ssoSessionId = idsLoginResponse.data.sdToken.split("-")[0];
            headUrl = idsLoginResponse.data.user.headUrl;
            coSessionId = idsLoginResponse.data.coSessionId;
            userId = idsLoginResponse.data.user.userId;

            UserInfo.setLoginStatus(ctx, true);
            UserInfo.setLoginTime(ctx, System.currentTimeMillis());
            UserInfo.setUserName(ctx, userName);
            UserInfo.setSsoSessionId(ctx, ssoSessionId);
            UserInfo.setGender(ctx, gender);
            UserInfo.setNickName(ctx, nickName);
            UserInfo.setMobile(ctx, mobile);
            UserInfo.setHeadUrl(ctx, headUrl);
            UserInfo.setCoSessionId(ctx, coSessionId);
            // The stored platform is derived from userName by getPlatformName, which falls back to
            // IDS.
            UserInfo.setPlatform(ctx,getPlatformName(userName));
            UserInfo.setUserId(ctx,userId);
            flag=true;
        }
        return flag;

    }
}
