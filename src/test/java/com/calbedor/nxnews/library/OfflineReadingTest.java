/*
 * Tests OfflineReaderService directly through Robolectric service controllers. The service's
 * private mWebView is read by reflection. Robolectric's WebView loads nothing, so browse plays the
 * system WebView's part, passing the page and each src it names through the view's client so the
 * service can store them. The tests check the stored rows and files through TRSOfflineResourceDao,
 * the service's notifications and self-stop. One test also checks that an article opened without a
 * network is served from the store.
 */
package com.calbedor.nxnews.library;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.support.v7.widget.RecyclerView;
import com.calbedor.library.database.dao.TRSOfflineResourceDao;
import com.calbedor.library.offlineread.OfflineReaderService;
import com.calbedor.library.type.TRSOfflineResource;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Offline reading: OfflineReaderService stores the visible channels' pages and their pictures; offline, an article opens from them. */
@RunWith(RobolectricTestRunner.class)
public class OfflineReadingTest {
  /**
   * 17+3+3+2+16 gives 41 page loads; the sum must change whenever the channels' pages change.
   */
  private static final int PAGES = 17 + 3 + 3 + 2 + 16;                 // 要闻 (first page, with its banner), 银川, 社会, 问政, 活动
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  @Test public void aStartWithoutAListStoresTheVisibleChannelsPagesAndPicturesWhichThenOpenOffline() throws Exception {
    // The main screen must be running, because without a URL list the service takes the channels
    // the news tab shows.
    ActivityController<MainActivity> main = NewsTab.start(new Intent());    // the news tab keeps the channels it shows
    RecyclerView yw = NewsTab.list(NewsTab.page(main.get(), "要闻"));

    // The started service gets no URL list, so it collects the visible channels' pages itself.
    ServiceController<OfflineReaderService> offline = Robolectric.buildService(OfflineReaderService.class).create().startCommand(0, 1);
    assertEquals("离线文件下载中，请稍等...", shadowOf(offline.get()).getLastForegroundNotification().tickerText.toString());
    WebView hidden = ReflectionHelpers.getField(offline.get(), "mWebView");
    List<String> pages = new ArrayList<>();
    // Each poll browses every newly loaded URL exactly once, which lets the service move to its
    // next page. The loop ends when the service stops itself.
    assertTrue(Ui.until(() -> {
      String page = shadowOf(hidden).getLastLoadedUrl();
      if (page != null && !pages.contains(page)) {
        pages.add(page);
        browse(hidden);
      }
      return shadowOf(offline.get()).isStoppedBySelf();
    }));
    assertEquals(PAGES, pages.size());
    // After finishing, no notification is left.
    assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    String article = "http://app.portal.example/ningxia/art/1001.html", picture = "http://app.portal.example/ningxia/art/1001_1.png";
    // The article and its picture are both stored under the article's URL as html_url, and each
    // file holds the same bytes as the server.
    for (String url : new String[] {article, picture}) {
      TRSOfflineResource stored = new TRSOfflineResourceDao().queryResourceByUrl(url);
      assertEquals(article, stored.html_url);
      assertArrayEquals(get(url), Files.readAllBytes(Paths.get(stored.res_path)));
    }

    // A null active network counts as offline for load, which then reports an error instead of
    // fetching.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    NewsTab.row(yw, "六盘山区生态移民新村见闻").performClick();
    Intent opened = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
    Activity detail = Ui.launch(NewsDetailActivity.class, opened).get();
    // The page's WebView is the first child of trs_web_view.
    WebView page = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.trs_web_view)).getChildAt(0);
    assertEquals("http://app.portal.example/ningxia/art/1015.html", shadowOf(page).getLastLoadedUrl());
    // Offline, browse can only get the page from the client's stored response, so equal text shows
    // the store served it.
    assertEquals(new String(get(shadowOf(page).getLastLoadedUrl()), UTF_8), browse(page));
  }

  @Test public void aSecondStartOfAGivenListSaysItIsRunningAndTheNotificationsCancelStopsIt() {
    ArrayList<String> pages = new ArrayList<>();
    pages.add("http://app.newsapp.example/ningxia/hd/6001.html");
    ServiceController<OfflineReaderService> offline = Robolectric.buildService(OfflineReaderService.class,
        new Intent().putStringArrayListExtra(OfflineReaderService.HTML_URL_LIST, pages)).create().startCommand(0, 1);
    assertEquals(pages.get(0), shadowOf((WebView) ReflectionHelpers.getField(offline.get(), "mWebView")).getLastLoadedUrl());
    // A second start while the first list is running only shows the running toast.
    offline.startCommand(0, 2);
    assertEquals("离线任务正在进行中...", ShadowToast.getTextOfLatestToast());

    Notification shown = shadowOf(offline.get()).getLastForegroundNotification();
    // Inflates the notification's RemoteViews and taps cancel. That tap starts the service again,
    // and the intent it started is fed back as the third command.
    shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.layout_btn_cancel).performClick();
    offline.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
    assertTrue(shadowOf(offline.get()).isStoppedBySelf());
    assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
  }

  @Test public void aStickyRestartWithoutIntentOrVisibleChannelStopsItself() {
    OfflineReaderService offline = Robolectric.buildService(OfflineReaderService.class).create().get();
    // A null intent with START_FLAG_RETRY. With no list and no visible channel, the service must
    // stop itself.
    offline.onStartCommand(null, Service.START_FLAG_RETRY, 1);           // as the system restarts a sticky service
    assertTrue(Ui.until(() -> shadowOf(offline).isStoppedBySelf()));
  }

  @Test public void aPageWhoseMainFrameFailsCountsOnceAndARedirectedPageIsStoredForItsListedUrl() throws Exception {
    String failed = "http://app.portal.example/ningxia/art/1002.html", moved = "http://app.portal.example/ningxia/art/1001.html";
    ServiceController<OfflineReaderService> offline = Robolectric.buildService(OfflineReaderService.class,
        new Intent().putStringArrayListExtra(OfflineReaderService.HTML_URL_LIST, new ArrayList<>(List.of(failed, moved))))
        .create().startCommand(0, 1);
    WebView hidden = ReflectionHelpers.getField(offline.get(), "mWebView");
    WebViewClient client = shadowOf(hidden).getWebViewClient();
    // The proxy's getUrl returns the failed page and isForMainFrame returns true; every other
    // method returns null.
    WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(failed) : m.getName().equals("isForMainFrame") ? (Object) true : null);
    // Uses the onReceivedError form that takes a request and an error object.
    client.onReceivedError(hidden, mainFrame, new WebResourceError() {     // as a newer platform reports it
      @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
      @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    });
    // After the failed page finishes, the service neither stops nor retries; it loads the second
    // URL.
    client.onPageFinished(hidden, failed);
    assertFalse(shadowOf(offline.get()).isStoppedBySelf());
    assertEquals(moved, shadowOf(hidden).getLastLoadedUrl());

    String https = moved.replace("http:", "https:");
    client.shouldOverrideUrlLoading(hidden, https);                       // the page redirects to https
    browse(hidden);
    assertTrue(Ui.until(() -> shadowOf(offline.get()).isStoppedBySelf()));
    assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    // The resource stored under the https URL points back to the listed http URL.
    assertEquals(moved, new TRSOfflineResourceDao().queryResourceByUrl(https).html_url);
  }

  /**
   * The host's part, as the system WebView does it: loads the page the view was last given and the pictures it
   * names, asking the view's client for each first (shouldInterceptRequest) and telling it of each network load
   * (onLoadResource); without a network nothing loads. Returns the page as the view got it, or null.
   */
  @SuppressWarnings("deprecation")
  static String browse(WebView view) {
    String url = shadowOf(view).getLastLoadedUrl();
    WebViewClient client = shadowOf(view).getWebViewClient();
    client.onPageStarted(view, url, null);
    byte[] page = load(view, client, url);
    if (page != null) {
      // Collects every src="..." value and resolves it against the page URL, so relative picture
      // paths load too.
      Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(new String(page, UTF_8));
      while (src.find()) load(view, client, URI.create(url).resolve(src.group(1)).toString());
    }
    // onPageFinished is sent even when the page failed, as the service waits for it to move on.
    client.onPageFinished(view, url);
    return page == null ? null : new String(page, UTF_8);
  }

  @SuppressWarnings("deprecation")
  private static byte[] load(WebView view, WebViewClient client, String url) {
    try {
      // The client is asked first; a stored response's bytes are returned without touching the
      // network.
      WebResourceResponse stored = client.shouldInterceptRequest(view, url);
      if (stored != null) return stored.getData().readAllBytes();
      // With no active network, the client gets the disconnected error and the load returns null.
      if (((ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        return null;
      }
      // The client is told of the network load before the bytes are fetched, so it can record the
      // resource.
      client.onLoadResource(view, url);
      return get(url);
    } catch (IOException e) {
      // Wrapped so browse can run inside lambdas that throw no checked exceptions.
      throw new UncheckedIOException(e);
    }
  }

  private static byte[] get(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      return in.readAllBytes();
    }
  }
}
