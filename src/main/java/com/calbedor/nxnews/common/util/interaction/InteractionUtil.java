/*
 * Wraps the backend's comment, like, favorite, document-status and activity endpoints as RxJava
 * Observables for callers to subscribe to. Most public methods fill a parameter map, often through
 * addCommonParams for session or device identity, and turn it into a GET query with buildGetUrl;
 * addComment posts its map instead. The body is fetched on the io scheduler, and because
 * observeOn(mainThread) comes before map, the parsing lambda runs on the main thread, where
 * checkComment may show a toast and open LoginActivity. checkComment maps the JSON statusCode to
 * an ActionResult state, and the list methods parse the same body a second time into their typed
 * result only on SUCCESS.
 */
package com.calbedor.nxnews.common.util.interaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.common.util.PhoneInfoHelper;
import com.calbedor.nxnews.common.util.interaction.bean.ActivityListResult;
import com.calbedor.nxnews.common.util.interaction.bean.DocCommentListResult;
import com.calbedor.nxnews.common.util.interaction.bean.DocStatuesResult;
import com.calbedor.nxnews.common.util.interaction.bean.MyCommentListResult;
import com.calbedor.nxnews.common.util.interaction.bean.MyFavoriteListResult;
import com.calbedor.nxnews.common.util.interaction.bean.PraiseCountResult;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only static members and one shared Gson, so nothing is kept per instance.
 */
public class InteractionUtil {

    /**
     * Every endpoint path below is appended to this root, and getActivityDetailUrl also rewrites
     * its scheme.
     */
    private static final String BASE_URL = "https://app.news-portal.example/NBHD";
    private static final int CODE_SUCCESS = 200;
    /**
     * statusCode in the response JSON that checkComment treats as an expired session, logging the
     * user out and returning LOGIN.
     */
    private static final int CODE_LOGIN_TIME_OUT = 302;
    /**
     * One Gson instance is reused by every parse lambda, since Gson keeps no per-call state.
     */
    private static Gson gson = new Gson();


    /**
     * Requires a logged-in user: when addCommonParams returns false it has already shown a toast
     * and opened LoginActivity, so the caller gets an immediate LOGIN result and no request is
     * sent. Otherwise the result carries only the state from checkComment, and data stays null.
     */
    public static Observable<ActionResult> addComment(Context context, String commentContent, String docId, String parentCommentsId) {
        Map<String, String> paramMap = new HashMap<>();
        if (addCommonParams(context, paramMap)) {
            paramMap.put("wcmId", docId);
            paramMap.put("commentContent", commentContent);
            paramMap.put("method", "addComment");
            paramMap.put("parentCommentId", TextUtils.isEmpty(parentCommentsId) ? "0" : parentCommentsId);//父id"0"为一级回复
            return TRSHttpUtil.getInstance().postString(BASE_URL + "/openComment.do", paramMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> checkComment(context, s));


        } else {
            ActionResult<MyCommentListResult.CommentsItem> actionResult = new ActionResult<>();
            actionResult.state = ActionState.LOGIN;
            return Observable.just(actionResult);
        }

    }


    /**
     * Pages through the current user's own comments, with pageSize and pageIndex passed through as
     * strings. On SUCCESS the body is parsed a second time into MyCommentListResult to fill data
     * and pageCount, so a totalPage of 5 gives pageCount 5.
     */
    public static Observable<ActionResult<MyCommentListResult.CommentsItem>> getCommentList(Context context, String pageSize, String pageIndex) {
        Map<String, String> paramMap = new HashMap<>();
        if (addCommonParams(context, paramMap)) {


            paramMap.put("pageSize", pageSize);
            paramMap.put("pageIndex", pageIndex);
            paramMap.put("method", "myComments");


            //手动构建Url
            String url = buildGetUrl(BASE_URL + "/openComment.do", paramMap);
            return TRSHttpUtil.getInstance().loadString(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        ActionResult<MyCommentListResult.CommentsItem> actionResult = checkComment(context, s);
                        if (actionResult.state == ActionState.SUCCESS) {
                            MyCommentListResult listResult = gson.fromJson(s, MyCommentListResult.class);
                            actionResult.data = listResult.getDatas();
                            actionResult.pageCount = listResult.getPageInfo().getTotalPage();
                        }

                        return actionResult;

                    });

        } else {
            ActionResult<MyCommentListResult.CommentsItem> actionResult = new ActionResult<>();
            actionResult.state = ActionState.LOGIN;
            return Observable.just(actionResult);
        }

    }

    /**
     * Same flow as getCommentList, but against openCount.do with method myDocFavorite, and data
     * filled with FavoriteItem entries.
     */
    public static Observable<ActionResult<MyFavoriteListResult.FavoriteItem>> getFavoriteList(Context context, String pageSize, String pageIndex) {
        Map<String, String> paramMap = new HashMap<>();
        if (addCommonParams(context, paramMap)) {

            paramMap.put("pageSize", pageSize);
            paramMap.put("pageIndex", pageIndex);
            paramMap.put("method", "myDocFavorite");

            //手动构建Url
            String url = buildGetUrl(BASE_URL + "/openCount.do", paramMap);

            return TRSHttpUtil.getInstance().loadString(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        ActionResult<MyFavoriteListResult.FavoriteItem> actionResult = checkComment(context, s);
                        if (actionResult.state == ActionState.SUCCESS) {
                            MyFavoriteListResult listResult = gson.fromJson(s, MyFavoriteListResult.class);
                            actionResult.data = listResult.getDatas();

                            actionResult.pageCount = listResult.getPageInfo().getTotalPage();
                        }

                        return actionResult;

                    });

        } else {
            ActionResult<MyFavoriteListResult.FavoriteItem> actionResult = new ActionResult<>();
            actionResult.state = ActionState.LOGIN;
            return Observable.just(actionResult);
        }
    }

    /**
     * Ids are comma-joined, so like(ctx, "11", "12") sends the value 11,12 with clickType 0 and an
     * increase method.
     */
    public static Observable<ActionResult> like(Context context, String... docIds) {
        return changeDocState(context, TextUtils.join(",", docIds), "0", true);
    }

    /**
     * Uses the same clickType as like but with add=false, so the ids go under wcmIds and a
     * decrease method is chosen.
     */
    public static Observable<ActionResult> disLike(Context context, String... docIds) {
        return changeDocState(context, TextUtils.join(",", docIds), "0", false);
    }

    /**
     * clickType 2 marks favorites, and add chooses between adding and removing, with the same key
     * switch as like and disLike.
     */
    public static Observable<ActionResult> favorite(Context context, boolean add, String... docIds) {
        return changeDocState(context, TextUtils.join(",", docIds), "2", add);
    }


    /**
     * Login is optional because needLogin is false, so a guest request carries deviceNum instead
     * of session ids and the call goes out either way.
     */
    private static Observable<ActionResult> changeDocState(Context context, String docIds, String clickType, boolean add) {
        Map<String, String> paramMap = new HashMap<>();
        if (addCommonParams(context, paramMap, false)) {

            // The key depends on direction: increases send wcmId and decreases send wcmIds.
            String keyID;
            if (add) {
                keyID = "wcmId";
            } else {
                keyID = "wcmIds";
            }

            paramMap.put(keyID, docIds);
            paramMap.put("clickType", clickType);

            // The method name also depends on login state, giving four variants; a guest
            // unfavorite, for example, sends notLogdecreaseDocCount.
            if (UserInfo.getLoginStatus(context)) {
                paramMap.put("method", add ? "increaseDocCount" : "decreaseDocCount");
            }else {
                paramMap.put("method", add ? "notLogincreaseDocCount" : "notLogdecreaseDocCount");
            }

            String url = buildGetUrl(BASE_URL + "/openCount.do", paramMap);
            return TRSHttpUtil.getInstance().loadString(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> checkComment(context, s));


        } else {
            ActionResult actionResult = new ActionResult();
            actionResult.state = ActionState.LOGIN;
            return Observable.just(actionResult);
        }
    }

    /**
     * Asks for click types 0, 1 and 2 in one call and reduces the answer to two booleans. It works
     * for guests too, because needLogin is false and addCommonParams then returns true.
     */
    public static Observable<ActionResult<Boolean>> getDocStatus(Context context, String docId) {
        Map<String, String> paramMap = new HashMap<>();
        addCommonParams(context, paramMap, false);

        paramMap.put("wcmId", docId);
        paramMap.put("clickTypes", "0,1,2");
        paramMap.put("method", UserInfo.getLoginStatus(context) ? "existDocClick" : "notlogexistDocClick");

        String url = buildGetUrl(BASE_URL + "/openCount.do", paramMap);

        return TRSHttpUtil.getInstance().loadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    ActionResult<Boolean> actionResult = checkComment(context, s);
                    if (actionResult.state == ActionState.SUCCESS) {
                        DocStatuesResult docStatuesResult = gson.fromJson(s, DocStatuesResult.class);
                        actionResult.data = new ArrayList<>();
                        boolean isFavorite = false;
                        boolean isLiked = false;
                        if (docStatuesResult.getDatas().getIsFavorite() != 0) {
                            isFavorite = true;
                        }

                        if (docStatuesResult.getDatas().getIsPraise() != 0) {
                            isLiked = true;
                        }

                        // The order is fixed: index 0 is favorite and index 1 is liked. With
                        // isFavorite 1 and isPraise 0 the list is [true, false], and any nonzero
                        // value counts as true.
                        actionResult.data.add(isFavorite);
                        actionResult.data.add(isLiked);

                    }

                    return actionResult;

                });

    }


    // ------------------------------- common ------------------------------------

    public static Observable<ActionResult<DocCommentListResult.CommentsItem>> getDocCommentList(Context context, String id, String pageSize, String pageIndex) {

        // Builds the public comment list for a document by hand rather than through
        // addCommonParams, so there is no login check and userName is the only session value sent.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userName",UserInfo.getUserName(context));
        paramMap.put("appId", "4");
        paramMap.put("coSessionId", "");
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("method", "listComments");
        paramMap.put("wcmId", id);


        //手动构建Url
        String url = buildGetUrl(BASE_URL + "/openComment.do", paramMap);
        return TRSHttpUtil.getInstance().loadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    ActionResult<DocCommentListResult.CommentsItem> actionResult = checkComment(context, s);
                    if (actionResult.state == ActionState.SUCCESS) {
                        DocCommentListResult listResult = gson.fromJson(s, DocCommentListResult.class);
                        actionResult.data = listResult.getDatas();
                        // A missing pageInfo yields pageCount 0 instead of an exception, so the
                        // result still reports SUCCESS with whatever datas holds.
                        actionResult.pageCount = listResult.getPageInfo() == null ? 0 : listResult.getPageInfo().getTotalPage();
                    }

                    return actionResult;

                });
    }


    /**
     * Shared status check for every endpoint except praiseComment and getDocumentPraiseCount. Only
     * statusCode 200 gives SUCCESS. A null parse, which Gson returns for an empty body, or any
     * other code gives FAIL, except 302, which becomes LOGIN. The generic T lets each caller
     * assign its own data list afterwards.
     */
    private static <T> ActionResult<T> checkComment(Context context, String s) {
        InteractionResult result = gson.fromJson(s, InteractionResult.class);
        ActionResult<T> actionResult = new ActionResult<>();
        if (result != null && result.getStatusCode() == CODE_SUCCESS) {

            actionResult.state = ActionState.SUCCESS;
        } else {
            actionResult.state = ActionState.FAIL;
            if (result != null) {
                 if (result.getStatusCode() == CODE_LOGIN_TIME_OUT) {
                      ToastUtil.getInstance().showToast("登录超时,请重新登录");
                    // A quiet LOG_OUT event on RxBus lets other subscribers clear login state
                    // before LoginActivity opens; all of this runs on the main thread because
                    // observeOn precedes map.
                    UserEvent userEvent = new UserEvent(UserEvent.LOG_OUT);
                    userEvent.setQuiet(true);
                    RxBus.getDefault().post(userEvent);
                    context.startActivity(new Intent(context, LoginActivity.class));
                    actionResult.state = ActionState.LOGIN;
                }
            }
        }

        return actionResult;
    }


    /**
     * Appends each entry as key=value& and then drops the final ampersand, so {pageSize=10,
     * method=x} becomes url?pageSize=10&method=x. Keys follow HashMap iteration order, not
     * insertion order, and a null value is appended as the text null. An empty map returns the url
     * unchanged.
     */
    private static String buildGetUrl(String url, Map<String, String> paramMap) {
        Set<String> keySet = paramMap.keySet();
        if (keySet != null && keySet.size() > 0) {
            StringBuilder builder = new StringBuilder(url).append("?");
            for (String key : keySet) {
                builder.append(key).append("=").append(paramMap.get(key)).append("&");
            }
            url = builder.toString();
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Shorthand that always requires login.
     */
    private static boolean addCommonParams(Context context, Map<String, String> paramMap) {
        return addCommonParams(context, paramMap, true);
    }

    /**
     * 添加公共参数,包括登录验证
     *
     * @return 只有在needLogin为true 且未登录的情况下返回false,其余返回true.
     */
    private static boolean addCommonParams(Context context, Map<String, String> paramMap, boolean needLogin) {

        // A failed login check has side effects, a toast and a LoginActivity launch, and they
        // happen before any parameter is written.
        if (needLogin && !UserInfo.getLoginStatus(context)) {
            ToastUtil.getInstance().showToast("请登录");
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }

        // Identity is either the three session fields or deviceNum, never both. Keys a caller put
        // earlier, as praiseComment does, are overwritten by same-named ones here.
        if(UserInfo.getLoginStatus(context)){
            paramMap.put("ssoSessionId", UserInfo.getSsoSessionId(context));
            paramMap.put("coSessionId", UserInfo.getCoSessionId(context));
            paramMap.put("userName", UserInfo.getUserName(context));
        }else {
            paramMap.put("deviceNum",PhoneInfoHelper.getDeviceId());
        }

        // appId is written on every path that returns true.
        paramMap.put("appId", "4");
        return true;
    }


    // --------------------------------- 活动接口------------------------------
    public static Observable<ActionResult<ActivityListResult.ActivityItem>> getActivityList(Context context, String pageSize, String pageIndex, String status) {

        // Needs no login and no common parameters; context is used only by checkComment for its
        // 302 handling, and status passes through unchanged.
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("pageSize", pageSize);
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("status", status);
        paramMap.put("method", "activityList");



        //手动构建Url
        String url = buildGetUrl(BASE_URL + "/activityjoin.do", paramMap);
        return TRSHttpUtil.getInstance().loadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    ActionResult<ActivityListResult.ActivityItem> actionResult = checkComment(context, s);
                    if (actionResult.state == ActionState.SUCCESS) {
                        ActivityListResult listResult = gson.fromJson(s, ActivityListResult.class);
                        actionResult.data = listResult.getDatas();
                        actionResult.pageCount = listResult.getPageInfo().getTotalPage();

                    }

                    return actionResult;

                });

    }

    /**
     * 获取某文档的点赞数
     */
    public static Observable<Integer> getDocumentPraiseCount(String docId) {
        // An anonymous count query whose status code is never checked, so a null body or missing
        // datas maps to 0 rather than an error.
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("appId", "4");
        paramMap.put("wcmId", docId);
        paramMap.put("clickTypes", "0");
        paramMap.put("method", "docCount");


        //手动构建Url
        String url = buildGetUrl(BASE_URL + "/openCount.do", paramMap);
        return TRSHttpUtil.getInstance().loadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    PraiseCountResult result = gson.fromJson(s, PraiseCountResult.class);
                    return result != null && result.getDatas() != null ? result.getDatas().getCountPraise() : 0;
                });
    }

    /**
     * Builds a string with no network call: id 7 gives the http form of the root plus
     * /activityjoin.do?method=activityShow&metadataId=7, with the id inserted as-is by
     * String.format.
     */
    public static String getActivityDetailUrl(String activityID) {
        // The public page's link carries no session ids and stays on plain http.
        String url = BASE_URL.replace("https://", "http://") + "/activityjoin.do";

        return String.format("%s?method=activityShow&metadataId=%s", url, activityID);
    }



    //-------------------- 点赞 踩------------------------------

    /**
     * @param commentId 评论ID 【必选】
     */
    public static Observable<InteractionResult> praiseComment(Context context, int commentId) {

        // Returns the raw parsed InteractionResult, so callers check isSuccess themselves, and a
        // 302 here triggers no logout. addCommonParams runs last, so for a logged-in user its
        // userName and appId replace the values already put.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appId", "4");
        paramMap.put("commentId", commentId+"");
        paramMap.put("clickType", "0");
        paramMap.put("userName", UserInfo.getUserName(context));
        paramMap.put("method", "increaseCommentCount");
        addCommonParams(context, paramMap, false);

        String url = buildGetUrl(BASE_URL + "/openCount.do", paramMap);

        return TRSHttpUtil.getInstance().loadString(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> gson.fromJson(s, InteractionResult.class));

    }

    // ====================================== 统一结果包装类 =======================================

    public static class ActionResult<T> {
        /**
         * Stays null unless a list method reaches SUCCESS and fills it; changeDocState and
         * addComment never fill it.
         */
        public List<T> data;
        /**
         * Starting at FAIL means a result whose state is never set reads as a failure.
         */
        public ActionState state = ActionState.FAIL;
        public int pageCount = 0;//总页数

    }

    /**
     * Stands for either no login before a request or a 302 session timeout after one.
     */
    public enum ActionState {
        SUCCESS,
        FAIL,
        LOGIN, //未登录
    }

    public static class InteractionResult {

        /**
         * Has the same value as the outer CODE_SUCCESS, so isSuccess and checkComment agree on
         * what success is.
         */
        private static final int SUCCESS_CODE = 200;

        private String message;
        /**
         * Filled by Gson from the response's statusCode field; a body without that field leaves 0,
         * which counts as neither success nor timeout.
         */
        private int statusCode;

        public InteractionResult() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public boolean isSuccess(){
            return SUCCESS_CODE == statusCode;
        }

    }
}
