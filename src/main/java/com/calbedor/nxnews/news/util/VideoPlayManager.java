/*
 * Keeps one process-wide instance that listens on RxBus for play, pause and cancel events and
 * drives a single VideoPlayerView inside the given container. play tears down any earlier view
 * through stop, adds a new view and starts the item's media. stop removes the view but keeps
 * playingItem, while cancel also clears it. Playback started from a list row also ends when that
 * row leaves the window.
 */
package com.calbedor.nxnews.news.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * 视频播放管理：在列表项或详情页的视频容器中播放新闻视频，同一时间只播放一个。
 * 通过RxBus接收播放(PlayInViewEvent)、暂停(PlayPauseEvent)、取消(PlayCancleEvent)事件；
 * 应用启动时(NXApp)调用init()开始监听。
 */
public class VideoPlayManager {

    /**
     * Created only by init; getPlayingItem returns null until then.
     */
    private static VideoPlayManager instance;

    /**
     * Plays at most one video at a time; the lambda passed here does nothing.
     */
    private final VideoPlayerManager<MetaData> playerManager = new SingleVideoPlayerManager(metaData -> {
    });
    private NXNewsItem playingItem;
    private VideoPlayerView playerView;
    // 列表中播放时，视频所在的列表项容器；列表项离开窗口(滑出/页面关闭)时停止播放
    private View listContainer;
    /**
     * A single shared listener, so stop can remove exactly the one it added.
     */
    private final View.OnAttachStateChangeListener listDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching the row ends playback and clears playingItem.
            cancel();
        }
    };

    private VideoPlayManager() {
        RxBus.getDefault().toObserverable(PlayInViewEvent.class)
                .subscribe(event -> play(event.container, event.item, event.fromList));
        RxBus.getDefault().toObserverable(PlayPauseEvent.class).subscribe(event -> stop());
        RxBus.getDefault().toObserverable(PlayCancleEvent.class).subscribe(event -> cancel());
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new VideoPlayManager();
        }
    }

    /**
     * 正在播放(或暂停中)的新闻项，没有时为null
     */
    public static NXNewsItem getPlayingItem() {
        return instance == null ? null : instance.playingItem;
    }

    private void play(View container, NXNewsItem item, boolean fromList) {
        // Without a ViewGroup container or a media address, the event is ignored and any current
        // video keeps playing.
        if (item == null || TextUtils.isEmpty(item.getMedia()) || !(container instanceof ViewGroup)) {
            return;
        }
        // Removes the previous view and detach listener first, so only one player view exists at a
        // time.
        stop();
        playingItem = item;
        playerView = new VideoPlayerView(container.getContext());
        playerView.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }

            @Override
            public void onVideoPreparedMainThread() {
            }

            @Override
            public void onVideoCompletionMainThread() {
                // Completion and playback errors both end playback and forget the item.
                cancel();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
                cancel();
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
            }

            @Override
            public void onVideoStoppedMainThread() {
            }
        });
        ((ViewGroup) container).addView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fromList) {
            listContainer = container;
            // stop unregisters this listener, so a later detach of this row does not cancel a
            // newer video.
            container.addOnAttachStateChangeListener(listDetachListener);
        }
        playerManager.playNewVideo(null, playerView, item.getMedia());
    }

    /**
     * 停止播放并移除播放控件，保留正在播放的新闻项(暂停)
     */
    private void stop() {
        playerManager.stopAnyPlayback();
        if (listContainer != null) {
            listContainer.removeOnAttachStateChangeListener(listDetachListener);
            listContainer = null;
        }
        if (playerView != null) {
            // Skipped when the view no longer has a parent.
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView = null;
        }
    }

    private void cancel() {
        stop();
        playingItem = null;
    }

    /**
     * 在container(FrameLayout)中播放item的视频；fromList为true表示在列表项中播放
     */
    public static class PlayInViewEvent {
        private final View container;
        private final NXNewsItem item;
        private final boolean fromList;

        /**
         * Defaults fromList to false, so this playback is not tied to a row's attachment.
         */
        public PlayInViewEvent(View container, NXNewsItem item) {
            this(container, item, false);
        }

        public PlayInViewEvent(View container, NXNewsItem item, boolean fromList) {
            this.container = container;
            this.item = item;
            this.fromList = fromList;
        }
    }

    public static class PlayPauseEvent {
    }

    public static class PlayCancleEvent {
    }
}
