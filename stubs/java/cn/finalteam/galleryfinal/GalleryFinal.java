// Stand-in for the GalleryFinal picture picker cn.finalteam.galleryfinal.GalleryFinal (not served by any
// registry). With no picker screen, the gallery picks the newest pictures on the device's storage (image
// files under the public Pictures and DCIM folders); the camera gives a new photo file, DCIM/GalleryFinal/
// IMG<time>.jpg, holding the newest such picture. The result reaches the callback on the main thread.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /**
     * Works without any earlier GalleryFinal.init call, unlike GalleryFinal, which must be
     * initialised with a configuration before its open methods are used.
     */
    public static void openGalleryMuti(final int requestCode, final int maxSize, final OnHanlderResultCallback callback) {
        new Thread(() -> {
            List<File> pictures = newestPictures();
            List<PhotoInfo> picked = new ArrayList<>();
            for (int i = 0; i < Math.min(maxSize, pictures.size()); i++) {
                picked.add(new PhotoInfo(pictures.get(i).getPath()));
            }
            if (pictures.isEmpty()) {
                fail(requestCode, "没有找到图片", callback);
            } else {
                succeed(requestCode, picked, callback);
            }
        }).start();
    }

    public static void openCamera(final int requestCode, final OnHanlderResultCallback callback) {
        new Thread(() -> {
            List<File> pictures = newestPictures();
            if (pictures.isEmpty()) {
                fail(requestCode, "拍照失败", callback);
                return;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GalleryFinal");
            File photo = new File(dir, "IMG" + System.currentTimeMillis() + ".jpg");
            try {
                dir.mkdirs();
                Files.copy(pictures.get(0).toPath(), photo.toPath());
            } catch (IOException e) {
                fail(requestCode, "拍照失败", callback);
                return;
            }
            succeed(requestCode, Collections.singletonList(new PhotoInfo(photo.getPath())), callback);
        }).start();
    }

    private static void succeed(int requestCode, List<PhotoInfo> photos, OnHanlderResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onHanlderSuccess(requestCode, photos));
    }

    private static void fail(int requestCode, String message, OnHanlderResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onHanlderFailure(requestCode, message));
    }

    private static List<File> newestPictures() {
        List<File> pictures = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return pictures;
    }

    private static void collect(File dir, List<File> pictures) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                collect(f, pictures);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp")) {
                pictures.add(f);
            }
        }
    }
}
