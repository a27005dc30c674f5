/*
 * Reads comments from the LeanCloud "Comment" class: paged queries by document id or by user, plus
 * a count by document id. Results come back on the SDK's background callbacks and are passed on
 * through the two small callback interfaces at the end.
 */
package com.calbedor.nxnews.news.comment;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.calbedor.library.type.TRSNewsItem;

import java.util.List;

/**
 * 评论管理
 */
public class CommentUtil {
    private static final String TABEL_CLASS_COMMENT = "Comment";
    private static final String TABEL_CLASS_USER_INFO = "UserInfo";
    private static final String FIELD_USER = "user";
    private static final String FIELD_DOC_ID = "docId";
    private static final String FIELD_CONTENT = "content";
    private static final String FIELD_TIME = "createdAt";
    /**
     * Number of comments per page, shared by both paged queries.
     */
    private static int mPageSize = 10;

    public static void addComment(Context context, TRSNewsItem trsNewsItem,String content, @NonNull final CustomSaveCallBack callBack){
    }

    public static void getDocComments(long docId, final int pageIndex, final CustomFindCallback callback){
        AVQuery<AVObject> query = new AVQuery<>(TABEL_CLASS_COMMENT);
        // Matches on the numeric document id, so the stored docId field must hold the same number.
        query.whereEqualTo(FIELD_DOC_ID,docId);
        // The network is tried first and the cache is used only when the network request fails,
        // with 24*60*60 = 86400 as the cache age limit.
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setMaxCacheAge(24*60*60);
        query.orderByDescending(FIELD_TIME);
        query.limit(mPageSize);
        // Pages start at 1: for page 3 the query skips (3-1)*10 = 20 comments and returns the next
        // 10, newest first; page 0 would give a negative skip.
        query.skip((pageIndex-1)*mPageSize);

        // A null exception means success, so the list goes to onSuccess; otherwise only onError is
        // called.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                    callback.onSuccess(list);
                }else{
                    callback.onError(e);
                }
            }
        });
    }

    public static void getUserComments(long userObjectId,final int pageIndex, final CustomFindCallback callback){
        AVQuery<AVObject> query = new AVQuery<>(TABEL_CLASS_COMMENT);
        // Same paging and caching as getDocComments, but filtered on the user field.
        query.whereEqualTo(FIELD_USER,userObjectId);
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.setMaxCacheAge(24*60*60);
        query.orderByDescending(FIELD_TIME);
        query.limit(mPageSize);
        query.skip((pageIndex-1)*mPageSize);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                    callback.onSuccess(list);
                }else{
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * The SDK's CountCallback is handed straight through, without the wrapping the list queries
     * use.
     */
    public static void getCommentCount(long docId,CountCallback callback){
        AVQuery<AVObject> query = new AVQuery<>(TABEL_CLASS_COMMENT);
        query.whereEqualTo(FIELD_DOC_ID,docId);
        query.countInBackground(callback);
    }

    public interface CustomSaveCallBack {
        void onSuccess();

        void onError(AVException e);
    }

    public interface CustomFindCallback{
        void onSuccess(List<AVObject> list);

        void onError(AVException e);
    }
}
