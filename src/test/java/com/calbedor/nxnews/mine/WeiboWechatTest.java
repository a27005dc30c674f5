/*
 * Drives the mine tab's 集团微博微信 screen under Robolectric: it opens the screen, checks the weibo
 * list, taps accounts and reads back the Intent each tap starts, then switches to the wechat
 * category and pages through one account's articles. The helpers tap, opened and rows take
 * whichever Activity is passed, so the same checks serve both the category screen and each
 * account's list. opened() consumes the next started Intent from that activity's shadow, so it
 * must follow a tap that starts exactly one activity.
 */
package com.calbedor.nxnews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 集团微博微信 from the mine tab: the two category lists, an account's articles page by page, opening one. */
@RunWith(RobolectricTestRunner.class)
public class WeiboWechatTest {
  /**
   * Declared as a JUnit rule so it wraps each test; the test reaches the mine tab, follows started
   * screens, goes back and pulls lists up through it.
   */
  @Rule public final MineUi ui = new MineUi();

  /** Taps the shown row holding the text. */
  private static void tap(Activity a, String text) {
    View v = Ui.withText(a.getWindow().getDecorView(), text);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    v.performClick();
  }

  private static String opened(Activity from) {
    // getNextStartedActivity removes the Intent from the shadow's queue and returns null when
    // nothing was started, which makes the next line throw.
    Intent i = shadowOf(from).getNextStartedActivity();
    TRSNewsItem item = (TRSNewsItem) i.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    // Title, URL and the simple-news flag joined by single spaces, e.g. a page account gives its
    // name, its .html URL and true.
    return item.getTitle() + " " + item.getUrl() + " " + i.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false);
  }

  private static int rows(Activity list) {
    // Counts adapter items rather than laid-out children, so the footer row is included: two
    // articles give 3.
    return ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
  }

  @Test public void weiboAndWechatAccountsTheirArticlesInPagesOpenOnTap() {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.layout_weibo_wechat).performClick();
    NXCommonFragmentActivity ww = ui.next(main, NXCommonFragmentActivity.class);
    // The account names and their descriptions must appear adjacent and in this order.
    assertTrue(Ui.until(() -> Ui.texts(ww.getWindow().getDecorView()).contains("晨光日报\n晨光日报官方微博\n晨光新闻\n晨光新闻客户端官方微博\n晨光法治报\n")));
    // Weibo is the category selected on arrival, without a tap.
    assertTrue(ww.findViewById(R.id.tv_weibo).isSelected());

    tap(ww, "晨光日报官方微博");                                               // an account with a page: the page
    assertEquals("晨光日报 http://app.newsportal.example/ningxia/jtmt/wb/rb.html true", opened(ww));
    tap(ww, "晨光法治报官方微博");                                             // a page over https too
    assertEquals("晨光法治报 https://app.newsportal.example/ningxia/jtmt/wb/fz.html true", opened(ww));
    tap(ww, "晨光新闻客户端官方微博");                                         // an account with a node: its articles
    NXCommonFragmentActivity node = ui.next(ww, NXCommonFragmentActivity.class);
    assertEquals("晨光新闻", ((android.widget.TextView) node.findViewById(R.id.tv_title)).getText().toString());
    assertTrue(Ui.until(() -> rows(node) == 3));                         // two articles and the footer
    assertTrue(Ui.withText(node.getWindow().getDecorView(), "加载完毕") != null);
    // The account list is finished directly, then MineUi.back returns to the category screen so
    // the following taps land on ww.
    node.finish();
    ui.back(ww);

    ww.findViewById(R.id.tv_wechat).performClick();
    // Idles 300 ms so the switch has finished before selection and contents are checked.
    Ui.idleFor(300);
    assertTrue(ww.findViewById(R.id.tv_wechat).isSelected() && !ww.findViewById(R.id.tv_weibo).isSelected());
    assertTrue(Ui.until(() -> Ui.withText(ww.getWindow().getDecorView(), "晨光日报微信公众号") != null));
    // The weibo entries must be replaced, not merely joined by the wechat ones.
    assertEquals(null, Ui.withText(ww.getWindow().getDecorView(), "晨光日报官方微博"));
    tap(ww, "晨光日报微信公众号");
    NXCommonFragmentActivity list = ui.next(ww, NXCommonFragmentActivity.class);
    // Waits for the first page to fill 15 adapter items.
    assertTrue(Ui.until(() -> rows(list) == 15));
    assertTrue(Ui.texts(list.findViewById(R.id.swipe_target)).startsWith("春耕备耕全面展开\n"));
    MineUi.pullUp(list);
    assertTrue(Ui.until(() -> rows(list) == 19));                       // page 2, the last, and the footer
    MineUi.pullUp(list);
    // A further pull after the last page must load nothing: after a full second the count is still
    // 19.
    Ui.idleFor(1000);
    assertEquals(19, rows(list));
    ((RecyclerView) list.findViewById(R.id.swipe_target)).scrollToPosition(0);
    // A RecyclerView has views only for laid-out positions, so it scrolls back to the top and
    // idles before the first row can be found and tapped.
    Ui.idleFor(200);
    tap(list, "春耕备耕全面展开");
    assertEquals("春耕备耕全面展开 http://app.newsportal.example/ningxia/jtmt/art/jtwx_rb_1.html true", opened(list));
  }
}
