/*
 * Builds the "mine" tab: initView looks up the views, sets the two setting checkboxes from
 * SettingUtil, fills the name and avatar header from UserInfo, registers bus subscriptions and
 * starts an asynchronous cache-size count. A UserEvent subscription keeps the header in sync after
 * login or logout, and on logout it asks the IDS server to end the session, clearing the local
 * user only when the reply reports code 200 or 404. onResume and onHiddenChanged hide the host's
 * top bar while this tab is showing, and onResume also refreshes the header and swaps the
 * logged-in and logged-out layouts. onClick sends each tap to a login screen, a setting toggle or
 * a page shown through NXCommonFragmentActivity.
 */
package com.calbedor.nxnews.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.base.BaseAppManager;
import com.calbedor.nxnews.common.event.TopBarDisplayEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.mine.comm.WriteNewsFragment;
import com.calbedor.nxnews.mine.fragment.MyCommentsFragment;
import com.calbedor.nxnews.mine.fragment.MyHistoryFragmentV2;
import com.calbedor.nxnews.mine.fragment.MyLocalFavoriteFragmentV2;
import com.calbedor.nxnews.mine.ids.IDSLoginResponse;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.mine.personal.BindingPhoneActivity;
import com.calbedor.nxnews.mine.personal.PersonalInfoActivity;
import com.calbedor.nxnews.mine.ww.WechatWeiboFragment;
import com.calbedor.nxnews.news.fragment.politics.MyQuestionListFragment;

import rx.functions.Action1;

/**
 * 我的页面 Tab
 */

public class MineFragmentV2 extends TRSFragment implements View.OnClickListener {
    /**
     * Used as the log tag when the decrypted IDS logout reply is logged.
     */
    public static final String TAG = MineFragmentV2.class.getSimpleName();
    /**
     * Host activity, captured in initView; it stays null until then, and every UserInfo read,
     * SettingUtil call and Glide load goes through it.
     */
    private Activity mContext;
    private ImageView ivAvatar;
    private TextView userName;
    private View layout_login;
    private View layout_un_login;
    /**
     * Filled asynchronously by the directory-size task started in initView, and set to "0B" once
     * the cache has been cleared.
     */
    private TextView tv_cache_size;
    /**
     * Kept as a field because onClick reads its checked state to save the image-loading setting.
     */
    private CheckBox cbSaveCellular;
    /**
     * Scrolled back to the top whenever a ScrollTopEvent arrives on the bus.
     */
    private ScrollView scrollView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_mine;
    }


    @Override
    protected void initView(View view) {
        // The activity must be attached here; all later lookups and setting reads depend on this
        // value.
        mContext = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
        layout_login = view.findViewById(R.id.layout_login);
        layout_un_login = view.findViewById(R.id.layout_un_login);
        CheckBox cb_night_mode = (CheckBox) view.findViewById(R.id.cb_night_mode);
        // The box shows the persisted night-mode setting; a click does not save it here but asks
        // MainActivity to switch modes.
        cb_night_mode.setChecked(SettingUtil.getNightMode(mContext));
        cb_night_mode.setOnClickListener(this);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        view.findViewById(R.id.tv_signin).setOnClickListener(this);
        view.findViewById(R.id.layout_clear).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.iv_qq_login).setOnClickListener(this);
        view.findViewById(R.id.iv_wx_login).setOnClickListener(this);
        view.findViewById(R.id.iv_sina_login).setOnClickListener(this);
        view.findViewById(R.id.tv_collection).setOnClickListener(this);
        view.findViewById(R.id.layout_my_comment).setOnClickListener(this);
        view.findViewById(R.id.layout_write_news).setOnClickListener(this);
        view.findViewById(R.id.layout_my_question).setOnClickListener(this);
        cbSaveCellular = (CheckBox) view.findViewById(R.id.cb_save_cellular);
        cbSaveCellular.setChecked(SettingUtil.getOnlyWifiLoadImg(mContext));
        cbSaveCellular.setOnClickListener(this);
        view.findViewById(R.id.tv_history).setOnClickListener(this);
        view.findViewById(R.id.layout_weibo_wechat).setOnClickListener(this);

        userName = (TextView) view.findViewById(R.id.userName);
        userName.setOnClickListener(this);
        // Initial header fill; the same check runs again in the UserEvent handler and in onResume,
        // so the header follows login changes made elsewhere.
        if (UserInfo.getLoginStatus(mContext)) {
            userName.setText(UserInfo.getNickName(mContext));
            Glide.with(mContext).load(UserInfo.getHeadUrl(mContext))
                    .placeholder(R.drawable.ic_default_avatar_man)
                    .into(ivAvatar);

        } else {
            userName.setText("登录注册");
        }
        // Must run after the views are assigned, because the handlers write to userName, ivAvatar
        // and scrollView.
        registerEvent();
        // The counted size arrives in a callback and is turned into a readable size string by
        // formatFileSize.
        SettingUtil.countDirSizeTask(result -> tv_cache_size.setText(SettingUtil.formatFileSize(result)));

    }

    /**
     * Both subscriptions are passed to saveForUnSubscribe, so the base fragment holds them for
     * release.
     */
    private void registerEvent() {
        saveForUnSubscribe(RxBus.getDefault().toObserverable(UserEvent.class).subscribe(new Action1<UserEvent>() {
            @Override
            public void call(UserEvent userEvent) {
                //判断登录和登出的状态
                if (userEvent.getUserEvent() == UserEvent.LOG_IN) {
                    // A third-party login with an empty stored mobile number opens the
                    // phone-binding screen; LoginActivity is closed after every LOG_IN, bound
                    // phone or not.
                    if (userEvent.isThree() && UserInfo.getMobile(mContext).isEmpty()) {
                        startActivity(new Intent(getActivity(), BindingPhoneActivity.class));
                    }
                    BaseAppManager.getInstance().finishSpecifyActivity(LoginActivity.class);
                } else if (userEvent.getUserEvent() == UserEvent.LOG_OUT) {
                    //退出的
                    IDSUtils.logoutIDSAccount(UserInfo.getCoSessionId(getActivity())).subscribe(new HttpSubscriber<String>() {
                        @Override
                        public void onNext(String responseStr) {
                            Log.i(TAG, "IDS logout " + IDSUtils.decryptIDSData(responseStr));
                            Gson gson = new GsonBuilder().create();
                            // The reply is decrypted, then parsed into an IDSLoginResponse; a null
                            // parse result takes the failure branch.
                            IDSLoginResponse idsLoginResponse = gson.fromJson(IDSUtils.decryptIDSData(responseStr),
                                    new TypeToken<IDSLoginResponse>() {
                                    }.getType());
                            // Codes 200 and 404 both count as a completed logout, e.g. a reply
                            // with code 404 still clears the local user; any other code shows the
                            // failure toast and leaves the user logged in.
                            if (idsLoginResponse != null && (idsLoginResponse.code.intValue() == 200 ||
                                    idsLoginResponse.code.intValue() == 404)) {
                                ToastUtil.getInstance().showToast("登出成功");
                                UserInfo.logout(getActivity());
                                //关掉个人中心和设置页面
                                BaseAppManager.getInstance().finishSpecifyActivity(PersonalInfoActivity.class, SettingActivity.class);
                                // Records a logout operation against an empty news item on the
                                // info page.
                                WMRecordUploadUtil.recordWMOperation(new TRSNewsItem(), WMRecordUploadUtil.ActionType.LogoutType, WMRecordUploadUtil.PageType.InfoPageType, null, null);
                            }else {
                                ToastUtil.getInstance().showToast("登出失败，请稍后再试");
                            }
                        }
                    });
                }
                //更新后要更新登录状态
                if (mContext != null && !mContext.isFinishing()) {
                    Glide.with(mContext).load(UserInfo.getHeadUrl(mContext))
                            .placeholder(R.drawable.ic_default_avatar_man)
                            .into(ivAvatar);
                }

                if (UserInfo.getLoginStatus(mContext)) {
                    userName.setText(UserInfo.getNickName(mContext));
                } else {
                    userName.setText("登录注册");
                }
            }
        }));
        // Lets MainActivity ask this tab to scroll smoothly to the top.
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe(
                scrollTopEvent -> scrollView.smoothScrollTo(0, 0));
        saveForUnSubscribe(mSubscription);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the tab is shown again, hideTopBar posts the event; while hidden, its isHidden
        // check stops the post.
        super.onHiddenChanged(hidden);
        hideTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar is hidden again on every resume, since another page may have shown it.
        hideTopBar();
        if (mContext != null && !mContext.isFinishing()) {
            Glide.with(mContext).load(UserInfo.getHeadUrl(mContext))
                    .placeholder(R.drawable.ic_default_avatar_man)
                    .into(ivAvatar);
        }
        if (UserInfo.getLoginStatus(mContext)) {
            userName.setText(UserInfo.getNickName(mContext));
        } else {
            userName.setText("登录注册");
        }
        // The logged-in and logged-out panels are swapped only here, so they update when the
        // fragment resumes.
        if (UserInfo.getLoginStatus(getActivity())) {
            layout_login.setVisibility(View.VISIBLE);
            layout_un_login.setVisibility(View.GONE);
        } else {
            layout_login.setVisibility(View.GONE);
            layout_un_login.setVisibility(View.VISIBLE);
        }
    }

    private void hideTopBar() {
        // Only a visible fragment posts, so a hidden tab does not hide the bar while another tab
        // is on screen.
        if (!isHidden()) {
            TopBarDisplayEvent event = new TopBarDisplayEvent();
            event.setShow(false);
            // The event asks the host for no top bar and full-screen content.
            event.setFullScreen(true);
            RxBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The QQ, WeChat and Sina buttons open LoginActivity with the matching KEY_THIRD_LOGIN
            // extra; tv_login opens it with no extra.
            case R.id.iv_qq_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_QQ);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_avatar:
            // Avatar and name share one handler: logged-in users go to their personal info, others
            // to login.
            case R.id.userName:
                //判断登录状态
                if (UserInfo.getLoginStatus(mContext)) {
                    Intent intentPerson = new Intent(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intentPerson);
                } else {
                    Intent userIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(userIntent);
                }
                break;
            case R.id.tv_login:
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_wx_login:
                Intent weixinIntent = new Intent(getActivity(), LoginActivity.class);
                weixinIntent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_WX);
                getActivity().startActivity(weixinIntent);
                break;
            case R.id.iv_sina_login:
                Intent sinaIntent = new Intent(getActivity(), LoginActivity.class);
                sinaIntent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_SINA);
                getActivity().startActivity(sinaIntent);
                break;
            case R.id.tv_collection:
                // Pages in the list area open inside NXCommonFragmentActivity, with the given
                // string as the page title.
                NXCommonFragmentActivity.showFragment(getActivity(), MyLocalFavoriteFragmentV2.class, "我的收藏");
                break;
            case R.id.tv_signin:
                // The daily sign-in page opens as a web page without comments.
                NXUtils.openWebWithoutComment(getActivity(), "签到", "http://app.signin.example/qd/index.html");
                break;
            case R.id.tv_history:
                NXCommonFragmentActivity.showFragment(getActivity(), MyHistoryFragmentV2.class, "阅读历史");
                break;
            case R.id.tv_setting:
                //设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(settingIntent);
                break;
            case R.id.layout_my_comment:
                NXCommonFragmentActivity.showFragment(getActivity(), MyCommentsFragment.class, "我的评论");
                break;
            case R.id.layout_my_question:
                NXCommonFragmentActivity.showFragment(getActivity(), MyQuestionListFragment.class, "我的提问");
                break;
            case R.id.layout_write_news:
                NXCommonFragmentActivity.showFragment(getActivity(), WriteNewsFragment.class, "我要报料");
                break;
            case R.id.layout_weibo_wechat:
                NXCommonFragmentActivity.showFragment(getActivity(), WechatWeiboFragment.class, "集团微博微信");
                break;
            case R.id.cb_save_cellular: //省流量开关
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // value to save.
                SettingUtil.setOnlyWifiLoadImg(mContext, cbSaveCellular.isChecked());
                break;
            case R.id.cb_night_mode: //切换夜间模式
                ((MainActivity) mContext).switchDayNightMode();
                break;
            case R.id.layout_clear: //清理缓存
                // After clearing, the label is set straight to "0B" in the callback rather than
                // counted again.
                SettingUtil.clearAppCache(() -> {
                    ToastUtil.getInstance().ok().showToast("清除成功");
                    tv_cache_size.setText("0B");
                });
                break;
        }
    }

}
