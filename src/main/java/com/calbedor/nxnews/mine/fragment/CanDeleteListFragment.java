/*
 * Shows a list of items that a subclass loads, and lets the user enter an edit mode to pick items
 * and remove them. getData runs on an io thread and its result returns to the main thread through
 * onDataReceived. A toolbar text view flips the open flag, which shows the adapter's checkboxes
 * and the bottom delete bar, and back press while open flips it back. Deletion turns the selected
 * positions into items, calls the subclass deleteItems off the main thread, and on success removes
 * those items from the adapter's list. A login event reloads the first page when needReload is
 * set.
 */
package com.calbedor.nxnews.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.library.adapter.recyclerview.MultiItemTypeAdapter;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.view.DividerItemDecoration;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.adapter.CanDeleteAdapter;
import com.calbedor.nxnews.mine.util.LocalFavoriteDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * T is bounded by CanDeleteAdapter.DeleteTitle so the shared CanDeleteAdapter can render and
 * select any subclass's items.
 */
public abstract class CanDeleteListFragment<T extends CanDeleteAdapter.DeleteTitle> extends TRSListFragment implements NXCommonFragmentActivity.CustomRightView, NXBaseActivity.BackPressedHandler {
    TextView tv_edit;
    /**
     * True while edit mode is shown; only the tv_edit click listener changes it, and onBackPressed
     * reads it.
     */
    private boolean open = false;
    private CheckBox allCheckBox;
    /**
     * Created lazily and cached by getAdapter; the listeners set in initView dereference it when
     * they fire.
     */
    CanDeleteAdapter deleteAdapter;
    private View layout_delete;
    /**
     * Read by the login handler: if true at a LOG_IN event it is reset and the first page reloads.
     */
    private boolean needReload = false;
    MaterialDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate lets login events reach the fragment before its views are built.
        registerEventHandler();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        layout_delete = view.findViewById(R.id.layout_delete);
        allCheckBox = (CheckBox) view.findViewById(R.id.cb_selete_all);
        // Checking selects every item; unchecking clears every selection, which also happens when
        // leaving edit mode calls setChecked(false).
        allCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                deleteAdapter.selectedAll();
            } else {
                deleteAdapter.unSelectedAll();
            }
            // Every list refresh in this class goes through the wrapper from
            // getHeaderAndFooterWarpper, not the adapter directly.
            getHeaderAndFooterWarpper().notifyDataSetChanged();
        });

        view.findViewById(R.id.tv_delete).setOnClickListener((v) -> {
            deleteAdapter.delete();
        });

        // Indeterminate spinner that outside touches cannot cancel; its text is set in onDelete.
        mProgressDialog = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
    }

    private void registerEventHandler() {
        mSubscription = RxBus.getDefault().toObserverable(UserEvent.class)
                .subscribe((UserEvent event) -> {
                    // Resetting the flag before reloading means a second LOG_IN event does not
                    // reload again.
                    if (event.getUserEvent() == UserEvent.LOG_IN && needReload) {
                        needReload = false;
                        loadData(getInitPageIndex());
                    }
                });
        saveForUnSubscribe(mSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers as back-press handler only while resumed, paired with the unregister post in
        // onPause.
        RxBus.getDefault().post(new NXBaseActivity.RegisterBackPressedHandlerEvent(this));
    }

    @Override
    protected boolean autoUpdateEnable() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        RxBus.getDefault().post(new NXBaseActivity.UnRegisterBackPressedHandlerEvent());
    }

    @Override
    protected void loadData(final int requestPageIndex) {
        // The loading view appears only for a first-page load into an empty list; refreshes and
        // later pages keep current content on screen.
        if (requestPageIndex == this.getInitPageIndex() && this.getAdapter().getDatas().size() == 0) {
            this.showLoading();
        }
        Observable
                .create(new Observable.OnSubscribe<List<T>>() {
                    @Override
                    public void call(Subscriber<? super List<T>> subscriber) {
                        // subscribeOn(Schedulers.io()) puts this call on an io thread, so getData
                        // may block; observeOn returns the result to the main thread.
                        List<T> data = getData(requestPageIndex);
                        subscriber.onNext(data);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<T> data) -> {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                    // No response string exists for local data, so null is passed and the count
                    // comes from parsePageCount's helper call.
                    mPageCount = this.parsePageCount(null);
                    this.onDataReceived(requestPageIndex, null, data);
                }, throwable -> {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                    // The second argument is true only when the first page failed.
                    this.onErrorDataReceived(throwable, requestPageIndex == this.getInitPageIndex());
                });
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // Returning the cached instance keeps selection and edit state across the repeated calls
        // from loadData and onDelete.
        if (deleteAdapter != null) {
            return deleteAdapter;
        }
        deleteAdapter = new CanDeleteAdapter<T>(getContext(), new CanDeleteAdapter.OnDeleteListener<T>() {
            @Override
            public void onItemClick(Context context, T data) {
                CanDeleteListFragment.this.onItemClick(context, data);
            }

            @Override
            public void onDelete(CanDeleteAdapter adapter, Set needDeletePositionSet) {
                // A null or empty selection only shows a toast asking the user to pick items.
                if (needDeletePositionSet == null || needDeletePositionSet.size() == 0) {
                    ToastUtil.getInstance().showToast("请选择要删除的收藏");
                    return;
                }
                List<T> datas = deleteAdapter.getDatas();
                final List<T> needRemoveDatas = new ArrayList<>();
                // Positions index the list as it is now and are turned into items before the
                // background call. For example, positions {0,2} over [a,b,c] collect [a,c], and
                // removeAll later leaves [b].
                for (Object position : needDeletePositionSet) {
                    needRemoveDatas.add(datas.get((Integer) position));
                }
                mProgressDialog.setContent("正在删除...");
                Observable
                        .just(needRemoveDatas)
                        .map(ts -> CanDeleteListFragment.this.deleteItems(ts))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Boolean success) -> {
                                    if (!success) {
                                        ToastUtil.getInstance().showToast("删除失败");
                                        return;
                                    }
                                    // removeAll matches by equals, so every list element equal to
                                    // a removed item is dropped.
                                    deleteAdapter.getDatas().removeAll(needRemoveDatas);
                                    getHeaderAndFooterWarpper().notifyDataSetChanged();
                                    ToastUtil.getInstance().ok().showToast("删除成功");
                                    // Once the list is empty, the edit toggle is clicked
                                    // programmatically so the same path that hides the delete bar
                                    // runs.
                                    if (getAdapter().getDatas().size() == 0)
                                        tv_edit.performClick();
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.getInstance().showToast("删除失败");
                                });
            }
        });
        return deleteAdapter;
    }

    /**
     * Called on an io thread with the items to remove; return true when removal succeeded.
     */
    protected abstract Boolean deleteItems(List<T> data);

    /**
     * Called on an io thread with the requested page index; the returned list goes to
     * onDataReceived.
     */
    public abstract List<T> getData(int index);

    /**
     * Reached through the adapter's OnDeleteListener, since getItemListener returns null.
     */
    public abstract void onItemClick(Context context, T data);

    @Override
    protected MultiItemTypeAdapter.OnItemClickListener getItemListener() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_my_favorite_v2;
    }

    @Override
    protected String getRequestUrl(int index) {
        return null;
    }


    @Override
    protected List parseData(String data) {
        return null;
    }

    @Override
    protected List parseTopic(String data) {
        return null;
    }

    @Override
    protected int parsePageCount(String data) {
        // Ignores data and asks LocalFavoriteDataHelper for the page count.
        return LocalFavoriteDataHelper.getPageCount(15);
    }

    @Override
    protected void restoreData(List data) {

    }

    @Override
    protected void restoreTopic(List data) {

    }

    @Override
    public void showEmpty() {
        // Passes getEmptyInfo so subclasses can supply their own empty-state text; the default is
        // null.
        super.showEmpty(getEmptyInfo());
    }

    protected String getEmptyInfo() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }

    @Override
    public View getRightView(Context context, ViewGroup toolbar) {
        // Inflated with attachToRoot false; the caller adds the returned view to the toolbar.
        tv_edit = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, toolbar, false);
        tv_edit.setOnClickListener((view) -> {
            // Each click flips edit mode; both branches refresh the list, toggle the delete bar
            // and change the label.
            open = !open;
            if (open) {
                deleteAdapter.showDelete();
                getHeaderAndFooterWarpper().notifyDataSetChanged();
                layout_delete.setVisibility(View.VISIBLE);
                tv_edit.setText("取消");
            } else {
                deleteAdapter.hideDelete();
                getHeaderAndFooterWarpper().notifyDataSetChanged();
                // Unchecking select-all fires its listener, which clears any selection before the
                // bar hides.
                allCheckBox.setChecked(false);
                layout_delete.setVisibility(View.GONE);
                tv_edit.setText("编辑");
            }
        });
        return tv_edit;
    }

    @Override
    public boolean onBackPressed() {
        if (open) {
            // Leaving edit mode consumes the back press with true; when not editing, false lets
            // the activity handle it.
            tv_edit.performClick();
            return true;
        } else {
            return false;
        }
    }
}
