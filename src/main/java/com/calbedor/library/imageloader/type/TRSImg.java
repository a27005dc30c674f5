package com.calbedor.library.imageloader.type;

import android.widget.ImageView;

/**
 * One image load: url into imgView, with placeHolder shown meanwhile and on failure.
 * strategy 1 keeps the source in the disk cache too; other values cache the resized result only.
 */
public class TRSImg {
    public final String url;
    public final int placeHolder;
    public final ImageView imgView;
    public final int strategy;

    private TRSImg(Builder builder) {
        url = builder.url;
        placeHolder = builder.placeHolder;
        imgView = builder.imgView;
        strategy = builder.strategy;
    }

    public static class Builder {
        private String url;
        private int placeHolder;
        private ImageView imgView;
        private int strategy;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public Builder strategy(int strategy) {
            this.strategy = strategy;
            return this;
        }

        public TRSImg build() {
            return new TRSImg(this);
        }
    }
}
