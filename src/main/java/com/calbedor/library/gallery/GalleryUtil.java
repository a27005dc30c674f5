package com.calbedor.library.gallery;

import android.content.Context;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * 图片选择/拍照 (GalleryFinal). The result reaches the callback with the picked photo paths; the request
 * codes tell gallery and camera apart. The context is the caller's screen; GalleryFinal needs none of it.
 */
public class GalleryUtil {
    public static final int REQUEST_CODE_GALLERY = 1001;
    public static final int REQUEST_CODE_CAMERA = 1002;

    /**
     * 头像: one photo from the gallery.
     */
    public static void openAvatarGallery(Context context, GalleryFinal.OnHanlderResultCallback callback) {
        openGallery(context, callback, 1);
    }

    /**
     * 头像: one photo from the camera.
     */
    public static void openAvatarCamera(Context context, GalleryFinal.OnHanlderResultCallback callback) {
        openCamera(context, callback);
    }

    public static void openCamera(Context context, GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, callback);
    }

    /**
     * @param maxCount at most this many photos
     */
    public static void openGallery(Context context, GalleryFinal.OnHanlderResultCallback callback, int maxCount) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, maxCount, callback);
    }
}
