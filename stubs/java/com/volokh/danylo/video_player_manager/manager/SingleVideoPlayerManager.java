// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): one video at a time.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {
    private final PlayerItemChangeListener itemChangeListener;
    private VideoPlayerView current;

    public SingleVideoPlayerManager(PlayerItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * Every step runs at once on the caller's thread. The library's manager queues these steps on
     * its own player thread.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        stopAnyPlayback();
        current = videoPlayerView;
        itemChangeListener.onPlayerItemChanged(currentItemMetaData);
        videoPlayerView.play(videoUrl);
    }

    @Override
    public void stopAnyPlayback() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }
}
