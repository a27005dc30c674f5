/*
 * Shows a video news item inside a 16:9 area sized from the screen width, with the item's cover
 * image and a play button. The item to play comes from the launching intent, which also turns on
 * auto-play, or else from whatever VideoPlayManager reports as playing. Playback is driven only by
 * RxBus events: play on click or resume, pause on a normal pause, and cancel when the page is
 * finishing. The finish flag set in finish() is what lets onPause choose cancel over pause.
 */
package com.calbedor.nxnews.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadNewsEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.util.VideoPlayManager;
import com.calbedor.tasdk.entity.ObjectType;
import com.calbedor.tasdk.entity.TRSOperationInfo;

import java.io.Serializable;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends NewsDetailActivity {
    public static String KEY_PLAY_ITEM = "key_play_item";
    protected NXNewsItem playItem;//正在播放的新闻项，可能为当前新闻项也可能不是

    protected ImageView iv_video;
    FrameLayout video_holder;

    private boolean autoPlayVideo = false;

    private boolean playPause = false;

    private TRSOperationInfo mOperationInfo;

    protected String imageUrl = null;

    protected boolean haveVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        video_holder = (FrameLayout) findViewById(R.id.video_holder);
        View videoLayout = findViewById(R.id.video_layout);
        // Height is 9/16 of the screen width, truncated; e.g. a 1080 px wide screen gives
        // 9.0*1080/16 = 607.5, so 607 px.
        int height = (int) (9.0 * getResources().getDisplayMetrics().widthPixels / 16);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.height = height;
        videoLayout.setLayoutParams(layoutParams);
        // An item passed in the intent means the caller wants it played, so autoPlayVideo is
        // raised for the first onResume.
        Serializable extraItem = getIntent().getSerializableExtra(KEY_PLAY_ITEM);
        if (extraItem != null) {
            playItem = (NXNewsItem) extraItem;
            autoPlayVideo = true;
        } else {
            playItem = VideoPlayManager.getPlayingItem();
        }
        // haveVideo is true only when there is a play item with a media URL. The cover is its
        // getImagesUrl(), or getImagesUrlIfExist(0) when that is empty.
        haveVideo = playItem!=null && !TextUtils.isEmpty(playItem.getMedia());
        imageUrl = playItem == null ? null : (TextUtils.isEmpty(playItem.getImagesUrl()) ? playItem.getImagesUrlIfExist(0) : playItem.getImagesUrl());
        Glide.with(this).load(imageUrl).into(iv_video);
        // The click posts a PlayInViewEvent carrying the holder frame and the item, so the event's
        // subscriber knows where to show the video; the listener is set even when the button is
        // hidden below.
        findViewById(R.id.iv_play).setOnClickListener(v -> RxBus.getDefault().post(new VideoPlayManager.PlayInViewEvent(video_holder, playItem)));
        if(!haveVideo){
            findViewById(R.id.iv_play).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_video_detail;
    }

    /**
     * Records the read against mItem, the page's news item, which can differ from playItem, tagged
     * as a video read on a detail page; it then records a ReadNewsEvent.
     */
    @Override
    protected void recordEvent() {
        //上传信息
        WMRecordUploadUtil.startRecordWMNews(mItem,
                WMRecordUploadUtil.ActionType.ReadType,
                WMRecordUploadUtil.PageType.DetailPageType,
                ObjectType.VideoType);
        RecordManager.recordEvent(new ReadNewsEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume plays when auto-play was asked for; clearing the flag means later
        // resumes replay only while VideoPlayManager still has a playing item.
        if (haveVideo && (VideoPlayManager.getPlayingItem() != null || autoPlayVideo)) {
            autoPlayVideo = false;
            RxBus.getDefault().post(new VideoPlayManager.PlayInViewEvent(video_holder, playItem));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //有视频时：页面结束则取消播放，否则暂停播放
        if(haveVideo){
            // finish() sets this flag before the pause that follows it, so a closing page cancels
            // playback while a backgrounded page only pauses.
            if (finish) {
                RxBus.getDefault().post(new VideoPlayManager.PlayCancleEvent());
            } else {
                RxBus.getDefault().post(new VideoPlayManager.PlayPauseEvent());
            }
        }
    }

    boolean finish = false;

    @Override
    public void finish() {
        finish = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
