/*
 * Builds the personal tab: settings toggles, login entry points and menu rows all share one click
 * handler, and the header shows the user's nickname, avatar and total points. Login state is read
 * from UserInfo in initView, again on every resume, and whenever a UserEvent arrives on RxBus. A
 * LOG_OUT event sends an IDS logout request and clears the local login only after the decrypted
 * reply parses with code 200 or 404. Subscriptions are handed to saveForUnSubscribe or
 * mCompositeSubscription. initView has to run first, because registerEvent and onResume use the
 * views and the mContext it sets.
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
import com.calbedor.nxnews.common.recorde.impl.jf.AddPoint;
import com.calbedor.nxnews.common.recorde.impl.jf.PointUtil;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.mine.comm.WriteNewsFragment;
import com.calbedor.nxnews.mine.fragment.InvitationFragment;
import com.calbedor.nxnews.mine.fragment.MakePointDialogFragment;
import com.calbedor.nxnews.mine.fragment.MyCommentsFragment;
import com.calbedor.nxnews.mine.fragment.MyHistoryFragmentV2;
import com.calbedor.nxnews.mine.fragment.MyLocalFavoriteFragmentV2;
import com.calbedor.nxnews.mine.fragment.PointRecordFragment;
import com.calbedor.nxnews.mine.ids.IDSLoginResponse;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.mine.personal.BindingPhoneActivity;
import com.calbedor.nxnews.mine.personal.PersonalInfoActivity;
import com.calbedor.nxnews.mine.ww.WechatWeiboFragment;
import com.calbedor.nxnews.news.fragment.politics.MyQuestionListFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineFragment extends TRSFragment implements View.OnClickListener {
    public static final String TAG = MineFragment.class.getSimpleName();
    private ImageView ivAvatar;
    /**
     * 显示昵称 当前为登录之后显示 id登录之后显示userName 三方登录之后显示上次用户设置的nickName
     */
    private TextView userName;
    private CheckBox cbSaveCellular;
    /**
     * Host activity captured in initView; the event handlers, onResume and onClick all read login
     * data and settings through it.
     */
    private Activity mContext;
    private TextView tv_cache_size;
    private ScrollView scrollView;
    /**
     * layout_login and layout_un_login are alternatives; onResume makes exactly one of them
     * visible according to the login status.
     */
    private View layout_login;
    private View layout_un_login;
    /**
     * Filled by the point record request in onResume and refetched on each AddPoint event.
     */
    private TextView tv_total_point;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_fragment_mine_v2;
    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
        layout_login = view.findViewById(R.id.layout_login);
        layout_un_login = view.findViewById(R.id.layout_un_login);

        CheckBox cbNightMode = (CheckBox) view.findViewById(R.id.cb_night_mode);
        // The initial checkbox states mirror stored settings; onClick writes the new state back or
        // switches the day/night mode.
        cbNightMode.setChecked(SettingUtil.getNightMode(mContext));
        cbNightMode.setOnClickListener(this);

        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        tv_total_point = (TextView) $(R.id.tv_total_point);

        view.findViewById(R.id.tv_signin).setOnClickListener(this);
        view.findViewById(R.id.layout_clear).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);

        view.findViewById(R.id.iv_qq_login).setOnClickListener(this);
        view.findViewById(R.id.iv_wx_login).setOnClickListener(this);
        view.findViewById(R.id.iv_sina_login).setOnClickListener(this);

        // 我的收藏
        view.findViewById(R.id.tv_collection).setOnClickListener(this);
        // 邀请码
        view.findViewById(R.id.layout_invitation).setOnClickListener(this);
        // 我的评论
        view.findViewById(R.id.layout_my_comment).setOnClickListener(this);
        // 我要投稿
        view.findViewById(R.id.layout_write_news).setOnClickListener(this);
        // 我的提问
        view.findViewById(R.id.layout_my_question).setOnClickListener(this);
        // 做任务提交经验值
        view.findViewById(R.id.tv_make_point).setOnClickListener(this);





        cbSaveCellular = (CheckBox) view.findViewById(R.id.cb_save_cellular);
        cbSaveCellular.setChecked(SettingUtil.getOnlyWifiLoadImg(mContext));
        cbSaveCellular.setOnClickListener(this);

        view.findViewById(R.id.tv_history).setOnClickListener(this);
        //集团微博微信
        view.findViewById(R.id.layout_weibo_wechat).setOnClickListener(this);

        userName = (TextView) view.findViewById(R.id.userName);
        userName.setOnClickListener(this);

        // When the user is logged out, the name label doubles as the login entry: it shows the
        // register prompt, and its click opens LoginActivity.
        if (UserInfo.getLoginStatus(mContext)) {
            userName.setText(UserInfo.getNickName(mContext));
            Glide.with(mContext).load(UserInfo.getHeadUrl(mContext)).placeholder(R.drawable.ic_default_avatar_man).into(ivAvatar);
        } else {
            userName.setText("登录注册");
        }

        $(R.id.tv_total_point).setOnClickListener(this);

        // The bus listeners here are registered once per view creation, while the point
        // subscriptions in onResume are created again on every resume.
        registerEvent();
        // The cache size is computed by a task and formatted on arrival; clearing the cache resets
        // the label to "0B" without recounting.
        SettingUtil.countDirSizeTask(result -> tv_cache_size.setText(SettingUtil.formatFileSize(result)));
    }

    /**
     * Listens for login changes and for scroll-to-top requests. Both subscriptions are saved so
     * they can be released together with the fragment.
     */
    private void registerEvent() {
        saveForUnSubscribe(RxBus.getDefault().toObserverable(UserEvent.class).subscribe(new Action1<UserEvent>() {
            @Override
            public void call(UserEvent userEvent) {
                if (userEvent.getUserEvent() == UserEvent.LOG_IN) {
                    // 绑定
                    if (userEvent.isThree() && UserInfo.getMobile(mContext).isEmpty()) {
                        startActivity(new Intent(getActivity(), BindingPhoneActivity.class));
                    }
                    BaseAppManager.getInstance().finishSpecifyActivity(LoginActivity.class);
                } else if (userEvent.getUserEvent() == UserEvent.LOG_OUT) {

                    // 登出
                    IDSUtils.logoutIDSAccount(UserInfo.getCoSessionId(getActivity()))
                            .subscribe(new HttpSubscriber<String>() {
                                @Override
                                public void onNext(String responseStr) {
                                    Log.i(TAG, "IDS logout " + IDSUtils.decryptIDSData(responseStr));
                                    Gson gson = new GsonBuilder().create();
                                    IDSLoginResponse idsLoginResponse = gson.fromJson(
                                            IDSUtils.decryptIDSData(responseStr), new TypeToken<IDSLoginResponse>() {
                                            }.getType());
                                    // 登出成功
                                    if (idsLoginResponse != null && (idsLoginResponse.code == 200 || idsLoginResponse.code == 404)) {
                                        ToastUtil.getInstance().showToast("登出成功");
                                        UserInfo.logout(getActivity());
                                        // Profile and settings screens show data of the logged-in
                                        // user, so they are closed once the local logout is done.
                                        BaseAppManager.getInstance().finishSpecifyActivity(PersonalInfoActivity.class, SettingActivity.class);

                                        WMRecordUploadUtil.recordWMOperation(new TRSNewsItem(), WMRecordUploadUtil
                                                .ActionType.LogoutType, WMRecordUploadUtil.PageType.InfoPageType, null, null);

                                    } else {
                                        ToastUtil.getInstance().showToast("登出失败，请稍后再试");
                                    }
                                }
                            });
                }
                // This refresh runs for every UserEvent value, not only LOG_IN and LOG_OUT; the
                // finishing check keeps Glide from loading into a closing activity.
                if (mContext != null && !mContext.isFinishing()) {
                    Glide.with(mContext).load(UserInfo.getHeadUrl(mContext))
                            .placeholder(R.drawable.ic_default_avatar_man).into(ivAvatar);
                }
                if (UserInfo.getLoginStatus(mContext)) {
                    userName.setText(UserInfo.getNickName(mContext));
                } else {
                    userName.setText("登录注册");
                }
            }
        }));

        // A scroll-to-top event posted for MainActivity brings the scroll view back to its start.
        mSubscription = RxBus.getDefault().toObserverable(MainActivity.ScrollTopEvent.class).subscribe((MainActivity.ScrollTopEvent scrollTopEvent) -> scrollView.smoothScrollTo(0, 0));
        saveForUnSubscribe(mSubscription);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing the tab re-applies the full-screen, no-top-bar state that other tabs may have
        // changed.
        hideTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideTopBar();
        // Reloaded on each resume because the avatar can change in PersonalInfoActivity;
        // dontAnimate avoids a fade each time the tab returns.
        if (mContext != null && !mContext.isFinishing()) {
            Glide.with(mContext).load(UserInfo.getHeadUrl(mContext)).placeholder(R.drawable.ic_default_avatar_man).dontAnimate().into(ivAvatar);
        }
        if (UserInfo.getLoginStatus(mContext)) {
            userName.setText(UserInfo.getNickName(mContext));
        } else {
            userName.setText("登录注册");
        }

        // The panel choice uses the same login flag as the name label, so the two always agree
        // after a resume.
        if (UserInfo.getLoginStatus(getActivity())) {
            layout_login.setVisibility(View.VISIBLE);
            layout_un_login.setVisibility(View.GONE);
        } else {
            layout_login.setVisibility(View.GONE);
            layout_un_login.setVisibility(View.VISIBLE);
        }


        // The total points are fetched on the io scheduler and shown on the main thread. A failure
        // only prints the stack trace and leaves the previous text in place.
        Subscription subscription = PointUtil.getPointRecord().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // The empty-string concatenation turns the total into text before setting
                        // it.
                        tv_total_point.setText("" + result.getDatas().getTotalPoint());
                    }
                }, throwable ->
                        throwable.printStackTrace()
                );

        // Each AddPoint event refetches the whole point record instead of adding to the shown
        // value locally.
        Subscription addPointSubscription = RxBus.getDefault().toObserverable(AddPoint.class)
                .subscribe(addPoint -> PointUtil.getPointRecord().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result.isSuccess()) {
                                tv_total_point.setText("" + result.getDatas().getTotalPoint());
                            }
                        }, throwable ->
                                throwable.printStackTrace()
                        ));

        // Both subscriptions are made anew on every resume, so they go into the composite
        // subscription instead of being kept in fields.
        mCompositeSubscription.add(subscription);
        mCompositeSubscription.add(addPointSubscription);
    }

    /**
     * Only the fragment that is currently shown posts the event. This keeps a hidden instance from
     * forcing the top bar away while another tab is visible.
     */
    private void hideTopBar() {
        if (!isHidden()) {
            TopBarDisplayEvent topBarDisplayEvent = new TopBarDisplayEvent();
            topBarDisplayEvent.setShow(false);
            topBarDisplayEvent.setFullScreen(true);
            RxBus.getDefault().post(topBarDisplayEvent);
        }

    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view registered in initView; ids without a case are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_qq_login:
                Intent qq_intent = new Intent(getActivity(), LoginActivity.class);
                // The extra tells LoginActivity which third-party login to start; the plain login
                // entries send no extra.
                qq_intent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_QQ);
                getActivity().startActivity(qq_intent);
                break;
            // The name label and the avatar fall through to one branch: profile when logged in,
            // login screen otherwise.
            case R.id.userName:
            case R.id.iv_avatar:
                if (UserInfo.getLoginStatus(mContext)) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }
                break;
            case R.id.tv_login:
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_wx_login:
                Intent wx_intent = new Intent(getActivity(), LoginActivity.class);
                wx_intent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_WX);
                getActivity().startActivity(wx_intent);
                break;
            case R.id.iv_sina_login:
                Intent sina_intent = new Intent(getActivity(), LoginActivity.class);
                sina_intent.putExtra(LoginActivity.KEY_THIRD_LOGIN, LoginActivity.THIRD_SINA);
                getActivity().startActivity(sina_intent);
                break;
            case R.id.tv_collection: // 我收藏的列表
                NXCommonFragmentActivity.showFragment(getActivity(), MyLocalFavoriteFragmentV2.class, "我的收藏");
                break;
            case R.id.tv_signin:// 今日签到
                NXUtils.openWebWithoutComment(getActivity(), "签到", "http://app.portal.example/qd/index.html");
                break;
            case R.id.tv_history: // 历史记录
                NXCommonFragmentActivity.showFragment(getActivity(), MyHistoryFragmentV2.class, "阅读历史");
                break;
            case R.id.tv_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(settingIntent);
                break;
            case R.id.layout_my_comment:
                // 我的评论
                NXCommonFragmentActivity.showFragment(getActivity(), MyCommentsFragment.class, "我的评论");
                break;
            case R.id.layout_my_question://我的提问
                NXCommonFragmentActivity.showFragment(getActivity(), MyQuestionListFragment.class, "我的提问");
                break;
            case R.id.layout_write_news:
                // 我要报料
                NXCommonFragmentActivity.showFragment(getActivity(), WriteNewsFragment.class, "我要报料");
                break;
            case R.id.layout_weibo_wechat:
                // 集团微博微信
                NXCommonFragmentActivity.showFragment(getActivity(), WechatWeiboFragment.class, "集团微博微信");
                break;
            case R.id.cb_save_cellular:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new value to store.
                SettingUtil.setOnlyWifiLoadImg(mContext, cbSaveCellular.isChecked());
                break;
            case R.id.cb_night_mode:
                ((MainActivity) mContext).switchDayNightMode();
                break;
            case R.id.layout_clear:// 清除缓存
                // The callback shows the toast and sets the label to "0B" instead of counting the
                // directory again.
                SettingUtil.clearAppCache(() -> {
                    ToastUtil.getInstance().ok().showToast("清除成功");
                    tv_cache_size.setText("0B");
                });
                break;
            case R.id.layout_invitation:
                // 邀请码激活
                NXCommonFragmentActivity.showFragment(getActivity(), true, InvitationFragment.class, "");
                break;
            case R.id.tv_total_point:
                // 积分记录
                NXCommonFragmentActivity.showFragment(getActivity(), true, PointRecordFragment.class, "");
                break;
            case R.id.tv_make_point:
                // 完成积分任务
                new MakePointDialogFragment().show(getChildFragmentManager(), "");
                break;
        }
    }
}
