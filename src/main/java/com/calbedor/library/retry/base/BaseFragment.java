/*
 * Base support-library fragment that builds its view once, in onCreate. It inflates the layout a
 * subclass names, wraps it in a LoadingAndRetryManager layout and starts in the content state.
 * Every onCreateView returns that same wrapper. Subclasses switch between loading, retry, empty
 * and content states through the show methods, and the default listener sends retry-button clicks
 * to retry(). Subscriptions held in the three subscription fields are unsubscribed in onDestroy.
 */
package com.calbedor.library.retry.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.calbedor.library.R;
import com.calbedor.library.retry.LoadingAndRetryManager;
import com.calbedor.library.retry.OnLoadingAndRetryListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment{

    /**
     * Wrapper view from the manager, kept for the fragment's whole life so it outlives each
     * teardown of the fragment's view.
     */
    protected View mBaseView;

    protected Subscription mSubscription;

    /**
     * Filled by saveForUnSubscribe and walked in onDestroy, where each entry is unsubscribed.
     */
    protected List<Subscription> mSubscriptionList = new ArrayList<>();

    protected CompositeSubscription mCompositeSubscription =  new CompositeSubscription();;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so createView and initView can use them, and initView runs only
        // after the wrapper exists.
        initArgument();
        mBaseView = createView();
        initView(mBaseView);
    }

    protected void initArgument() {

    }

    protected void initView(View view) {

    }

    protected void saveForUnSubscribe(Subscription subscription){
        this.mSubscriptionList.add(subscription);
    }

    private View createView() {
        // Inflated with no parent and not attached, so the manager can adopt it into its own
        // layout.
        View realView = getActivity().getLayoutInflater().inflate(getLayoutID(),null,false);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(realView, getOnLoadingAndRetryListener());
        mLoadingAndRetryManager.showContent();
        // The wrapper, not the inflated layout, becomes mBaseView, so the $ lookups search from
        // the wrapper down.
        return mLoadingAndRetryManager.mLoadingAndRetryLayout;
    }

    //子类必须实现的方法
    protected int getLayoutID() {
        return 0;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    public void showLoading(){
        // The manager is null only before onCreate has built it, and calls made then are ignored.
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showLoading();
        }
    }

    public void showRetry(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showRetry();
        }
    }

    public void showEmpty(){
        // Passes null for both the text and the click listener.
        showEmpty(null);
    }

    public void showEmpty(String emptyInfo){
        showEmpty(emptyInfo,null);
    }

    public void showEmpty(String emptyInfo, View.OnClickListener listener){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showEmpty(emptyInfo,listener);
        }
    }

    public void showContent(){
        if (null != mLoadingAndRetryManager){
            mLoadingAndRetryManager.showContent();
        }
    }
    //endregion
    protected OnLoadingAndRetryListener getOnLoadingAndRetryListener() {
        return new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {

                // The retry layout must contain a view with id_btn_retry, and its clicks go to
                // retry().
                retryView.findViewById(R.id.id_btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry();
                    }
                });

            }
        };
    }

    /**
     * 重新加载:子类重写
     * */
     protected void retry() {

    }

    @Override
    public void onDestroy() {
        // Saved subscriptions, the single subscription and then the composite are all released
        // before the fragment's own onDestroy.
        for (Subscription subs : mSubscriptionList){
            unSubScribed(subs);
        }
        unSubScribed(mSubscription);
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void unSubScribed(Subscription subscription) {
        // Null and already-unsubscribed entries are skipped.
        if (null != subscription && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * Get Widget By ID.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Unchecked cast: the caller's assignment type decides T, so a mismatched view type fails
        // with ClassCastException at that assignment.
        return (T) mBaseView.findViewById(id);
    }

}
