/*
 * Starts the main screen on the 要闻 channel and checks its list: the views each row kind has,
 * paging to the end and pull-to-refresh, the screen each tap starts and the read colour it leaves,
 * the detail page's day and night URLs, the ten-minute refresh on resume, and what is kept when
 * the pager drops the list's view. start() pauses frames, starts MainActivity and returns the 要闻
 * RecyclerView, and close() shuts it after each test. FIRST and LAST are the first and last rows
 * of page one and PAGE2 a title from page two, so their presence tells which pages are shown.
 */
package com.calbedor.nxnews.news;

import static com.calbedor.nxnews.common.NewsTab.drag;
import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.row;
import static com.calbedor.nxnews.common.NewsTab.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.activity.VideoDetailActivity;
import com.calbedor.nxnews.detail.PageHost;
import com.calbedor.nxnews.news.activity.LiveActivity;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The 要闻 channel's list: banner, one row kind per docType, pages, refreshes, taps by clickType, read marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsListTest {
  private static final String FIRST = "独家  自治区政府常务会议研究部署秋季农业生产", LAST = "六盘山区生态移民新村见闻", PAGE2 = "吴忠早茶文化节开幕";
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  private RecyclerView start() {
    // Frames run only as the clock advances, so scrolling and animations move under Ui.idleFor and
    // Ui.until.
    ShadowChoreographer.setPaused(true);
    main = NewsTab.start(new Intent());
    return list(page(main.get(), "要闻"));
  }

  @After public void close() {
    if (main != null) NewsTab.close(main);
  }

  @Test public void firstPageShowsTheTopicBannerAndEachDocTypeByItsRow() {
    RecyclerView rv = start();
    // The banner is found by its 头条： prefix; its tv_title holds the full topic title.
    assertEquals("头条：全区经济运行稳中向好", ((TextView) row(rv, "头条：").findViewById(R.id.tv_title)).getText());
    has(row(rv, FIRST), R.id.img_news_image_1, R.id.tv_view_number);              // 10: image left
    has(row(rv, "3图"), R.id.img_news_image_3);                                    // 21: three images, atlas count
    has(row(rv, "专题：黄河流域生态保护在行动"), R.id.tv_picnum);                    // 13: big image
    View right = row(rv, "外链：旅游官方网站上线");                              // -1: image right
    // The right-image row is told apart by layout: its image starts to the right of its title.
    assertTrue(right.findViewById(R.id.img_news_image_1).getLeft() > right.findViewById(R.id.tv_news_title).getLeft());
    has(row(rv, "视频：沙坡头的清晨"), R.id.iv_video);                                // 50: video
    has(row(rv, "直播：第二届丝路博览会开幕式"), R.id.iv_state);                      // 55: live
    View subject = row(rv, "专题：塞上江南 神奇宁夏");                                 // 33: subject
    assertNull(subject.findViewById(R.id.tv_news_source));
    // The docType 60 row has no title to find it by, so it is taken as the row just after the
    // subject.
    View image = NewsTab.rowAt(rv, rv.getChildAdapterPosition(subject) + 1);          // 60: the image alone
    has(image, R.id.img_news_image_1);
    assertNull(image.findViewById(R.id.tv_news_title));
    assertNull(row(rv, "快讯：自治区发布暴雨蓝色预警").findViewById(R.id.img_news_image_1));  // 42: text only
  }

  @Test public void loadMoreGoesToTheLastPageAndPullToRefreshStartsAgain() {
    RecyclerView rv = start();
    // Asserts the first page's last row is present before dragging at the end.
    row(rv, LAST);
    drag((View) rv.getParent(), 0, -400);                                    // at the end, drag up
    // Page two has arrived once its title shows.
    assertTrue(Ui.until(() -> texts(rv).contains(PAGE2)));
    String all = texts(rv);
    // The footer ends the list, so page two was the last.
    assertTrue(all.endsWith("加载完毕\n"));
    assertFalse("a docType no row draws", all.contains("本条的版式客户端尚不支持"));
    assertEquals("the repeated video once", all.indexOf("视频：沙坡头的清晨"), all.lastIndexOf("视频：沙坡头的清晨"));

    // Back at the top, a downward drag on the list's parent starts pull-to-refresh, which must
    // drop page two.
    rv.scrollToPosition(0);
    Ui.idleFor(100);
    drag((View) rv.getParent(), 0, 600);
    assertTrue(Ui.until(() -> !texts(rv).contains(PAGE2)));
    // Refresh reloads page one, its last row included.
    assertTrue(texts(rv).contains(LAST));
  }

  @Test public void aTapOpensTheItemByItsClickTypeAndMarksItRead() {
    RecyclerView rv = start();
    TextView title = row(rv, FIRST).findViewById(R.id.tv_news_title);
    // The resource colour read titles are drawn in.
    int read = main.get().getResources().getColor(R.color.read_title_color);
    // Unread before the tap, so the later equality proves the tap changed it on this same
    // TextView.
    assertTrue(read != title.getCurrentTextColor());
    assertEquals("http://app.portal.example/ningxia/art/1001.html", article(tap(rv, FIRST, NewsDetailActivity.class)));
    assertEquals(read, title.getCurrentTextColor());

    assertEquals("http://app.portal.example/ningxia/atlas/1002.json",
        tap(rv, "3图", TRSImageBrowserActivity.class).getStringExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ATLAS_URL));
    tap(rv, "专题：黄河流域生态保护在行动", NewsDetailActivity.class);
    // The external link opens in simple mode.
    assertTrue(tap(rv, "外链：旅游官方网站上线", NewsDetailActivity.class).getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));
    assertNotNull(tap(rv, "视频：沙坡头的清晨", VideoDetailActivity.class).getSerializableExtra(VideoDetailActivity.KEY_PLAY_ITEM));
    tap(rv, "直播：第二届丝路博览会开幕式", LiveActivity.class);
    assertEquals("http://app.newsapp.example/ningxia/topic/1007/index.json",
        tap(rv, "专题：塞上江南 神奇宁夏", NXCommonFragmentActivity.class).getStringExtra("url"));
    row(rv, "头条：").findViewById(R.id.iv_banner).performClick();
    // The banner image starts its own article, read straight from the activity's shadow.
    assertEquals("http://app.portal.example/ningxia/art/1101.html", article(shadowOf(main.get()).getNextStartedActivity()));

    NewsTab.close(main);                                                      // the next start still shows it read
    // The read mark is stored, so after a restart FIRST takes the read colour once its row is
    // bound.
    RecyclerView again = start();
    assertTrue(Ui.until(() -> read == ((TextView) row(again, FIRST).findViewById(R.id.tv_news_title)).getCurrentTextColor()));
  }

  @Test public void aRowOpensItsOwnPageByDayAndByNight() throws Exception {
    RecyclerView rv = start();
    // The same check by day, with an empty suffix, and by night, with _night, switching the
    // setting before each tap.
    for (String variant : new String[] {"", "_night"}) {
      SettingUtil.setNightMode(main.get(), !variant.isEmpty());
      // The tapped Intent is launched as a real NewsDetailActivity so its WebView's loaded URL can
      // be read.
      View web = Ui.launch(NewsDetailActivity.class, tap(rv, LAST, NewsDetailActivity.class)).get().findViewById(R.id.trs_web_view);
      assertEquals("http://app.portal.example/ningxia/art/1015" + variant + ".html", PageHost.shadow(web).getLastLoadedUrl());
      assertTrue(PageHost.load(web).contains("<h2>" + LAST + "</h2>"));
    }
  }

  @Test public void aResumeTenMinutesAfterTheLastLoadRefreshes() {
    RecyclerView rv = start();
    row(rv, LAST);
    drag((View) rv.getParent(), 0, -400);
    assertTrue(Ui.until(() -> texts(rv).contains(PAGE2)));
    // Nine minutes since the last load: pause and resume must not refresh, so PAGE2 is still there
    // 2 s later.
    lastLoadMinutesAgo(9);
    main.pause().resume();
    Ui.idleFor(2000);
    assertTrue("not yet", texts(rv).contains(PAGE2));
    // Eleven minutes: the resume reloads from page one and PAGE2 disappears.
    lastLoadMinutesAgo(11);
    main.pause().resume();
    assertTrue(Ui.until(() -> !texts(rv).contains(PAGE2)));
  }

  @Test public void backToTheListKeepsTheWholeFirstPage() {
    RecyclerView rv = start();
    row(rv, LAST);
    drag((View) rv.getParent(), 0, -400);
    assertTrue(Ui.until(() -> texts(rv).contains(PAGE2)));
    NewsTab.pager(main.get()).setCurrentItem(3, false);                       // far enough for the pager to drop its view
    Ui.idleFor(500);
    NewsTab.pager(main.get()).setCurrentItem(0, false);
    // The rebuilt list holds page one only, and all of it.
    String all = texts(list(page(main.get(), "要闻")));
    assertFalse(all.contains(PAGE2));
    assertTrue("the first page's last row stays", all.contains(LAST));
  }

  /** The stored time of the list's last load (the app reads the wall clock). */
  private void lastLoadMinutesAgo(int minutes) {
    // The key is the channel's list URL plus _LRT; the long multiply puts 11 minutes at 660000 ms
    // before now.
    SpUtil.putLong(main.get(), "http://app.newsapp.example/ningxia/yw/index.json_LRT", System.currentTimeMillis() - minutes * 60_000L);
  }

  private Intent tap(RecyclerView rv, String text, Class<?> screen) {
    row(rv, text).performClick();
    // Taken from the activity shadow's queue; a wrong screen fails with the tapped text as the
    // message.
    Intent started = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(text, screen.getName(), started.getComponent().getClassName());
    return started;
  }

  private static String article(Intent i) {
    // The URL of the item passed to NewsDetailActivity.
    return ((TRSNewsItem) i.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl();
  }

  private static void has(View row, int... ids) {
    // A missing view is reported by its resource entry name.
    for (int id : ids) assertNotNull(row.getResources().getResourceEntryName(id), row.findViewById(id));
  }
}
