// Stand-in for video-player-manager (com.volokh.danylo.video_player_manager): a TextureView that scales
// the video it shows by its ScaleType.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class ScalableTextureView extends TextureView {

    public enum ScaleType {
        /** Fills the view, keeping the video's proportions; what overflows is cut off evenly. */
        CENTER_CROP
    }

    private ScaleType scaleType;
    private int contentWidth;
    private int contentHeight;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTextureViewSize();
    }

    void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        updateTextureViewSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTextureViewSize();
    }

    private void updateTextureViewSize() {
        int w = getWidth();
        int h = getHeight();
        if (scaleType != ScaleType.CENTER_CROP || contentWidth == 0 || contentHeight == 0 || w == 0 || h == 0) return;
        // the texture is stretched to the view; scale it back to the video's proportions, covering the view
        float scale = Math.max((float) w / contentWidth, (float) h / contentHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(contentWidth * scale / w, contentHeight * scale / h, w / 2f, h / 2f);
        setTransform(matrix);
    }
}
