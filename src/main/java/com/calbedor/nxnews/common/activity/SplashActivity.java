/*
 * Shows the launch screen: an optional image or video ad with a circular countdown, then opens the
 * app's first-level screen. A missing guide flag sends the user to GuideActivity instead. Several
 * triggers call showMain: the countdown ending, the video completing, a tap on the countdown or a
 * tap on the ad. haveShowMain lets the main screen be started only once. When launched with
 * KEY_SHOW_ONCE set, showMain just closes the screen.
 */
package com.calbedor.nxnews.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.view.CircleProgressBar;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.bean.ADPage;
import com.calbedor.nxnews.common.util.ADManager;
import com.calbedor.nxnews.common.util.NXUtils;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * 文件描述：启动页面
 */
public class SplashActivity extends NXBaseActivity {

    private ImageView iv_ad;
    private VideoPlayerView vv_ad;
    private boolean justShow = false;
    public final static String KEY_SHOW_ONCE = "key_show_once";
    public final static String KEY_HAVE_GUIDE = "key_have_guide";
    /**
     * 5000 ms fits in a short, whose maximum is 32767. It is the countdown length when there is no
     * ad or the ad is an image.
     */
    private static final short SPLASH_SHOW_TIME = 5000;
    private CircleProgressBar circleProgressBar;
    private VideoPlayerManager playerManager = new SingleVideoPlayerManager(currentItemMetaData -> {
    });
    //是否加载过主页了
    boolean haveShowMain = false;
    private ADPage.ResponseBean.ADItem displayAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        boolean haveGuide = SpUtil.getBoolean(this, KEY_HAVE_GUIDE);
        // finish does not return from onCreate, so the rest of the method still runs after
        // GuideActivity is started.
        if (!haveGuide) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }

        setContentView(R.layout.activity_splash);
        justShow = getIntent().getBooleanExtra(KEY_SHOW_ONCE, false);

        circleProgressBar = (CircleProgressBar) findViewById(R.id.pb_splash);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        vv_ad = (VideoPlayerView) findViewById(R.id.vv_ad);
        vv_ad.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        // mProgressBar and circleProgressBar refer to the same R.id.pb_splash view.
        mProgressBar = (CircleProgressBar) findViewById(R.id.pb_splash);
        mProgressBar.setOnClickListener(v -> {
            mProgressBar.stop();
            showMain();
            finish();
        });
        mProgressBar.setOnEndListener(() -> showMain());
    }

    @Override
    protected boolean canSwipeToFinish() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen restarts the ad and its countdown.
        showAD();
    }

    private void showAD() {
        displayAD = ADManager.getNeedShowAD();

        if (displayAD != null) {
            if (displayAD.isVideo()) {
                showVideo();
            } else {
                showImage();
            }
            findViewById(R.id.layout_ad).setOnClickListener(v -> {
                // A tap does nothing when the ad has no link. Otherwise the main screen is started
                // first and the web page opens above it.
                if (displayAD != null && !TextUtils.isEmpty(displayAD.getAd_url())) {
                    showMain();
                    NXUtils.openWebWithoutComment(this, "", displayAD.getAd_url());
                    finish();
                }
            });
        } else {
            vv_ad.setVisibility(View.GONE);
            iv_ad.setVisibility(View.GONE);
            circleProgressBar.setDuration(SPLASH_SHOW_TIME);
            circleProgressBar.start();
        }
    }

    /**
     * 显示视频广告
     */
    private void showVideo() {
        iv_ad.setVisibility(View.GONE);
        vv_ad.setVisibility(View.VISIBLE);

        vv_ad.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {

            }

            @Override
            public void onVideoPreparedMainThread() {
                // The countdown waits until the video is prepared, so its length equals the
                // video's duration.
                int duration = vv_ad.getDuration();
                circleProgressBar.setDuration(duration);
                circleProgressBar.start();
            }

            @Override
            public void onVideoCompletionMainThread() {
                // This trigger and the countdown end can both fire. The haveShowMain guard starts
                // the main screen once.
                showMain();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {

            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {

            }

            @Override
            public void onVideoStoppedMainThread() {

            }
        });
        playerManager.playNewVideo(null, vv_ad, displayAD.getPath());
    }

    /**
     * 显示图片广告
     */
    private void showImage() {
        vv_ad.setVisibility(View.GONE);
        iv_ad.setVisibility(View.VISIBLE);
        circleProgressBar.setDuration(SPLASH_SHOW_TIME);
        // The 5 s count starts before Glide has loaded the image, so load time uses part of it.
        circleProgressBar.start();
        Glide.with(this).load(displayAD.getUrl()).into(iv_ad);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video playback whenever the screen leaves the foreground.
        playerManager.stopAnyPlayback();
    }

    private CircleProgressBar mProgressBar;

    protected void showMain() {
        // Opened only for display, the screen just closes and returns to whoever launched it.
        if (justShow) {
            finish();
        } else if (!haveShowMain) {
            // The flag is set before the activity is started, so any later trigger falls through
            // without starting it again.
            haveShowMain = true;
            TRSViewFactory.showActivity(this, TRSApplication.app().getFirstLevelMenu().getType());
            finish();
        }
    }

}
