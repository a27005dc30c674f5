/*
 * Shows a row of news channel tabs over a swipeable pager and keeps both in step with the channel
 * list and with app-wide bus events. onCreate starts the channel download and subscribes to the
 * bus; initView builds the pager, tab strip, subscribe popup and the continue-reading banner. The
 * downloaded channels are kept in dataReceivedList and handed to the popup, and
 * notifyDataSetChanged copies their items into mMyChannels and rebuilds the adapter from it. The
 * bus handlers use views that initView assigns, so those events must arrive only after initView
 * has run.
 */
package com.calbedor.nxnews.common.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gxz.PagerSlidingTabStrip;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.bus.event.ChannelSubscribeEvent;
import com.calbedor.library.rx.bus.event.VideoOrientationChangeEvent;
import com.calbedor.library.rx.http.HttpResultFunc;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.library.view.TRSCustomViewPager;
import com.calbedor.library.view.subscribeview.SubscribePopWindow;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.SearchActivity;
import com.calbedor.nxnews.common.event.CityChangeEvent;
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.common.util.CityChannelHelper;
import com.calbedor.nxnews.news.adapter.TRSTabViewPagerAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TRSTabFragment extends TRSFragment {
    /**
     * Not final; subclasses change the starting tab by overriding getInitIndex rather than editing
     * this value.
     */
    private static int INIT_INDEX = 0; // 默认显示第一个Tab
    private ViewPager mViewPager;
    private View mTopBar; // 顶栏
    private PagerSlidingTabStrip mTabStrip;
    private LinearLayout mTabContainer;
    private RelativeLayout mSubscribeBtnLayout, mSearchLayout;
    private SubscribePopWindow mSubscribePopWindow;
    /**
     * The subscribed channels in tab order; the same list is handed to SubscribePopWindow, and the
     * pager is always rebuilt from it.
     */
    private List<TRSChannel> mMyChannels = new ArrayList<>();
    private TRSTabViewPagerAdapter mViewPagerAdapter;
    /**
     * Only read in initView, where false hides the subscribe button; nothing in this class sets it
     * to false.
     */
    private boolean isHaveSubscribe = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        register();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden event is posted only when hiding, but hideTopBar is called either way; it
        // posts nothing while the fragment is hidden.
        if(hidden) RxBus.getDefault().post(new TabFragmentHiddenEvent());
        hideTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideTopBar();
    }

    /**
     * 显示顶部工具栏
     */
    private void showTopBar() {
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(true);
            RxBus.getDefault().post(event);
        }
    }

    /**
     * Set once the banner's close animation starts, so the 5 second timer and a tap cannot both
     * animate it.
     */
    private boolean close = false;

    /**
     * 隐藏顶部工具栏
     */
    private void hideTopBar() {
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(false);
            // Hiding also leaves full screen, so a shared top bar is not left in a full-screen
            // state.
            event.setFullScreen(false);
            RxBus.getDefault().post(event);
        }
    }

    private void register() {
        // In landscape video the tab row and top bar are hidden and swiping is turned off;
        // portrait restores all three. The cast requires the layout's view_pager to be a
        // TRSCustomViewPager.
        mSubscription = RxBus.getDefault()
                .toObserverable(VideoOrientationChangeEvent.class)
                .subscribe(event -> {
                    if (event.newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mTabContainer.setVisibility(View.VISIBLE);
                        if(mTopBar != null) mTopBar.setVisibility(View.VISIBLE);
                        ((TRSCustomViewPager) mViewPager).setScrollable(true);
                    }
                    if (event.newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mTabContainer.setVisibility(View.GONE);
                        if(mTopBar != null) mTopBar.setVisibility(View.GONE);
                        ((TRSCustomViewPager) mViewPager).setScrollable(false);
                    }
                }, throwable -> throwable.printStackTrace());
        // mSubscription is reused for each subscription, so each one is saved before the field is
        // overwritten.
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault()
                .toObserverable(ChannelSubscribeEvent.class)
                .subscribe(new Action1<ChannelSubscribeEvent>() {
                    @Override
                    public void call(ChannelSubscribeEvent event) {
                        // Type 1 jumps straight to the given tab with no animation; types 2 and 3
                        // rebuild the tabs and scroll to the first only when the event reports a
                        // change; any other type is ignored.
                        switch (event.getType()) {
                            case 1:
                                mViewPager.setCurrentItem(event.getPosition(), false);
                                break;
                            case 2:
                                if (event.isChange()) {
                                    notifyDataSetChanged();
                                    mViewPager.setCurrentItem(0, true);
                                }
                                break;
                            case 3:
                                if (event.isChange()) {
                                    notifyDataSetChanged();
                                    mViewPager.setCurrentItem(0, true);
                                }
                            break;
                        }
                    }
                });
        saveForUnSubscribe(mSubscription);

        //当城市发生变化时，更新频道
        mSubscription = RxBus.getDefault()
                .toObserverable(CityChangeEvent.class)
                .subscribe(cityChangeEvent -> {
                    // Both the subscribed list and the popup's other channels are updated for the
                    // new city before the popup and the pager are refreshed.
                    CityChannelHelper.updateChannelList(mMyChannels);
                    CityChannelHelper.updateChannelList(mSubscribePopWindow.getOtherChannels());
                    mSubscribePopWindow.update();

                    notifyDataSetChanged();
                });
        saveForUnSubscribe(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(ShowSpecifyTab.class)
                .subscribe(showSpecifyTab -> {
                    // Asked before the channels arrived (a cold start): answered once they have.
                    if (mMyChannels.isEmpty()) {
                        // Only the latest early request is kept; a second one before the download
                        // completes replaces the first.
                        pendingSpecifyTab = showSpecifyTab;
                        return;
                    }
                    // An empty id means no tab can be shown; "-1", the default from the
                    // no-argument constructor, means match on title, and any other value matches
                    // on channel id. For example, new ShowSpecifyTab() with setName("News")
                    // selects the first subscribed channel titled "News".
                    String tabId = showSpecifyTab.getTabId();
                    if(TextUtils.isEmpty(tabId)) {
                        ToastUtil.getInstance().showToast("当前栏目未订阅，请订阅后查看");
                    } else {
                        int index = -1;
                        if(!"-1".equals(tabId)) {
                            for (int i = 0; i < mMyChannels.size(); i++) {
                                if(tabId.equals(mMyChannels.get(i).getId())) {
                                    index = i;
                                    break;
                                }
                            }
                        } else {
                            String name = showSpecifyTab.getName();
                            for (int i = 0; i < mMyChannels.size(); i++) {
                                if(name.equals(mMyChannels.get(i).getTitle())) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        // A channel that is not in the subscribed list gives the same message as
                        // an empty id.
                        if(index != -1) {
                            mViewPager.setCurrentItem(index);
                        } else {
                            ToastUtil.getInstance().showToast("当前栏目未订阅，请订阅后查看");
                        }
                    }
                });
        saveForUnSubscribe(mSubscription);
    }

    @Override
    protected void initView(View v) {
        // A nonzero layout id is inflated and inserted as the first child with zero height and
        // weight 3; otherwise the top bar comes from the host, which must then be a MainActivity.
        if (getTopBarViewID() != 0) {
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.trs_fragment_tab_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
            mTopBar = LayoutInflater.from(getActivity()).inflate(getTopBarViewID(), null);
            ll.addView(mTopBar, 0, params);
        }else{
            mTopBar = ((MainActivity)getActivity()).getTopBar();
        }

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPagerAdapter = getPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabContainer = (LinearLayout) v.findViewById(R.id.tab_container);
        mTabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tab_strip);
        mTabStrip.setSmoothScrollWhenClickTab(true);
        mTabStrip.setFadeEnabled(true);
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        mTabStrip.setSelectedTextColor(getResources().getColor(R.color.white));

        // Bound after the adapter is set, so the strip reads its titles from this adapter.
        mTabStrip.setViewPager(mViewPager);

        mSubscribeBtnLayout = (RelativeLayout) v.findViewById(R.id.layout_subscribe);
        // The popup is created further down in this method, so the listener reads the field at
        // click time.
        mSubscribeBtnLayout.setOnClickListener(v1 -> mSubscribePopWindow.showAtLocation(
                getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0));
        mSearchLayout = (RelativeLayout) v.findViewById(R.id.layout_search);
        mSearchLayout.setOnClickListener(v1 -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        if (!isHaveSubscribe) {
            mSubscribeBtnLayout.setVisibility(View.GONE);
        }

        // The popup gets mMyChannels itself, not a copy, so changes made through it appear in the
        // tabs on the next rebuild.
        mSubscribePopWindow = new SubscribePopWindow("资讯", getContext(), mMyChannels);
        mSubscribePopWindow.setOnSubscribedListener(channel -> {

        });

        // A stored URL marks an article the user did not finish; the banner is shown only if the
        // local database still holds an item for that URL.
        String url = SpUtil.getString(getActivity(), "key_unread_news_url");
        if (!TextUtils.isEmpty(url)) {
            List<TRSNewsItem> list = new TRSNewsItemDao().queryByColumn("url", url);
            NXNewsListFragment.NewsClickListener newsClickListener = new NXNewsListFragment.NewsClickListener();
            if (list != null && list.size() > 0) {
                TRSNewsItem trsNewsItem = list.get(0);
                layout_unread = v.findViewById(R.id.layout_unread);
                tv_unread = (TextView) v.findViewById(R.id.tv_unread);
                iv_close = v.findViewById(R.id.iv_close);
                tv_continue_read = v.findViewById(R.id.tv_continue_read);

                tv_unread.setText("您上一次读到" + trsNewsItem.getTitle());
                layout_unread.setVisibility(View.VISIBLE);
                iv_close.setOnClickListener(view -> closeUnreadLayout());
                tv_continue_read.setOnClickListener(view -> {
                    newsClickListener.onNewsItemClick(getActivity(), new NXNewsItem(trsNewsItem));
                    closeUnreadLayout();
                });

                // 5 * 1000 ms closes the banner after five seconds if the user has not closed it
                // or tapped continue.
                layout_unread.postDelayed(() -> closeUnreadLayout(), 5 * 1000);
            }
        }
    }

    View layout_unread, iv_close, tv_continue_read;
    TextView tv_unread;

    private void closeUnreadLayout() {
        // Skips the close if the banner was never shown, is already hidden or closing, or the
        // fragment is no longer attached to an activity.
        if (layout_unread != null && layout_unread.getVisibility() == View.VISIBLE && !close && getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.subscribe_pop_hidden_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_unread.setVisibility(View.GONE);
                    // Clearing the stored URL stops the banner from appearing again on the next
                    // start.
                    SpUtil.putString(getActivity(), "key_unread_news_url", "");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout_unread.startAnimation(animation);
            close = true;
        }
    }

    private List<TRSChannel> dataReceivedList = new ArrayList<>();
    private ShowSpecifyTab pendingSpecifyTab;

    /**
     * The channel request is unwrapped by HttpResultFunc, stored on the io thread, and then
     * applied to the views on the main thread.
     */
    protected void loadData() {
        showLoading();
        mSubscription = TRSHttpUtil.getInstance().loadChannel(getUrl())
                .map(new HttpResultFunc<List<TRSChannel>>())
                .subscribeOn(Schedulers.io())
                .map(channels -> {
                    Boolean success;

                    // size() is never negative, so only a null list fails; an empty list still
                    // counts as success and shows empty tabs.
                    if (channels != null && channels.size() >= 0) {
                        CityChannelHelper.onDataReceived(getContext(), channels);
                        dataReceivedList.clear();
                        dataReceivedList.addAll(channels);
                        // Handing the full download to the popup lets it offer the channels the
                        // user can subscribe to.
                        mSubscribePopWindow.setData(channels);
                        success = true;
                    } else {
                        success = false;
                    }
                    return success;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                            if (success) {
                                notifyDataSetChanged();
                                // Selects getInitIndex(), 0 unless a subclass overrides it.
                                mViewPager.setCurrentItem(getInitIndex(), true);//切换到初始Tab
                                showContent();
                                // The saved request is posted again now that the channels are in;
                                // if mMyChannels is still empty, the handler stores it as pending
                                // once more.
                                if (pendingSpecifyTab != null) {
                                    RxBus.getDefault().post(pendingSpecifyTab);
                                    pendingSpecifyTab = null;
                                }
                            } else {
                                onErrorDataReceived();
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            // A failed request and a null channel list both end on the retry view,
                            // and retry() starts the whole download again.
                            onErrorDataReceived();
                        });
        saveForUnSubscribe(mSubscription);
    }

    private void onErrorDataReceived() {
        showRetry();
    }

    @Override
    protected void retry() {
        loadData();
    }

    /**
     * viewpager数据改变，展示不同的fragment
     */
    private void notifyDataSetChanged() {
        // Channels are matched with TRSChannel's equals; only subscribed channels take the
        // downloaded items, and a subscribed channel missing from the download keeps its previous
        // items.
        for (TRSChannel trsChannel : dataReceivedList) {
            int i = mMyChannels.indexOf(trsChannel);
            if(i != -1) {
                mMyChannels.get(i).setChannelItems(trsChannel.getChannelItems());
            }
        }
        // Clearing and refilling the adapter from mMyChannels makes the tab order follow the
        // subscribed list exactly.
        mViewPagerAdapter.clear();
        mViewPagerAdapter.addAll(mMyChannels);

        mViewPagerAdapter.notifyDataSetChanged();
        mTabStrip.setShouldExpand(true);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_tab;
    }

    /**
     * 得到顶部topbar的布局id
     */
    protected int getTopBarViewID() {
        // 0 means no own top bar; the host activity's bar is used instead.
        return 0;
    }

    protected TRSTabViewPagerAdapter getPagerAdapter() {
        // The adapter starts empty; tabs appear only after the first notifyDataSetChanged.
        List<TRSChannel> list = new ArrayList<TRSChannel>();
        return new TRSTabViewPagerAdapter(getActivity(), getChildFragmentManager(), list);
    }

    protected int getInitIndex() {
        return INIT_INDEX;
    }

    /**
     * Carries no data; receivers learn only that the tab fragment was hidden.
     */
    public static class TabFragmentHiddenEvent {
    }

    /**
     * Request to show a tab; with tabId left at "-1" the tab is looked up by the name given
     * through setName.
     */
    public static class ShowSpecifyTab{
        private String tabId = "-1";
        private String name;

        public ShowSpecifyTab() {
        }

        /**
         * A null or empty id is answered with the not-subscribed message instead of a tab change.
         */
        public ShowSpecifyTab(String tabId) {
            this.tabId = tabId;
        }

        public String getTabId() {
            return tabId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
