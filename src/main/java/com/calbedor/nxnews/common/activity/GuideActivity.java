/*
 * Shows the guide layout once. Tapping the enter button saves the seen-guide flag under
 * SplashActivity's KEY_HAVE_GUIDE key. It then opens the screen for the first-level menu's type
 * and finishes, so back does not return to the guide.
 */
package com.calbedor.nxnews.common.activity;

import android.os.Bundle;

import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;

/**
 * 文件描述：首次启动的引导页，看过后进入主页面
 */
public class GuideActivity extends NXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_enter).setOnClickListener(v -> {
            SpUtil.putBoolean(this, SplashActivity.KEY_HAVE_GUIDE, true);
            TRSViewFactory.showActivity(this, TRSApplication.app().getFirstLevelMenu().getType());
            finish();
        });
    }

    @Override
    protected boolean canSwipeToFinish() {
        // Swipe-to-finish is turned off, so a swipe does not close the guide before the enter
        // button has saved the flag.
        return false;
    }
}
