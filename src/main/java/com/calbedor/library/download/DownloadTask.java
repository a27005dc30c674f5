/*
 * Downloads one URL through HttpService's DownloadApi and writes the body to savePath. The
 * constructor computes savePath from the URL's file name and the storage state. start subscribes
 * on the io scheduler with no other scheduler, so writing the file and posting the
 * DownloadFinishEvent run there. Subscribers receive this task and whether the download succeeded.
 */
package com.calbedor.library.download;

import android.os.Environment;
import android.util.Log;

import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpService;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.FileUtil;

import java.io.File;

import okhttp3.ResponseBody;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Streams one URL into the public Download dir (the app's files dir when no storage is mounted)
 * and posts a DownloadFinishEvent on RxBus when done.
 */
public class DownloadTask {
    private static final String TAG = "DownloadTask";
    private final int mType;
    public String mUrl;
    public String fileName;
    public String savePath;

    public DownloadTask(int type, String url) {
        mType = type;
        mUrl = url;
        fileName = AppUtil.getUrlFileName(url);
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : TRSApplication.app().getFilesDir();
        // The fields are set at construction, so savePath is known before start runs.
        savePath = new File(dir, fileName).getAbsolutePath();
    }

    public void start() {
        HttpService.getInstance().getService(DownloadApi.class).downloadFile(mUrl)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody body) {
                        try {
                            // A failed write deletes the partial file, so a later check of
                            // savePath does not find a truncated download.
                            FileUtil.writeFile(body.byteStream(), savePath, true);
                            finish(true);
                        } catch (Exception e) {
                            Log.e(TAG, "write " + savePath, e);
                            new File(savePath).delete();
                            finish(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "download " + mUrl, throwable);
                        // A request failure posts the same event with false.
                        finish(false);
                    }
                });
    }

    private void finish(boolean ok) {
        RxBus.getDefault().post(new DownloadFinishEvent(this, ok));
    }
}
