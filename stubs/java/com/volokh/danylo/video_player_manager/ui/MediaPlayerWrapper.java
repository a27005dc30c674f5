// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): wraps one
// android.media.MediaPlayer and reports its events to listeners. It is made on the main thread, so the
// player's events arrive there.
package com.volokh.danylo.video_player_manager.ui;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }

    private final MediaPlayer player = new MediaPlayer();
    private final List<MainThreadMediaPlayerListener> listeners;
    private final MediaPlayer.OnVideoSizeChangedListener sizeListener;
    private boolean prepared;

    MediaPlayerWrapper(List<MainThreadMediaPlayerListener> listeners, MediaPlayer.OnVideoSizeChangedListener sizeListener) {
        this.listeners = listeners;
        this.sizeListener = sizeListener;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    /** Prepares path (a file path or URL) and starts it once prepared; a source that can't be read is an error. */
    void play(String path) {
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** In ms; 0 until prepared. */
    int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    void stopAndRelease() {
        if (prepared) player.stop();
        prepared = false;
        player.release();
        for (MainThreadMediaPlayerListener l : listeners) l.onVideoStoppedMainThread();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback starts as soon as the player is prepared. In the library, the manager starts it
        // with a separate step after preparing.
        mp.start();
        for (MainThreadMediaPlayerListener l : listeners) l.onVideoPreparedMainThread();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (MainThreadMediaPlayerListener l : listeners) l.onVideoCompletionMainThread();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        for (MainThreadMediaPlayerListener l : listeners) l.onErrorMainThread(what, extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (MainThreadMediaPlayerListener l : listeners) l.onBufferingUpdateMainThread(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        sizeListener.onVideoSizeChanged(mp, width, height);
        for (MainThreadMediaPlayerListener l : listeners) l.onVideoSizeChangedMainThread(width, height);
    }
}
