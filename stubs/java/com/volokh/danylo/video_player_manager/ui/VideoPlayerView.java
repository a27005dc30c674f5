// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): the view a video plays in,
// through a MediaPlayerWrapper drawing on this TextureView's surface once it is there.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends ScalableTextureView implements TextureView.SurfaceTextureListener {
    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners = new ArrayList<>();
    private MediaPlayerWrapper player;
    private Surface surface;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    /** In ms; 0 until the video is prepared. */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /** Used by the player manager. */
    public void play(String path) {
        stopPlayback();
        player = new MediaPlayerWrapper(listeners, (mp, width, height) -> setContentSize(width, height));
        if (surface != null) player.setSurface(surface);
        player.play(path);
    }

    /** Used by the player manager. */
    public void stopPlayback() {
        if (player != null) {
            player.stopAndRelease();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
