/*
 * Hosts the app's bottom-tab shell: tabs are built from the first-level channel list, and each
 * tab's fragment is added once, then hidden or shown as the user switches. Push notifications and
 * intents can ask it to open a news item or a named list; these requests run at once in
 * onNewIntent, but on first launch they are held in flags until onStart. RxBus events collected in
 * subscriptionList drive the top bar, full-screen mode, the city picker, the bottom bar's
 * visibility on rotation, the back-press handler and APK installation, and they are unsubscribed
 * in onDestroy. On resume it fetches update info, may show an update dialog, and after a delay it
 * refreshes login and the local city.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.download.DownloadFinishEvent;
import com.calbedor.library.fragment.TRSListFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.bus.event.VideoOrientationChangeEvent;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.skin.util.StringUtils;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.event.ShowCitySelectEvent;
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.common.fragment.TRSTabFragment;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.CityChannelHelper;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import com.calbedor.nxnews.common.util.LocationHelper;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.util.OnMultiTouchListener;
import com.calbedor.nxnews.common.view.CitySelectedPopWindow;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.update.UpdateInfo;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.calbedor.nxnews.news.util.VideoPlayManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends NXBaseActivity implements View.OnClickListener {
    private static final String TAG = "NXMainActivity";

    /****
     * push参数，用来指示是否从推送通知栏点击进来的
     */
    private boolean needShowNews = false;
    /**
     * Set when the intent carries a list name, so that onStart can switch to the first tab and
     * open that list; needShowListName holds the name.
     */
    private boolean needShowNewsList = false;
    /**
     * 新闻被点击的监听事件
     */
    private NXNewsListFragment.NewsClickListener newsClickListener;
    /**
     * News item parsed from the push extra, opened either at once or later in onStart.
     */
    private NXNewsItem needShowItem = null;
    /**
     * Every bus subscription made in registerEvent goes here so that onDestroy can unsubscribe
     * them all in one loop.
     */
    private List<Subscription> subscriptionList = new ArrayList<>();

    /**
     * Intent extra key whose value is the name of the list tab to show after switching to the
     * first tab.
     */
    public static final String KEY_SHOW_LIET = "key_show_list";
    /**
     * URL of the APK offered in the last update dialog; the DownloadFinishEvent handler installs a
     * finished download only when its URL matches this value.
     */
    private String apkUrl = "";
    private String needShowListName = "";
    /**
     * True until the first non-forced update check has run, which keeps optional update prompts to
     * once per activity instance.
     */
    private boolean isUpdateDialogShowOnce = true;
    private MaterialDialog mUpdateDialog;

    // 弹出城市选择
    private CitySelectedPopWindow citySelectedPopWindow;

    @Override
    protected boolean canSwipeToFinish() {
        return false;
    }

    /**
     * Empty marker event, posted when the title is touched with two fingers.
     */
    public static class ScrollTopEvent {

    }

    /**
     * 按两次返回键退出的时间间隔，单位为毫秒
     */
    public static final long MAX_DOUBLE_BACK_DURATION = 1500; // 1.5s

    /**
     * 第一级栏目列表
     */
    private static List<TRSChannel> mTabChannelList;
    private View mTopBar;
    private TextView mTvTitle;

    /**
     *  自动登录的时间间隔
     */
    private final static long AUTO_LOGIN_TIME = 20 * 60 * 1000;

    private Configuration lastConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mTopBar = findViewById(R.id.top_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFragmentManager = getSupportFragmentManager();

        // The banner auto-scroll setting must be applied before any tab fragment is created, and
        // fragments are created in initTabSupportNightMode below.
        TRSListFragment.setBannerCanAutoScroll(GlobalConfigHelper.isAutoScroll());
        initView();

        // mTabChannelList is static and keeps the previous value when the menu is null; createTab
        // then builds no tabs when the list is still null.
        if (TRSApplication.app().getFirstLevelMenu() != null) {
            mTabChannelList = TRSApplication.app().getFirstLevelMenu().getChannels();
        }
        // createTab must run before initTabSupportNightMode because initTab selects the tab view
        // whose tag matches the index.
        createTab();
        initTabSupportNightMode();

        registerEvent();
        // haveShow is false here, so push requests are only recorded and then carried out by
        // onStart after creation.
        checkIsNeedShowNews(getIntent(), false);
        checkIsNeedShowNewsList(getIntent(), false);

        autoLogin();
        getLocalCity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With forced update, every resume checks again, so the dialog reappears after the app is
        // brought back. Otherwise only the first resume checks.
        if (GlobalConfigHelper.isForceupdate()) {
            checkUpdate(MainActivity.this);
        } else if (isUpdateDialogShowOnce) {
            checkUpdate(MainActivity.this);
            isUpdateDialogShowOnce = false;
        }
    }

    private void getLocalCity() {
        //  获取当前定位位置城市
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getLocalCity(new LocationHelper.GetLocalCityListener() {
                    @Override
                    public void onSuccess(String cityName) {
                        // On success the city's channel is selected with the flag false; a failure
                        // is ignored, which leaves the current city unchanged.
                        CityChannelHelper.selectCity(MainActivity.this, cityName, false);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }, 3 * 1000);
    }

    private void autoLogin() {
        // Runs only for a logged-in user whose last login is older than AUTO_LOGIN_TIME. For
        // example, a login 25 minutes ago (1,500,000 ms) passes the check, while one from 10
        // minutes ago returns.
        if(!UserInfo.getLoginStatus(this)){
            // 没有登录直接退出自动登录检查
            return ;
        }

        if(System.currentTimeMillis() - UserInfo.getLoginTime(this) <= AUTO_LOGIN_TIME){
            // 没有到更新时间间隔
            return ;
        }

        // IDS accounts log in again with the stored user name (with its prefix removed) and
        // password. Other platforms go through oauthLoginFromApp with the stored profile fields.
        if(UserInfo.getPlatform(this).equals("IDS")){
            if(UserInfo.getUserName(this) == null || UserInfo.getPWD(this) == null){
                // 缺少登录所需字段则退出自动登录
                return ;
            }else{
                //  自动登录
                IDSUtils.loginIDSAccount(NXUtils.generateCoSessionId(),getUserName(UserInfo.getUserName(this)),UserInfo.getPWD(this))
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                Log.i("MainActivity", "login response received");
                                //  正确的登录返回数据，处理登录业务逻辑
                                NXUtils.onLoginStrReceivedSilence(MainActivity.this, s, "phone");
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        }else{
            if(UserInfo.getUserName(this) == null || UserInfo.getPWD(this) == null || UserInfo.getPlatform(this) == null){
                // 缺少登录所需字段则退出自动登录
                return ;
            }else{
                //  自动登录
                IDSUtils.oauthLoginFromApp(UserInfo.getPlatform(this), UserInfo.getNickName(this),
                        UserInfo.getUserName(this), UserInfo.getGender(this), UserInfo.getHeadUrl(this))
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                Log.i("MainActivity", "oauthLoginFromApp response received");
                                //  正确的登录返回数据，处理登录业务逻辑
                                NXUtils.onLoginStrReceivedSilence(MainActivity.this, s, "Thirdparty");
                            }
                            @Override
                            public void onError(Throwable e) {
                                Log.i("MainActivity", "error"+e);
                                super.onError(e);
                            }
                        });
            }
        }
    }

    /**
     *  获取 username 对 IDS 平台需要去掉前缀
     */
    private static String getUserName(String userName) {
        // The checks run in this order and use contains, not a prefix match. A name containing
        // "weixin" loses its first 7 characters, so "weixin_abc" becomes "abc", and "QQ_123" loses
        // 3 and becomes "123". A name with no marker is returned unchanged.
        if(userName.contains("sinaWeibo")){
            userName = userName.substring(10);
        }else if(userName.contains("weixin")){
            userName = userName.substring(7);
        }else if(userName.contains("QQ")){
            userName = userName.substring(3);
        }
        return userName;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // haveShow is true here because the activity already exists, so the item or list opens at
        // once instead of waiting for onStart.
        checkIsNeedShowNews(intent, true);
        checkIsNeedShowNewsList(intent, true);
    }

    private void checkIsNeedShowNews(Intent intent, boolean haveShow) {
        // Returns when the intent is null or the "key_push_news" extra is missing or empty. The
        // extra is JSON for an NXNewsItem.
        if (intent == null || !intent.hasExtra("key_push_news")
                || TextUtils.isEmpty(intent.getStringExtra("key_push_news"))) {
            return;
        }
        Gson gson = new Gson();
        needShowItem = gson.fromJson(intent.getStringExtra("key_push_news"), NXNewsItem.class);
        if (needShowItem != null) {
            newsClickListener = new NXNewsListFragment.NewsClickListener();
            if (haveShow) {
                // Opens the item through the same listener a click in a news list uses.
                newsClickListener.onNewsItemClick(this, needShowItem);
            } else {
                needShowNews = true;
            }
        }
    }

    private void checkIsNeedShowNewsList(Intent intent, boolean haveShow) {
        if (intent == null || !intent.hasExtra(KEY_SHOW_LIET)
                || TextUtils.isEmpty(intent.getStringExtra(KEY_SHOW_LIET))) {
            return;
        }
        // A throwaway View tagged 0 reuses onClick to switch to the first tab. The ShowSpecifyTab
        // event then asks the tab fragment to select the named sub-list.
        if (haveShow) {
            View view = new View(this);
            view.setTag(0);
            onClick(view);
            TRSTabFragment.ShowSpecifyTab event = new TRSTabFragment.ShowSpecifyTab();
            event.setName(intent.getStringExtra(KEY_SHOW_LIET));
            RxBus.getDefault().post(event);
        } else {
            // Deferred case: the name is stored and the flag set, and onStart carries the request
            // out.
            needShowListName = intent.getStringExtra(KEY_SHOW_LIET);
            needShowNewsList = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each flag is cleared before it is acted on, so later onStart calls, for example after
        // returning from the opened news, do not open it again.
        if (needShowNews) {
            needShowNews = false;
            newsClickListener.onNewsItemClick(this, needShowItem);
        }
        if (needShowNewsList) {
            needShowNewsList = false;
            // Same tab-0 switch and ShowSpecifyTab post as the immediate path in
            // checkIsNeedShowNewsList, using the stored list name.
            View view = new View(this);
            view.setTag(0);
            onClick(view);
            TRSTabFragment.ShowSpecifyTab event = new TRSTabFragment.ShowSpecifyTab();
            event.setName(needShowListName);
            RxBus.getDefault().post(event);
        }
    }

    private void initTabSupportNightMode() {
        // The stored night-mode flag defaults to the current mode, so a first run counts as
        // unchanged and opens tab INIT_TAB_INDEX. When the stored flag differs from the current
        // mode, the activity starts on tab index 4 instead.
        if ((SpUtil.getBoolean(this, "SaveNightMode", SettingUtil.getNightMode(this)) == SettingUtil.getNightMode(this))) {
            initTab(INIT_TAB_INDEX);
        } else {
            initTab(4);
        }
        // The current mode is saved afterward, so the next launch compares against it.
        SpUtil.putBoolean(this, "SaveNightMode", SettingUtil.getNightMode(this));
    }

    private void registerEvent() {
        Subscription subscribe = RxBus.getDefault().toObserverable(TopBarDisplayEvent.class)
                .subscribe(new Action1<TopBarDisplayEvent>() {
                    @Override
                    public void call(TopBarDisplayEvent event) {
                        // Shows or hides the custom top bar and sets its title from each
                        // TopBarDisplayEvent.
                        if (event.isShow()) {
                            mTopBar.setVisibility(View.VISIBLE);
                        } else {
                            mTopBar.setVisibility(View.GONE);
                        }
                        mTvTitle.setText(event.getTitle());

                        if (event.isFullScreen()) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            // setFlags keeps only the bits inside the mask, and ~FLAG_FULLSCREEN &
                            // FLAG_FULLSCREEN is 0, so this clears full-screen mode.
                            getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                });
        subscriptionList.add(subscribe);

        // 选择城市弹出
        mSubscription = RxBus.getDefault().toObserverable(ShowCitySelectEvent.class)
                .subscribe(new Action1<ShowCitySelectEvent>() {
                    @Override
                    public void call(ShowCitySelectEvent showCitySelectEvent) {
                        // The popup is built once and reused. Its dismiss listener puts the window
                        // alpha back to 1.
                        if (citySelectedPopWindow == null) {
                            citySelectedPopWindow = new CitySelectedPopWindow(MainActivity.this);
                            citySelectedPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    setWindowAlpha(1f);
                                }
                            });
                        }
                        // A second event while the popup is showing is ignored. Otherwise the
                        // popup is shown at the top-left of the top bar's parent and the window is
                        // dimmed to 0.6.
                        if (!citySelectedPopWindow.isShowing()) {
                            citySelectedPopWindow.showAtLocation((View) getTopBar().getParent(), Gravity.TOP | Gravity.LEFT, 0, 0);
                            setWindowAlpha(.6f);
                        }
                    }
                });
        subscriptionList.add(mSubscription);

        // 横屏竖屏控制底部操作
        mSubscription = RxBus.getDefault().toObserverable(VideoOrientationChangeEvent.class)
                .subscribe(new Action1<VideoOrientationChangeEvent>() {
                    @Override
                    public void call(VideoOrientationChangeEvent event) {
                        // onConfigurationChanged posts this event, so the bottom tab bar is shown
                        // in portrait and hidden in landscape, for example while a video plays
                        // full-screen.
                        if (event.newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                        if (event.newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        subscriptionList.add(mSubscription);

        subscriptionList.add(mSubscription);

        // 注销返回键处理器
        mSubscription = RxBus.getDefault().toObserverable(UnRegisterBackPressedHandlerEvent.class)
                .subscribe(new Action1<UnRegisterBackPressedHandlerEvent>() {
                    @Override
                    public void call(UnRegisterBackPressedHandlerEvent unRegisterBackPressedHandlerEvent) {
                        // Clearing the handler makes onBackPressed fall back to tab switching and
                        // the double-press exit.
                        backPressdHandler = null;
                    }
                });
        subscriptionList.add(mSubscription);

        mSubscription = RxBus.getDefault().toObserverable(DownloadFinishEvent.class)
                .subscribe(new Action1<DownloadFinishEvent>() {
                    @Override
                    public void call(DownloadFinishEvent downloadFinishEvent) {
                        // Acts only when the finished download is the APK from the update dialog
                        // and it succeeded. It opens the package installer on the file URI in a
                        // new task and then ends this process.
                        if (downloadFinishEvent.task.mUrl.equals(apkUrl) && downloadFinishEvent.isSuccess) {
                            File apkfile = new File(downloadFinishEvent.task.savePath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
        subscriptionList.add(mSubscription);
    }

    /**
     * 获取自定义的标题栏对象
     */
    public View getTopBar() {
        return mTopBar;
    }

    /**
     * 底部Tab容器
     */
    private LinearLayout mBottomLayout;

    private void initView() {
        // mBottomLayout is assigned here before createTab, setTabSelection and the orientation
        // handler use it.
        mBottomLayout = (LinearLayout) findViewById(R.id.bottomId);

        findViewById(R.id.tv_title).setOnTouchListener(new OnMultiTouchListener() {
            @Override
            public void onMultiTouch(View v, MotionEvent event, int touchCount) {
                // Only a two-finger touch on the title posts ScrollTopEvent; other touch counts do
                // nothing.
                if (touchCount == 2) {
                    RxBus.getDefault().post(new ScrollTopEvent());
                }
            }
        });
    }

    /**
     * Adds the fragment for the channel at index directly. It requires mTabChannelList to hold at
     * least index + 1 entries; otherwise get throws.
     */
    public void initTab(int index) {
        mCurrentIndex = index;
        setTabSelection(index);
        mCurrentChannel = mTabChannelList.get(index);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment f = TRSViewFactory.createFragment(this, mCurrentChannel);
        // The fragment is tagged with the channel type. findFragmentByChannel looks it up by this
        // tag later, so switchContent can reuse it instead of creating another.
        transaction.add(R.id.tab_content, f, mCurrentChannel.getType());
        transaction.commitAllowingStateLoss();
    }

    /**
     * 创建 tabs。需注意，每个tab的tag必须设值，TAG是tab的Index值，用于设置tab点击时的切换事件
     */
    private void createTab() {
        // A null channel list gives size 0, so no tabs are built.
        int size = mTabChannelList == null ? 0 : mTabChannelList.size();
        for (int i = 0; i < size; i++) {
            View btn = LayoutInflater.from(this).inflate(R.layout.layout_bottom_tab, null);
            btn.setClickable(true);
            // The tag is the tab's index. onClick casts it back to int, and setTabSelection finds
            // the view by it.
            btn.setTag(i);
            TextView tx = (TextView) btn.findViewById(R.id.trs_btn_tab_text);
            tx.setText(mTabChannelList.get(i).getTitle());
            ColorStateList csl = getResources().getColorStateList(R.color.color_list_red);
            if (csl != null) {
                tx.setTextColor(csl);
            }

            String name = mTabChannelList.get(i).getImg().substring("drawable://".length());

            ApplicationInfo appInfo = getApplicationInfo();
            int resID = getResources().getIdentifier(name,
                    "drawable", appInfo.packageName);
            ImageView icon = (ImageView) btn.findViewById(R.id.trs_btn_tab_img);
            icon.setImageDrawable(getResources().getDrawable(resID));
            btn.setOnClickListener(this);
            // Width 0 with weight 1 gives each tab an equal share of the bar; with 5 tabs, each
            // takes one fifth.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mBottomLayout.addView(btn, params);
        }
    }

    /**
     * 初始选中的tab索引
     */
    private static final int INIT_TAB_INDEX = 0;
    private FragmentManager mFragmentManager;
    @Override
    public void onClick(View view) {
        // Works for the tab views from createTab and for the tag-0 throwaway views made elsewhere.
        // Clicking the tab that is already current does nothing.
        int index = (int) view.getTag();
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            setTabSelection(index);
            switchContent(mTabChannelList.get(index));
        }
    }
    /**
     * 由点击事件自动触发tab切换的Index的设置, 依赖createTab时，每个tab的tag值.
     *
     * @param tag 传入点击的tag int类型
     */
    private void setTabSelection(int tag) {
        clearSelectedState();
        // Finds the tab by its integer tag after all tabs are deselected, so only one tab stays
        // selected. A tag with no matching view leaves none selected.
        View childView = mBottomLayout.findViewWithTag(tag);
        if (childView != null) {
            childView.setSelected(true);
        }
    }

    /**
     * 清除所有tabs的选中状态。
     */
    private void clearSelectedState() {
        for (int i = 0; i < mBottomLayout.getChildCount(); i++) {
            mBottomLayout.getChildAt(i).setSelected(false);
        }
    }

    private TRSChannel mCurrentChannel;
    private int mCurrentIndex;

    private void switchContent(TRSChannel c) {
        // Nothing happens when the target equals the current channel. Otherwise the current
        // fragment is hidden and the target is added on first use or shown if already added, so
        // each tab fragment keeps its state between switches.
        if (!c.equals(mCurrentChannel)) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            Fragment from = findFragmentByChannel(mCurrentChannel);
            Fragment to = findFragmentByChannel(c);

            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.tab_content, to, c.getType());
                transaction.commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to);
                transaction.commitAllowingStateLoss();
            }
            mCurrentChannel = c;
        }
    }

    private Fragment findFragmentByChannel(TRSChannel c) {
        // Looks up by channel type tag and creates a new, not-yet-added fragment when none exists.
        // switchContent then adds it because isAdded is false.
        Fragment f = mFragmentManager.findFragmentByTag(c.getType());
        if (f == null) {
            f = TRSViewFactory.createFragment(this, c);
        }
        return f;
    }


    @Override
    protected void onDestroy() {

        // Unsubscribes every bus subscription so handlers holding this activity stop receiving
        // events after it is destroyed.
        for (Subscription subscription : subscriptionList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        // 关闭activity时停止上传
        WMRecordUploadUtil.reset();
        //释放视频资源
        if(!isDestroyForModeChange()) {
            RxBus.getDefault().post(new VideoPlayManager.PlayCancleEvent());
        }
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 上次按下返回键的时间
     */
    private long lastBackKeyDownTick = 0;

    @Override
    public void onBackPressed() {
        // In landscape, back first forces portrait. In portrait, a registered backPressdHandler
        // may consume the press; if not, a tab other than the first goes back to tab 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (backPressdHandler == null || !backPressdHandler.onBackPressed()) {
            if (mCurrentIndex != 0) {
                onClick(mBottomLayout.getChildAt(0));
            } else {
                // On the first tab, exiting needs two presses within MAX_DOUBLE_BACK_DURATION. For
                // example, a press at 10,000 ms shows the toast and stores the time, and a press
                // at 11,000 ms (1,000 ms later) exits. lastBackKeyDownTick starts at 0, so the
                // first press always shows the toast.
                long currentTick = System.currentTimeMillis();
                if (currentTick - lastBackKeyDownTick > MAX_DOUBLE_BACK_DURATION) {
                    ToastUtil.getInstance().showToast(getResources().getString(R.string.exit_app));
                    lastBackKeyDownTick = currentTick;
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcasts the new configuration. This activity's own subscriber uses it to show or
        // hide the bottom bar, and other listeners can react to it too.
        RxBus.getDefault().post(new VideoOrientationChangeEvent(newConfig));
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    private void checkUpdate(final Context context) {
        loadUpdateInfo("https://app.update-server.example/download/apk.json").subscribe(new HttpSubscriber<UpdateInfo>() {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                // Both version codes are compared as floats. For example, installed 41 against
                // server "42" gives 41 < 42, so the dialog is shown; equal or older server
                // versions show nothing.
                Float appVersionCode = (float) NXUtils.getPackageInfo(context).versionCode;
                Float serverVersionCode = Float.valueOf(updateInfo.getVersionCode());
                String downloadApkLink = updateInfo.getInstallUrl();
                String changeLog = updateInfo.getChangelog();

                if (appVersionCode < serverVersionCode) {
                    initDialog(downloadApkLink, changeLog);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public Observable<UpdateInfo> loadUpdateInfo(String url) {
        final Gson gson = new GsonBuilder().create();
        // The raw string is loaded on the io scheduler and parsed into UpdateInfo with Gson, and
        // the result is delivered on the main thread so the subscriber can show dialogs.
        return TRSHttpUtil.getInstance().loadString(url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        Log.i("SettingActivity", "currently data string update info is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<UpdateInfo>>() {
                    @Override
                    public Observable<UpdateInfo> call(String s) {
                        return Observable.just(gson.fromJson(s,
                                new TypeToken<UpdateInfo>() {
                                }.getType()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void initDialog(final String apkUrl, String changeLog) {
        // No dialog is shown when the download link or the change log is empty. The link is stored
        // in apkUrl so the download-finish handler can match it.
        if(StringUtils.isEmpty(apkUrl) || StringUtils.isEmpty(changeLog)) return;
        this.apkUrl = apkUrl;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this)
                .title("更新提示")
                .content(Html.fromHtml(changeLog).toString())
                .positiveText("现在下载")
                .cancelable(!GlobalConfigHelper.isForceupdate())
                .canceledOnTouchOutside(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mUpdateDialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ToastUtil.getInstance().showToast("开始下载，请在通知栏中查看下载任务");
                        // The download runs in the background. When it finishes, a
                        // DownloadFinishEvent with this URL triggers installation in
                        // registerEvent.
                        TRSHttpUtil.getInstance().downloadFile(MainActivity.this, apkUrl);
                    }
                });
        if (!GlobalConfigHelper.isForceupdate()) {
            builder.negativeText("稍后下载");
        }
        mUpdateDialog = builder.build();
        mUpdateDialog.show();
    }
}
