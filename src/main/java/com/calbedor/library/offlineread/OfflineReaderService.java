/*
 * Saves pages for offline reading by loading each one in a WebView the service creates and then
 * downloading the resources the page requested. A run takes its page URLs from the start intent,
 * or from OfflineHelper over the bus when none are given. Pages load one after another. When a
 * page finishes, its OfflineTask downloads the resources recorded during its load while the next
 * page starts. A page ends as a success when its task reports finish, or as a failure on its first
 * load error. An ongoing notification shows the share of pages done until the run completes or is
 * cancelled from its button.
 */
package com.calbedor.library.offlineread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.calbedor.library.R;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OfflineReaderService extends Service {
    /**
     * Intent extra key for an ArrayList of page URLs to save; without it the URLs come from the
     * visible channels.
     */
    public static String HTML_URL_LIST = "HtmlUrlList";
    /**
     * Subdirectory of the app cache dir, used as both the WebView database path and the app cache
     * path.
     */
    private static final String APP_CACHE_DIRNAME = "/WebCache";
    /**
     * 30 MB cap on the WebView app cache.
     */
    private static final int MAX_SIZE = 30 * 1024 * 1024;
    private WebView mWebView;
    /**
     * Intent extra key whose int value selects the command; it reads as 0 when absent, which means
     * start a run.
     */
    private static String ACTION = "OFFLINE_ACTION";
    private static int ACTION_CANCEL = 1;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Maps each page URL to the OfflineTask that collects and downloads that page's resources; a
     * page removed here on error is no longer found on finish.
     */
    private HashMap<String, OfflineTask> mTaskMap;
    private boolean isRunning = false;
    /**
     * Page counts: mTotal is the size of the URL list, and the run ends once mSuccess plus mFailed
     * reaches it.
     */
    private int mTotal = 0;
    private int mFailed = 0;
    private int mSuccess = 0;
    /**
     * Index in mHtmlUrlList of the page now loading; every WebView callback uses it to find the
     * current task.
     */
    private int mCurrentHtmlUrlIndex = 0;
    private List<String> mHtmlUrlList;
    private Subscription mFetchSubscription;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent carrying ACTION_CANCEL stops everything. Any other start begins a run unless
        // one is already active. A sticky restart brings no intent and starts a run over the
        // visible channels.
        if (intent == null) intent = new Intent();
        int action = intent.getIntExtra(ACTION, 0);
        if (action == ACTION_CANCEL) {
            // Notification 10000 is the progress notification; nulling the manager keeps later
            // progress updates from posting it again.
            if (mNotificationManager != null){
                mNotificationManager.cancel(10000);
                mNotificationManager = null;
            }
            cancel();
            stopSelf();
        }else{
            if (!isRunning) {
                isRunning = true;
                mTaskMap = new HashMap<>();
                // May be null; initWebView then asks OfflineHelper for the URLs.
                mHtmlUrlList = intent.getStringArrayListExtra(HTML_URL_LIST);
                initWebView();
            }else{
                ToastUtil.getInstance().showToast("离线任务正在进行中...");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops listening for the helper's URL list, so a late event cannot start loading after
        // shutdown.
        if (mFetchSubscription != null) mFetchSubscription.unsubscribe();
        mWebView.destroy();
        mWebView = null;
        isRunning = false;
        mNotificationManager = null;
    }

    private void initWebView(){
        // Guard so the WebView and notification are built once per service instance.
        if (mWebView == null) {
            mWebView = new WebView(this);
            setWebViewConfig();
            // Must come before any page load, since updateProgress writes into mNotification.
            createNotification();
            if (mHtmlUrlList == null || mHtmlUrlList.size() <= 0) {
                // Subscribed before the helper starts, so its event (posted at once when no
                // channel is visible) is not missed.
                mFetchSubscription = RxBus.getDefault().toObserverable(FetchHtmlUrlFinishEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FetchHtmlUrlFinishEvent>() {
                            @Override
                            public void call(FetchHtmlUrlFinishEvent event) {
                                // Delivered on the main thread, where the WebView was created and
                                // must be driven.
                                mHtmlUrlList = event.list;
                                createLoadResourceTask();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                OfflineHelper helper = new OfflineHelper();
                helper.getHtmlUrl();
            }else{
                createLoadResourceTask();
            }
        }
    }

    private void createLoadResourceTask(){
        // With an empty list the service stops at once without loading anything.
        mTotal = mHtmlUrlList.size();
        Log.v("OfflineRead", "mTotal: " + String.valueOf(mTotal));
        if (mTotal > 0){
            // Loads the page at mCurrentHtmlUrlIndex, which is 0 on a fresh run; onPageFinished
            // moves on to the later pages.
            startSearchResourceUrl(mHtmlUrlList.get(mCurrentHtmlUrlIndex));
        }else{
            stopSelf();
        }
    }
    private void startSearchResourceUrl(String htmlUrl){
            OfflineTask task = new OfflineTask(htmlUrl);
            task.setOfflineTaskListener(mTaskListener);
            // Tasks are keyed by page URL. Lookups use the page being loaded, so a page that
            // redirects still finds its task.
            mTaskMap.put(htmlUrl, task);
            if (mWebView != null){
                mWebView.loadUrl(htmlUrl);
            }
    }

    private OfflineTask.OfflineTaskListener mTaskListener = new OfflineTask.OfflineTaskListener() {
        @Override
        public void onFinish(String url) {
            // A page counts as a success when its task reports finish, even if some of its
            // resources failed to download.
            mSuccess ++;
            updateProgress();
        }
        @Override
        public void onError(String url) {

        }
    };

    private void setWebViewConfig() {
        // With JavaScript on, resources requested by page scripts also pass through
        // onLoadResource.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the WebView fetch from the network instead of its own cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setDatabaseEnabled(false);
        String cacheDirPath = TRSApplication.app().getCacheDir() + APP_CACHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(MAX_SIZE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("OfflineRead", "onPageStarted ");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.v("OfflineRead", url);
                // Each resource is attributed to the page being loaded.
                OfflineTask task = mTaskMap.get(mHtmlUrlList.get(mCurrentHtmlUrlIndex));
                if (task != null) {
                    task.addRes(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("OfflineRead", "onPageFinished");
                OfflineTask task = mTaskMap.get(mHtmlUrlList.get(mCurrentHtmlUrlIndex));
                if (task != null){
                    // Starts the page's downloads on io threads; the next page loads without
                    // waiting for them.
                    task.start();
                }
                // Advances only while a page remains. With 3 pages at index 1, 1+1 < 3 loads page
                // 2; at index 2 nothing more loads, and the run ends in updateProgress once every
                // task has reported.
                if (mHtmlUrlList != null && mHtmlUrlList.size() > 0 && mCurrentHtmlUrlIndex+1 < mHtmlUrlList.size()){
                    startSearchResourceUrl(mHtmlUrlList.get(++mCurrentHtmlUrlIndex));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.w("OfflineRead", "url: " + view.getUrl() + "\nWebResourceRequest: " + request.toString() + "\nWebResourceError: " + error.toString());
                // The default hands a main frame error to the overload below, which counts it.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.w("OfflineRead", "url: " + view.getUrl() + "\nWebResourceRequest: " + request.toString() + "\nWebResourceResponse: " + errorResponse.toString());
                // Only a main-frame HTTP error fails the page; subresource errors are only logged.
                if (request.isForMainFrame()) onDownloadError(view);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.w("OfflineRead", "url: " + view.getUrl() + "\nSslError: " + error.toString());
                // A certificate error fails the whole page; the base handler then cancels the load
                // rather than proceeding.
                onDownloadError(view);
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.w("OfflineRead", "url: " + view.getUrl() + "\ndescription: " + description + "\nerrorCode: " + String.valueOf(errorCode));
                // Fails the current page; repeated reports for the same page are absorbed by
                // onDownloadError.
                onDownloadError(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The first error of a page removes its task and adds one to mFailed, so a page counts once
     * however many errors it reports, and its finish is not counted as well.
     */
    private void onDownloadError(WebView view){
        // Keyed by the list entry at the current index, not by the view's URL.
        String url = mHtmlUrlList.get(mCurrentHtmlUrlIndex);
        OfflineTask task = mTaskMap.remove(url);
        if (task != null) {
            // Stops any downloads the task had already started.
            task.cancel();
            mFailed ++;
            updateProgress();
        }
    }
    private void updateProgress(){
        Log.v("OfflineRead", "Total pages: " + String.valueOf(mTotal) + "\nSuccess pages: " + String.valueOf(mSuccess) + "\nFail pages: " + String.valueOf(mFailed));
        // When every page is accounted for, the bar is shown full, the notification is posted and
        // then dismissed, and the service stops.
        if (mTotal == (mSuccess + mFailed)){
            mNotification.contentView.setProgressBar(R.id.progressbar_offline, 100, 100, false);
            if (mNotificationManager != null) {
                mNotificationManager.notify(10000, mNotification);
                mNotificationManager.cancel(10000);
            }
            stopSelf();
        }else{
            // Share of pages done, e.g. 3 of 4 gives (3/4)*100 = 75 percent.
            float result = ((float)(mSuccess + mFailed)/(float)mTotal)*100;
            Log.v("OfflineRead", "Percent: " +String.valueOf((int)result));
            mNotification.contentView.setProgressBar(R.id.progressbar_offline, 100, (int)result, false);
            if (mNotificationManager != null) mNotificationManager.notify(10000, mNotification);
        }
    }
    private void cancel(){
        // Null when a cancel arrives before any run has started; tasks already removed on error
        // were cancelled at removal.
        if (mTaskMap != null){
            Iterator<Map.Entry<String, OfflineTask>> iterator = mTaskMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, OfflineTask> entry = iterator.next();
                OfflineTask task = entry.getValue();
                task.cancel();
            }
        }
    }
    private void createNotification(){
        // Custom layout with a progress bar starting at 0 and a cancel button.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_offline);
        remoteViews.setProgressBar(R.id.progressbar_offline, 100, 0, false);
        //btn_cancel
        Intent cancel_intent = new Intent(this, OfflineReaderService.class);
        // Tapping cancel starts this service again with ACTION_CANCEL, which onStartCommand
        // handles by stopping the run.
        cancel_intent.putExtra(ACTION, ACTION_CANCEL);
        // FLAG_UPDATE_CURRENT reuses one pending intent for this request code and refreshes its
        // extras.
        PendingIntent cancel_pi = PendingIntent.getService(this, 20160518, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_btn_cancel, cancel_pi);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContent(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setTicker("离线文件下载中，请稍等...");
        mNotification = builder.build();
        mNotificationManager.notify(10000, mNotification);
        // Uses the same id 10000 as the progress updates, so updateProgress and the cancel path
        // act on this foreground notification.
        startForeground(10000, mNotification);
    }
}
