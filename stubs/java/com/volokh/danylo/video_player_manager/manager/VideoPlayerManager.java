// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): plays videos in views.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    /** Stops what plays, then plays videoUrl (a path or URL) in videoPlayerView. */
    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

    void stopAnyPlayback();
}
