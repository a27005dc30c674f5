/*
 * Shows a bottom popup where the user picks camera or gallery. Both routes go through GalleryUtil
 * with one shared result callback. That callback takes the first picture, compresses it if asked,
 * and passes a path or an error message to the caller's callback. The popup is built on the first
 * show and reused. Compression picks a power-of-two sample size so the picture fits maxWidth by
 * maxHeight. It then lowers JPEG quality in steps of 10 until the bytes fit maxKB, and writes the
 * file to the cache directory.
 */
package com.calbedor.nxnews.common.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calbedor.library.gallery.GalleryUtil;
import com.calbedor.nxnews.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Lets the user pick one picture, from the camera or the gallery, through a bottom popup. With
 * compression on, the picture is scaled down to fit the given size and saved as a JPEG of at most
 * the given kilobytes in the cache; the callback gets that file's path.
 */
public class ImageSelectedHelper {
    private Activity activity;
    private ImageSelectedCallBack callBack;
    /**
     * Compression is off by default. The limits below (1000 by 1000 pixels, 200 KB) apply only
     * after it is turned on.
     */
    private boolean needCompress = false;
    private int maxWidth = 1000;
    private int maxHeight = 1000;
    private int maxKB = 200;
    private PopupWindow popupWindow;

    public interface ImageSelectedCallBack {
        void onImageSelectedSuccess(String imagePath);

        void onImageSelectedFailure(String errorMsg);
    }

    public ImageSelectedHelper(Activity activity, ImageSelectedCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    /**
     * The limits are read when compress runs, so values set before a picture comes back apply to
     * that picture.
     */
    public void setCompressInfo(int maxWidth, int maxHeight, int maxKB) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxKB = maxKB;
    }

    public void showPopWindow() {
        // The popup is built once and reused. The transparent background together with
        // outside-touchable lets a tap outside close it.
        if (popupWindow == null) {
            View view = View.inflate(activity, R.layout.popu_image_select, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
                // The popup is closed before the picker opens, so it is not still showing on
                // return.
                popupWindow.dismiss();
                GalleryUtil.openCamera(activity, resultCallback);
            });
            view.findViewById(R.id.tv_gallery).setOnClickListener(v -> {
                popupWindow.dismiss();
                GalleryUtil.openGallery(activity, resultCallback, 1);
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> popupWindow.dismiss());
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private GalleryFinal.OnHanlderResultCallback resultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null or empty result is reported as a failure instead of passing on a null path.
            if (resultList == null || resultList.isEmpty()) {
                callBack.onImageSelectedFailure("没有选择图片");
                return;
            }
            // Only the first picture is used, even when several come back.
            String path = resultList.get(0).getPhotoPath();
            if (needCompress) {
                path = compress(path);
                if (path == null) {
                    callBack.onImageSelectedFailure("图片处理失败");
                    return;
                }
            }
            callBack.onImageSelectedSuccess(path);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            callBack.onImageSelectedFailure(errorMsg);
        }
    };

    /**
     * @return the compressed copy's path, or null when the picture cannot be read or written
     */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode reads the size without loading pixels. An unreadable file is
        // caught by the null check after the full decode.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Worked example: a 4000×3000 picture with 1000×1000 limits gives 4000/2 = 2000, then
        // 4000/4 = 1000 and 3000/4 = 750, so sample 4 decodes at 1000×750. The decoder rounds
        // other sample sizes down to a power of two, which is why the loop doubles.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Quality starts at 100 and drops by 10 on each pass, and reset clears the last attempt.
        // If 100, 90 and 80 are too big and 70 fits, the loop stops with the quality-70 bytes. If
        // nothing fits, the quality-10 attempt is kept even though it is over the limit.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKB * 1024 && quality > 0);
        // The name is time-stamped, so each call writes a new file in the cache directory.
        File file = new File(activity.getCacheDir(), "selected_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream. A write failure returns null, which the result
        // callback reports as a failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
