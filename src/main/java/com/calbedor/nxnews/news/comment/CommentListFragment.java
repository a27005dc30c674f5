/*
 * Shows the comments of one document, built on DataListFragment: the base onCreate calls
 * getExtras, which reads the document id from the arguments, and each loadData call asks
 * CommentUtil for that page of comments, reporting the count or the error in a toast.
 */
package com.calbedor.nxnews.news.comment;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.util.ToastUtil;

import java.util.List;

public class CommentListFragment extends DataListFragment{

    public static final String DOC_ID = "doc_id";

    private String docId;

    @Override
    protected void loadData(int index) {
        // The stored id is parsed with Long.valueOf, so a non-numeric string throws
        // NumberFormatException here.
        CommentUtil.getDocComments(Long.valueOf(docId), index, new CommentUtil.CustomFindCallback() {
            @Override
            public void onSuccess(List<AVObject> avObjects) {
                ToastUtil.getInstance().showToast("list size "+avObjects.size());
            }

            @Override
            public void onError(AVException e) {
                ToastUtil.getInstance().showToast("数据加载出错");
                Log.e(CommentListFragment.this.toString(), e.toString());
            }
        });
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return null;
    }

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return null;
    }

    @Override
    protected void getExtras() {
        // The second argument makes the lookup return "" when the DOC_ID key is absent.
        docId = getArguments().getString(DOC_ID,"");
        if (docId ==null){
            throw new NullPointerException("pass docId instance to "+this);
        }
    }
}
