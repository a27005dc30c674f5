/*
 * Drives NewsDetailActivity through PageHost, which opens an item's JSON the way the news list
 * does and then acts as the web engine, feeding the app's WebView clients their start, progress,
 * title, finish or error callbacks. Each open() replaces the shared fields a and web that every
 * check reads, so after a second open() in one test all later assertions apply to the new screen.
 * Loads are driven by hand: start() then finish(), or load() for both. Only after finish() do the
 * title, the loading layout and the comment bar reach their loaded state. The page's bridges are
 * fetched by name from the web view and called directly.
 */
package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.CustomShareActivity;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.util.JSObject;
import com.calbedor.nxnews.common.util.Mobile;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The article screen (clickType 1, 3 and 4) on the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
  @Rule public final StandInRule standIn = new StandInRule();

  /**
   * Base of the article page URLs; tests append a doc id and .html, and the night-mode test
   * expects _night to be inserted just before .html.
   */
  static final String ART = "http://app.portal.example/ningxia/art/";
  /**
   * A clickType 1 item in the list's JSON form; PageHost.open turns it into an NXNewsItem with
   * Gson, so these keys must match that bean's fields.
   */
  static final String A1001 = "{\"docId\":\"1001\",\"docType\":10,\"clickType\":1,\"title\":\"自治区政府常务会议研究部署秋季农业生产\",\"url\":\"" + ART + "1001.html\"}";

  /**
   * Set by open(); a later open() in the same test points it at the new screen.
   */
  private NewsDetailActivity a;
  /**
   * The outer view with id trs_web_view, not the WebView itself; PageHost reaches the platform
   * WebView as its first child.
   */
  private View web;

  /**
   * Launches the screen that tapping the item starts, then refreshes a and web from it; the
   * controller is returned in case lifecycle steps are needed.
   */
  private ActivityController<NewsDetailActivity> open(String item) {
    ActivityController<NewsDetailActivity> c = PageHost.open(item, NewsDetailActivity.class);
    a = c.get();
    web = a.findViewById(R.id.trs_web_view);
    return c;
  }

  /**
   * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; an id missing from the layout
   * throws NullPointerException.
   */
  private boolean shown(int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  @Test public void articleShowsTitleBarLoadingTextThenPage() throws Exception {
    open(A1001);
    // The screen asks for its page during launch, before any engine callback; start() then reports
    // this same last-loaded URL.
    assertEquals(ART + "1001.html", PageHost.shadow(web).getLastLoadedUrl());
    PageHost.start(web);
    // start() sends progress 30, which is why the expected loading text carries 30%.
    assertTrue(shown(R.id.layout_loading));
    assertNotNull(Ui.withText(a.getWindow().getDecorView(), "正在加载(30%).."));
    // finish() returns null on any non-200 response, so non-null means the page arrived and
    // onPageFinished ran.
    assertNotNull(PageHost.finish(web));
    assertEquals("自治区政府常务会议研究部署秋季农业生产", ((android.widget.TextView) a.findViewById(R.id.txt_title)).getText().toString());
    assertFalse(shown(R.id.layout_loading));
    assertTrue(shown(R.id.layout_comments));
    // With a single page in the history the close button stays hidden; the back test shows it
    // after a second page loads.
    assertFalse(shown(R.id.iv_close));
  }

  @Test public void topicAndLinkItemsOpenTheArticleScreenTheLinkOneSimple() throws Exception {
    open("{\"docId\":\"1003\",\"docType\":12,\"clickType\":3,\"title\":\"专题：黄河流域生态保护在行动\",\"url\":\"" + ART + "1003.html\"}");
    // The (?s) flag lets .* cross line breaks, so the replacement leaves only the <title> text of
    // the loaded HTML.
    assertEquals("专题：黄河流域生态保护在行动", PageHost.load(web).replaceAll("(?s).*<title>(.*?)</title>.*", "$1"));
    assertTrue(shown(R.id.layout_comments));

    // A clickType 4 link item opens the same activity in its simple form, with no loading layout
    // and no comment bar, and a progress bar in their place.
    open("{\"docId\":\"1004\",\"docType\":12,\"clickType\":4,\"title\":\"宁夏旅游精选线路\",\"url\":\"http://app.portal.example/ningxia/link/1004.html\"}");
    assertFalse(shown(R.id.layout_loading));
    assertFalse(shown(R.id.layout_comments));
    PageHost.start(web);
    assertTrue(shown(R.id.progress));
    assertNotNull(PageHost.finish(web));
    assertFalse(shown(R.id.progress));
    a.findViewById(R.id.iv_font_size).performClick();   // the simple page's top-right button shares
    assertEquals(CustomShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void backWalksTheWebHistoryCloseFinishesOtherSchemesAreHandedOn() throws Exception {
    open(A1001);
    PageHost.load(web);
    // The client does not override this http link, so tapLink loads it in place and the last
    // loaded URL moves to 1003.
    PageHost.tapLink(web, ART + "1003.html");
    assertEquals(ART + "1003.html", PageHost.shadow(web).getLastLoadedUrl());
    // This finish() pushes a second history entry, which is what makes the close button appear.
    PageHost.load(web);
    assertTrue(shown(R.id.iv_close));

    a.findViewById(R.id.iv_back).performClick();
    // With history present, back calls goBack once instead of finishing.
    assertEquals(1, PageHost.shadow(web).getGoBackInvocations());
    assertFalse(a.isFinishing());
    a.findViewById(R.id.iv_close).performClick();
    assertTrue(a.isFinishing());

    open(A1001);
    PageHost.load(web);
    // The client overrides the tel: link and hands it to the system as an ACTION_VIEW intent,
    // checked below.
    PageHost.tapLink(web, "tel:12345");
    Intent dial = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, dial.getAction());
    assertEquals("tel:12345", dial.getDataString());
    a.findViewById(R.id.iv_back).performClick();   // no history: back leaves
    assertTrue(a.isFinishing());
  }

  @Test public void aFailedPageShowsTheReloadLayoutWhichReloads() throws Exception {
    // No page exists for 9999, so finish() calls onReceivedError and returns null.
    open("{\"docId\":\"9999\",\"clickType\":1,\"title\":\"已删除的稿件\",\"url\":\"" + ART + "9999.html\"}");
    assertNull(PageHost.load(web));
    assertTrue(shown(R.id.prj_layout_reload));
    assertNotNull(Ui.withText(a.findViewById(R.id.prj_layout_reload), "加载失败，点击重新加载"));
    // The click calls reload() on the web view once and hides the reload layout again.
    a.findViewById(R.id.prj_layout_reload).performClick();
    assertEquals(1, PageHost.shadow(web).getReloadInvocations());
    assertFalse(shown(R.id.prj_layout_reload));
  }

  @Test public void fontSizePopupKeepsTheSizeWhichTheNextArticleOpensWith() throws Exception {
    open(A1001);
    // Level 2 maps to zoom 100 and level 3 to 110, as the assertions below show.
    assertEquals(100, PageHost.web(web).getSettings().getTextZoom());   // level 2 by default
    a.findViewById(R.id.iv_font_size).performClick();
    // The popup is not part of the activity's views, so it is read from the application's shadow
    // as the latest one shown.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    View labels = popup.getContentView();
    // Passing the label as the message names whichever of the five is missing.
    for (String size : new String[] {"极小", "小", "中", "大", "极大"}) assertNotNull(size, Ui.withText(labels, size));
    Ui.withText(labels, "大").performClick();
    // The choice is saved through SettingUtil, and the next screen reads it from there.
    assertEquals(3, SettingUtil.getCurrentFontSize(a));
    assertEquals(110, PageHost.web(web).getSettings().getTextZoom());
    popup.dismiss();

    // A screen opened after the change starts at 110 without any tap on the font button.
    open("{\"docId\":\"1003\",\"clickType\":3,\"title\":\"专题：黄河流域生态保护在行动\",\"url\":\"" + ART + "1003.html\"}");
    assertEquals(110, PageHost.web(web).getSettings().getTextZoom());
  }

  @Test public void nightModeLoadsTheNightVariantOfThePortalsPages() throws Exception {
    // Set before open() so that the very first URL the screen asks for is already the night
    // variant.
    SettingUtil.setNightMode(RuntimeEnvironment.getApplication(), true);
    open(A1001);
    assertEquals(ART + "1001_night.html", PageHost.shadow(web).getLastLoadedUrl());
    assertTrue(PageHost.load(web).contains("background:#1e1e1e"));
    PageHost.tapLink(web, ART + "1003.html");
    assertEquals(ART + "1003_night.html", PageHost.shadow(web).getLastLoadedUrl());
    PageHost.tapLink(web, "http://www.example.com/a.html");   // another site has no night variant
    assertEquals("http://www.example.com/a.html", PageHost.shadow(web).getLastLoadedUrl());
  }

  @Test public void thePagesBridges() throws Exception {
    open(A1001);
    PageHost.load(web);
    // Bridges are looked up under the names the activity registers them with; page scripts would
    // call them by those names.
    Mobile mobile = (Mobile) PageHost.shadow(web).getJavascriptInterface("mobile");
    String picture = ART + "1001_1.png";                  // the page script hands a tapped picture on
    ((JSObject) PageHost.shadow(web).getJavascriptInterface("JSObject")).openImage(picture, "[\"" + picture + "\"]", "自治区政府常务会议研究部署秋季农业生产");
    Intent viewer = shadowOf(a).getNextStartedActivity();
    assertEquals(TRSImageBrowserActivity.class.getName(), viewer.getComponent().getClassName());
    // The tapped picture becomes the viewer's initial source.
    assertEquals(picture, viewer.getStringExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC));

    assertFalse(mobile.isLiked());
    // like() shows the success toast and flips isLiked, so a second check reads true.
    mobile.like();
    assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    assertTrue(mobile.isLiked());

    assertEquals("", mobile.getUserName());
    // Login state and name are read on each call, so setting them after the bridge was fetched is
    // enough.
    UserInfo.setLoginStatus(a, true);
    UserInfo.setUserName(a, "nx_reader");
    assertEquals("nx_reader", mobile.getUserName());

    // openNews takes the item JSON with an id key and starts another article screen carrying a
    // TRSNewsItem under WEB_VIEW_ITEM.
    mobile.openNews("{\"id\":\"1003\",\"title\":\"专题：黄河流域生态保护在行动\",\"url\":\"" + ART + "1003.html\"}");
    Intent news = shadowOf(a).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
    assertEquals(ART + "1003.html", ((com.calbedor.library.type.TRSNewsItem) news.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());

    mobile.goGovern();
    Intent govern = shadowOf(a).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), govern.getComponent().getClassName());
    // key_show_list names the tab MainActivity should show.
    assertEquals("问政", govern.getStringExtra("key_show_list"));

    mobile.share("1");   // the comment bar shares to the platform the page names
    // The share result arrives later, so the looper is idled 200 ms before the toast is read.
    Ui.idleFor(200);
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

    mobile.goToLogin();
    assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    // goToLogin toasts, finishes this screen and starts LoginActivity.
    assertTrue(a.isFinishing());
    assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
