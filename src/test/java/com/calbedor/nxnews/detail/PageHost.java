package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.google.gson.Gson;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens a news item as the list does, and plays the web engine's part, which Robolectric's WebView leaves out:
 * fetches the page the app asked for from the stand-in and calls the app's clients as an engine does (started,
 * progress, title, finished, or error); a tapped link goes through the app's client. Scripts don't run: a test
 * calls the page's bridges itself.
 */
public final class PageHost {
  private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

  /** Taps the item (JSON as the list's data has it) as the list does; launches the screen it starts. */
  public static <T extends Activity> ActivityController<T> open(String itemJson, Class<T> screen) {
    Activity list = Robolectric.buildActivity(Activity.class).setup().get();
    new NXNewsListFragment.NewsClickListener().onNewsItemClick(list, new Gson().fromJson(itemJson, NXNewsItem.class));
    Intent started = shadowOf(list).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    return Ui.launch(screen, started);
  }

  /** The system WebView inside the X5 stand-in. */
  public static WebView web(View x5) {
    return (WebView) ((ViewGroup) x5).getChildAt(0);
  }

  public static ShadowWebView shadow(View x5) {
    return shadowOf(web(x5));
  }

  /** The page last asked for starts loading. */
  public static void start(View x5) {
    WebView web = web(x5);
    shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
    if (shadowOf(web).getWebChromeClient() != null) shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
  }

  /** The page last asked for arrives; returns its HTML, or null when it failed (the client got the error). */
  public static String finish(View x5) throws Exception {
    WebView web = web(x5);
    ShadowWebView s = shadowOf(web);
    String url = s.getLastLoadedUrl();
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (c.getResponseCode() != 200) {
      s.getWebViewClient().onReceivedError(web, -2, "HTTP " + c.getResponseCode(), url);
      return null;
    }
    String html;
    try (InputStream in = c.getInputStream()) {
      html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    s.pushEntryToHistory(url);
    Matcher m = TITLE.matcher(html);
    if (s.getWebChromeClient() != null) {
      if (m.find()) s.getWebChromeClient().onReceivedTitle(web, m.group(1));
      s.getWebChromeClient().onProgressChanged(web, 100);
    }
    s.getWebViewClient().onPageFinished(web, url);
    Ui.idleFor(600);
    return html;
  }

  public static String load(View x5) throws Exception {
    start(x5);
    return finish(x5);
  }

  /** A tap on a link of the page: the app's client decides; a link it lets through loads in place. */
  public static void tapLink(View x5, String href) {
    WebView web = web(x5);
    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) web.loadUrl(href);
  }

  private PageHost() {}
}
