/*
 * Submits a question form to a remote endpoint as an RxJava chain. The question's local images are
 * uploaded first. The file URLs in the reply are joined into one comma-separated string. That
 * string is then posted as the attachment field, together with the other form fields and the
 * user's name and session ids. The server's JSON reply becomes a questionResult: success, a
 * login-required flag, or an error message.
 */
package com.calbedor.nxnews.news.util;

import android.content.Context;

import com.google.gson.Gson;
import com.calbedor.library.upload.UploadParam;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.news.bean.UploadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PoliticsUtil {

    /**
     * Compared with the statusCode field in both the upload reply and the submit reply.
     */
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NO_LOGIN = 302;

    /**
     * The form post only starts after the upload Observable emits its attachment string, because
     * it runs inside flatMap.
     */
    public static Observable<questionResult> commitQuestion(final Context context, final Question question) {
        return uploadImage(context, question.needUploadImageList)
                .flatMap(new Func1<String, Observable<questionResult>>() {
                    @Override
                    public Observable<questionResult> call(String s) {
                        // Stored on the question as well as sent, so the caller's Question object
                        // shows the URLs that were submitted.
                        question.attachs = s;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("title", question.title);
                        params.put("status", question.status);
                        params.put("CONTENT", question.CONTENT);
                        params.put("HTMLCONTENT", question.HTMLCONTENT);
                        params.put("govmsgboxType", question.govmsgboxType);
                        params.put("province", question.province);
                        params.put("city", question.city);
                        params.put("area", question.area);
                        params.put("arePublic", question.arePublic);
                        params.put("isAnonymous", question.isAnonymous);
                        params.put("siteId", question.siteId);
                        // The user name and session ids are read from UserInfo when the upload
                        // emits, not when commitQuestion is called.
                        params.put("userName", UserInfo.getUserName(context));
                        params.put("attachs", question.attachs);
                        params.put("ssoSessionId", UserInfo.getSsoSessionId(context));
                        params.put("coSessionId", UserInfo.getCoSessionId(context));
                        params.put("APPKEY", question.APPKEY);
                        params.put("phone", question.phone);
                        final String url = "https://politics.example/NBHD/nbhd/mygovmsgbox.do?method=saveGovmsgbox";
                        return TRSHttpUtil.getInstance().postString(url, params)
                                .subscribeOn(Schedulers.io()).map(new Func1<String, questionResult>() {
                                    @Override
                                    public questionResult call(String s) {
                                        questionResult result = new questionResult();
                                        try {
                                            JSONObject resultObject = new JSONObject(s);
                                            // Any code other than 200 leaves isSuccess false. Only
                                            // 302 also sets needLogin, and both cases copy the
                                            // server's message.
                                            if (resultObject.getInt("statusCode") == CODE_SUCCESS) {
                                                result.isSuccess = true;
                                            } else {
                                                if (resultObject.getInt("statusCode") == CODE_NO_LOGIN) {
                                                    result.needLogin = true;
                                                }
                                                result.errorMessage = resultObject.getString("message");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            result.errorMessage = "发生内部内部错误";
                                        }
                                        return result;
                                    }
                                });
                    }
                });
    }

    //上传图片
    private static Observable<String> uploadImage(final Context context, List<String> photoPaths) {
        // An empty or null list emits an empty string right away, so the question is still posted,
        // just with no attachments.
        if (photoPaths == null || photoPaths.size() == 0) {
            return Observable.just("");
        } else {
            // Each path is sent under the same key "file", so the server receives all images as
            // repeated file parts.
            final List<UploadParam> fileList = new ArrayList<>();
            for (String path : photoPaths) {
                UploadParam fileParam = new UploadParam();
                fileParam.key = "file";
                fileParam.value = path;
                fileList.add(fileParam);
            }
            // The user name goes both in this form field and in the URL query.
            List<UploadParam> paramsList = new ArrayList<>();
            UploadParam param = new UploadParam();
            param.key = "userName";
            param.value = UserInfo.getUserName(context);
            paramsList.add(param);
            final String editUrl = "https://politics.example/NBHD/nbhd/appUpload.do?method=doImgUpload&userName=" +
                    UserInfo.getUserName(context) + "&appKey=YOUR_APP_KEY";
            return NXUtils.uploadFileAndPrams(editUrl, fileList, paramsList).map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    List<String> urlList = new ArrayList<String>();
                    UploadImage uploadImage = new Gson().fromJson(s, UploadImage.class);
                    // If the upload status is not 200, no URLs are collected and the result is an
                    // empty string. The question is then posted without images instead of failing.
                    if (uploadImage.getStatusCode() == CODE_SUCCESS) {  //成功
                        for (UploadImage.DatasBean bean : uploadImage.getDatas()) {
                            urlList.add(bean.getSRCFILE());
                        }
                    }
                    // Example: URLs "a" and "b" build "a,b," and the last comma is cut, giving
                    // "a,b".
                    StringBuffer result = new StringBuffer();
                    for (String path : urlList) {
                        result.append(path + ",");
                    }
                    return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
                }
            });
        }
    }

    /**
     * Filled by commitQuestion. errorMessage stays null on success.
     */
    public static class questionResult {
        public boolean isSuccess;
        public boolean needLogin;
        public String errorMessage;
    }

    /**
     * Form fields sent as-is by commitQuestion. Fields without a default, such as the content and
     * location fields, are sent as null unless the caller sets them.
     */
    public static class Question {
        public String title = "";
        public String status = "0";
        public String CONTENT;
        public String HTMLCONTENT;
        public String govmsgboxType = "0";
        public String province;
        public String city;
        public String area;
        public String arePublic = "1";
        public String isAnonymous = "0";
        public String siteId = "299";
        public String attachs;
        public String APPKEY = "YOUR_APP_KEY";
        public String phone = "";

        /**
         * Local file paths to upload before submitting. The field is never null by default, so an
         * empty list means no upload.
         */
        public List<String> needUploadImageList = new ArrayList<>();
    }
}
