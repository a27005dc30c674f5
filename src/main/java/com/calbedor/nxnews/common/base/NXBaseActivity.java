/*
 * Base for the app's activities: it applies the saved day/night setting, adds a full-screen black
 * mask whose alpha dims the page, and enables swipe-back through SwipeBackActivityHelper when the
 * decor view allows it. A back-press handler can be taken over by posting a
 * RegisterBackPressedHandlerEvent on RxBus. onCreate must set the night mode before
 * super.onCreate. The mask exists only after the first onResume, so setAlpha depends on that
 * order. Instances are registered with BaseAppManager on create and removed on finish. Switching
 * mode flips the setting and restarts the activity with the same intent.
 */
package com.calbedor.nxnews.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.library.activity.TRSFragmentActivity;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.SettingUtil;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 统一处理Activity的一些东西，如白天黑夜模式，亮度调节等
 *
 */
public class NXBaseActivity extends TRSFragmentActivity implements SwipeBackActivityBase {

    /**
     * Replaced each time a RegisterBackPressedHandlerEvent arrives, so the most recent
     * registration wins.
     */
    protected BackPressedHandler backPressdHandler;//用于处理返回键

    private boolean haveSetMaskView;

    View nightView;//夜间模式的蒙层

    /**
     * Set by initDayNightMode and used once in the first onResume to pick the 0.8 mask factor.
     */
    boolean needSetNightView = false;//第一次启动是需要将其设置成夜间模式

    /**
     * Raised only by switchDayNightMode just before reload, so isDestroyForModeChange can tell a
     * mode restart from a normal close.
     */
    private boolean destroyForModeChange = false;

    private SwipeBackActivityHelper mHelper;

    /**
     * Cleared by finishAfterTransition so that finish() keeps the transition instead of forcing no
     * animation.
     */
    boolean cancelAnimation = true;

    /**
     * Unsubscribed in onDestroy, so subscriptions added here end with the activity.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        /**
         * 设置本次启动的模式
         */
        initDayNightMode();
        // The matching removeActivity happens in finish().
        BaseAppManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        if (canSwipeToFinish()) {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
            mHelper.getSwipeBackLayout().setScrimColor(Color.TRANSPARENT);
        }
        registerEventHandler();
    }

    @Override
    public void finishAfterTransition() {
        cancelAnimation = false;
        super.finishAfterTransition();
    }

    /**
     * 申请返回键的处理权
     */
    protected void registerEventHandler(){
        // The subscription is kept so that onDestroy can unsubscribe it.
        mSubscription = RxBus.getDefault().toObserverable(
                RegisterBackPressedHandlerEvent.class
        ).subscribe(registerBackPressedHandlerEvent -> {
            backPressdHandler = registerBackPressedHandlerEvent.backPressedHandler;
        });
    }

    @Override
    public void onBackPressed() {
        // The default back action runs when no handler is registered or when the handler returns
        // false.
        if (backPressdHandler == null || !backPressdHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 返回键处理者
     */
    public interface BackPressedHandler {
        /**
         * @return true->已处理，不再执行默认的返回操作
         *           false->继续执行默认的返回操作
         */
        boolean onBackPressed();
    }

    public static class RegisterBackPressedHandlerEvent{
        BackPressedHandler backPressedHandler;

        public RegisterBackPressedHandlerEvent(BackPressedHandler backPressedHandler) {
            this.backPressedHandler = backPressedHandler;
        }
    }

    /**
     * Carries no data; the event's type is the whole message.
     */
    public static class UnRegisterBackPressedHandlerEvent{

    }

    public static class KeyBackPressEvent{

    }

    @Override
    protected <T extends View> T $(int id) {
        return (T) this.findViewById(id);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition(0, 0) right after super.finish() removes the exit
        // animation unless finishAfterTransition cleared cancelAnimation.
        super.finish();
        BaseAppManager.getInstance().removeActivity(this);
        if (cancelAnimation) {
            overridePendingTransition(0, 0); //取消过渡动画
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mCompositeSubscription.unsubscribe();
    }

    /**
     * 标识界面是否因为模式切换而销毁
     *
     * @return
     */
    public boolean isDestroyForModeChange() {
        return destroyForModeChange;
    }

    protected boolean canSwipeToFinish() {
        // Returns true when the decor view and its first child both cast to ViewGroup; any
        // exception gives false, and then no helper is created and onPostCreate skips it.
        boolean result = false;
        try {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            ViewGroup childView = (ViewGroup) rootView.getChildAt(0);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 拦截调用转发给SwipeBackLayout处理
     * @param id
     * @return
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // Views not found in the window are looked up through the swipe-back helper, which exists
        // only if canSwipeToFinish was true in onCreate.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return (T) v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Needs mHelper, so this and the swipe methods below need canSwipeToFinish to have been
        // true in onCreate.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows through while this
        // one slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 在setContentView()执行之后调用SwipeBackLayout的启用方法
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (canSwipeToFinish()) {
            mHelper.onPostCreate();
        }
    }

    /**
     * 设置本次白天黑夜模式
     */
    private void initDayNightMode() {
        if (SettingUtil.getNightMode(this)) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            needSetNightView = true;
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The mask is added once per instance, on top of the decor view's children, with
        // MATCH_PARENT so it covers the whole window.
        if (!haveSetMaskView) {
            //获取Activity的最顶层View
            nightView = new View(this);
            nightView.setBackgroundColor(Color.parseColor("#000000"));
            nightView.setClickable(false);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // 一定要给MaskView设置足够大的值，这是设置深色背景的的关键
            nightView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decorView.addView(nightView);
            haveSetMaskView = true;
            // Night mode uses a factor of 0.8, which leaves a visible dark mask; day mode uses 1,
            // which leaves it fully transparent.
            if (needSetNightView) {
                defaultAlph = 0.8f;
                needSetNightView = false;
            } else {
                defaultAlph = 1;
            }
            /**
             * 该处会在生成Activity的时候执行一次，就是要需要将透明度置为1，不然会出现蒙层
             */
            setAlpha(1);
        }
    }

    private float defaultAlph = 1;

    public void setAlpha(float alpha) {
        // Mask alpha falls as alpha rises; e.g. defaultAlph 0.8 and alpha 0.5 give 255 -
        // (int)102.0 = 153.
        int colorAlpha = 255 - (int) (defaultAlph * alpha * 255);
        int newColor = Color.argb(colorAlpha, 0, 0, 0);
        nightView.setBackgroundColor(newColor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 重载本页面
     */
    public void reload() {
        // Finishes and restarts this same intent with animations off, so a new instance runs
        // initDayNightMode again.
        Intent intent = getIntent();
        overridePendingTransition(0, 0); //入场动画
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0); //退场动画
        startActivity(intent);
    }

    /**
     * 切换页面的白天黑夜模式
     */
    public void switchDayNightMode() {
        // The local mode is flipped from the saved setting, and the setting is then inverted to
        // match before the restart.
        if (SettingUtil.getNightMode(this)) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        SettingUtil.setNightMode(this, !SettingUtil.getNightMode(this));
        destroyForModeChange = true;
        reload();
    }

    /**
     * 设置窗口亮度
     *
     * @param alpha
     */
    protected void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole window, unlike setAlpha, which only tints the mask view.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
}
