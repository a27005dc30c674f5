/*
 * Tests the 本地 tab on a 360x640dp xhdpi screen. open launches the main screen, taps child 5 of the
 * bottom bar, and waits until rv_local shows the 官方发布 section. The tests read the list's texts,
 * find rows by their text, and check the intents the taps start. Only rows near the scroll
 * position are laid out, so texts and cell scroll to each adapter position before reading its
 * holder. Controllers are kept in opened and closed newest first.
 */
package com.calbedor.nxnews.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The 本地 tab (bottom tab 5): today's weather, the city's news, the official weibo releases, the service grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
  /**
   * Set by open(), which every test must call before any helper.
   */
  private Activity a;
  private RecyclerView rv;

  private void open() {
    a = launch(MainActivity.class, null);
    ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(5).performClick();
    // The assignment inside the condition sets rv as soon as the list exists, and the wait goes on
    // until its 官方发布 header is bound.
    assertTrue(Ui.until(() -> (rv = a.findViewById(R.id.rv_local)) != null && Ui.withText(rv, "官方发布") != null));
  }

  @After public void close() {
    for (int i = opened.size() - 1; i >= 0; i--) Ui.close(opened.get(i));
  }

  @Test public void theWeatherWithItsIconAboveTheNewsReleaseAndServiceSections() {
    open();
    assertEquals("本地", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    assertTrue(Ui.until(() -> a.findViewById(R.id.layout_weather).isShown()));
    assertEquals("银川  晴转多云  28 ~ 15℃", ((TextView) a.findViewById(R.id.tv_weather)).getText().toString());
    ImageView icon = a.findViewById(R.id.iv_weather);
    // 晴转多云 must map to weather_cloudy1, checked through the resource the drawable was made from.
    assertEquals("晴转多云: the cloudy icon", R.drawable.weather_cloudy1, shadowOf(icon.getDrawable()).getCreatedFromResId());

    // Judging by the expected strings, each text of a row ends in a newline, and rows follow one
    // another in order.
    String all = texts();
    assertTrue(all, all.startsWith("银川资讯\n更多资讯>>\n银川街头新添城市书房\n"));
    assertTrue(all, all.contains("官方发布\n更多发布>>\n晨光政务\n【提醒】本周末城区部分路段交通管制，请提前规划出行。\n"));
    assertTrue("no text: 转发微博", all.contains("某某市公安\n转发微博\n"));
    assertTrue(all, all.contains("来自微博 weibo.com"));
    assertTrue(all, all.endsWith("生活服务\n公交查询\n违章查询\n水电缴费\n"));
    View bus = cell("公交查询"), traffic = cell("违章查询");
    // Two service cells sit side by side, so they share a top.
    assertEquals("two cells a row", bus.getTop(), traffic.getTop());
    // A news row must span the width of two service cells, with 4px to spare. For example, with
    // cells 360px wide the row must be wider than 716px.
    assertTrue(cell("老城区改造项目完成过半").getWidth() > 2 * bus.getWidth() - 4);
  }

  @Test public void rowsOpenTheirPages() {
    open();
    cell("贺兰山东麓葡萄园进入管护期").performClick();
    assertEquals("http://app.newsapp.example/ningxia/bd/art/2302.html", page(false).getUrl());
    TextView title = (TextView) Ui.withText(rv, "贺兰山东麓葡萄园进入管护期");
    // After the row is opened, its title turns to the read color.
    assertEquals("read", a.getResources().getColor(R.color.read_title_color), title.getCurrentTextColor());
    cell("晨光政务").performClick();
    assertEquals("http://news-app.example/zyzx/wb/status/1.html", page(true).getUrl());
    cell("水电缴费").performClick();
    assertEquals("http://app.newsapp.example/ningxia/fw/page/bill.html", page(true).getUrl());
  }

  @Test public void moreNewsOpensTheCitysWholeList() {
    open();
    Activity more = next("更多资讯>>", "银川资讯");
    assertTrue(Ui.until(() -> Ui.withText(more.getWindow().getDecorView(), "市民文化节周末开幕") != null));
  }

  @Test public void moreReleasesListTheWeiboAccountsOfYinchuanWhichOpenTheirPages() {
    open();
    Activity weibo = next("更多发布>>", "更多发布");
    View root = weibo.getWindow().getDecorView();
    assertTrue(Ui.until(() -> Ui.withText(root, "某某市气象") != null));
    assertNotNull(Ui.withText(root, "某某市公安"));
    // Only the city's accounts are listed; 某某县发布 must not appear.
    assertNull("固原's", Ui.withText(root, "某某县发布"));
    ((View) Ui.withText(root, "某某市公安").getParent()).performClick();
    Intent page = shadowOf(weibo).getNextStartedActivity();
    assertTrue(page.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));
    assertEquals("http://news-app.example/zyzx/wb/page/2.html", ((TRSNewsItem) page.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
  }

  @Test public void aRecycledRowShowsItsPictureAndAServiceWithoutOneShowsTheDefault() {
    open();
    texts();                                                 // down to the end; back at the top, rows take other rows' holders
    assertTrue(cell("银川街头新添城市书房").findViewById(R.id.img_news_image_1).isShown());
    assertNotNull(((ImageView) cell("水电缴费").findViewById(R.id.grid_item_iv)).getDrawable());
  }

  /** Taps the header link and opens the screen it starts, with that title. */
  private Activity next(String link, String title) {
    Ui.withText(rv, link).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(NXCommonFragmentActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(title, next.getStringExtra("key_title"));
    return launch(NXCommonFragmentActivity.class, next);
  }

  /**
   * Fails unless a NewsDetailActivity intent was started with the expected simple-news flag, then
   * returns its item.
   */
  private TRSNewsItem page(boolean simple) {
    Intent page = shadowOf(a).getNextStartedActivity();
    assertNotNull("a page opens", page);
    assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(simple, page.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));
    return (TRSNewsItem) page.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
  }

  /** Every text of the list, its rows scrolled into sight one after another. */
  private String texts() {
    StringBuilder s = new StringBuilder();
    // Every position is scrolled to and idled for, so its holder exists when it is read.
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      rv.scrollToPosition(i);
      Ui.idleFor(50);
      s.append(Ui.texts(rv.findViewHolderForAdapterPosition(i).itemView));
    }
    return s.toString();
  }

  /** The list's row or cell that shows the text, scrolled into sight. */
  private View cell(String text) {
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      rv.scrollToPosition(i);
      Ui.idleFor(50);
      View row = rv.findViewHolderForAdapterPosition(i).itemView;
      // Returns the whole row, even when the text sits deep inside it.
      if (Ui.withText(row, text) != null) return row;
    }
    throw new AssertionError("no " + text);
  }

  private <T extends Activity> T launch(Class<T> cls, Intent intent) {
    ActivityController<T> c = Ui.launch(cls, intent);
    opened.add(c);
    return c.get();
  }
}
