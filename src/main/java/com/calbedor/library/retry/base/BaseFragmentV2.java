/*
 * Simpler variant of the same base fragment. onCreate inflates the subclass layout, wraps it with
 * LoadingAndRetryManager, lets initView set it up and then shows the loading state rather than
 * content. onCreateView returns that one wrapper each time, and the state methods are protected.
 * The default listener is null, so a subclass that wants retry handling overrides
 * getOnLoadingAndRetryListener.
 */
package com.calbedor.library.retry.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calbedor.library.retry.LoadingAndRetryManager;
import com.calbedor.library.retry.OnLoadingAndRetryListener;

public class BaseFragmentV2 extends Fragment {

    protected View mBaseView;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseView = createView();
        initView(mBaseView);
        // Starts in loading; subclasses call showContent, showEmpty or showRetry once their data
        // arrives.
        showLoading();
    }

    protected void initView(View view){

    }
    private View createView() {
        View realView = getActivity().getLayoutInflater().inflate(getLayoutID(),null,false);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(realView, getOnLoadingAndRetryListener());
        mBaseView  = mLoadingAndRetryManager.mLoadingAndRetryLayout;
        return mBaseView;
    }

    protected int getLayoutID()
    {
        return 0;
    }


    /**
     * Unlike BaseFragment, this method can be overridden; detaching from the old parent keeps the
     * reused wrapper addable to a new container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //从旧的父布局中移除，避免重复添加
        if (mBaseView.getParent() != null) {
            ViewParent parent = mBaseView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)parent;
                group.removeView(mBaseView);
            }
        }
        return mBaseView;
    }


    //region 1.RETRIEVE
    protected void showLoading(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showLoading();
        }
    }

    protected void showRetry(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showRetry();
        }
    }

    protected void showEmpty(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showEmpty();
        }
    }

    protected void showContent(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showContent();
        }
    }
    //endregion
    protected OnLoadingAndRetryListener getOnLoadingAndRetryListener() {
        // No listener by default, and this value is passed as is to
        // LoadingAndRetryManager.generate.
        return null;
    }
}
