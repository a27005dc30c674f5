/*
 * Tests the 政务 tab on a 360x640dp xhdpi screen. Each screen is started through launch, which
 * records its controller in opened, and the @After hook closes them newest first. Screens that a
 * tap starts are taken from the shadow's next started intent and launched by hand, so they are
 * closed too. The helpers find views by their text, walk the whole view tree, and scroll
 * RecyclerView rows into sight one position at a time. pullUp sends a finger drag upward that asks
 * a list for its next page.
 */
package com.calbedor.nxnews.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/** The 政务 tab (bottom tab 1): its three pages, the new-media accounts, subscribing, an account's articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GovernmentTest {
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * Controllers in launch order. Tests remove the last entry to close the newest screen early, or
   * entry 0 to close the main screen.
   */
  private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

  @After public void close() {
    // Closes in reverse, so screens close before the screen that started them.
    for (int i = opened.size() - 1; i >= 0; i--) Ui.close(opened.get(i));
  }

  /** Starts the main screen and opens the 政务 tab on its first page. */
  private Activity tab() {
    // A null intent launches the main screen as a plain start.
    Activity a = launch(MainActivity.class, null);
    ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(1).performClick();
    // This title shows only once the tab's first page has loaded.
    assertTrue(Ui.until(() -> shown(a, "市政府常务会议研究部署春耕生产")));
    return a;
  }

  @Test public void theThreePagesShowReleasesBigPictureNewsAndMySubscriptions() {
    Activity a = tab();
    assertTrue(shown(a, "关于公布第二批政务服务事项清单的通知"));
    click(a, "政务动态");
    assertTrue(Ui.until(() -> shown(a, "新建便民服务中心投入使用")));
    View row = (View) Ui.withText(root(a), "新建便民服务中心投入使用").getParent();
    View picture = row.findViewById(R.id.img_news_image_1);
    // At 360dp xhdpi a full-width row is about 720px, so the picture must be wider than about
    // 540px.
    assertTrue("a picture across the row", picture.getWidth() > row.getWidth() * 3 / 4);
    row.performClick();
    assertEquals("http://app.newsapp.example/ningxia/zw/art/2201.html", opened(a).getUrl());

    click(a, "政务新媒体");
    assertTrue(Ui.until(() -> shown(a, "还没有订阅，点击“更多订阅”去看看")));
    assertTrue(shown(a, "我的订阅"));
  }

  @Test public void aSubscriptionIsKeptAndListedUnderMySubscriptionsUntilCancelled() {
    Activity a = tab();
    click(a, "政务新媒体");
    Activity more = more(a);
    subscribe(more, "某某市气象");
    // A newly subscribed account moves to the top of the list.
    assertEquals("subscribed first", "某某市气象", first(list(more)));
    // Closing the 更多订阅 screen returns to the tab, whose 我的订阅 list then shows the account.
    Ui.close(opened.remove(opened.size() - 1));
    assertTrue(Ui.until(() -> shown(a, "某某市气象")));
    assertFalse(shown(a, "还没有订阅，点击“更多订阅”去看看"));

    more = more(a);                                          // both lists load again: the subscription stays
    assertEquals("某某市气象", first(list(more)));
    Ui.close(opened.remove(opened.size() - 1));
    // Gives the tab 500 ms to reload after the screen closes, before checking that the empty hint
    // stays hidden.
    Ui.idleFor(500);
    assertFalse(shown(a, "还没有订阅，点击“更多订阅”去看看"));
    Ui.close(opened.remove(0));                              // a new start of the app reads it back
    Activity again = tab();
    click(again, "政务新媒体");
    assertTrue(Ui.until(() -> shown(again, "某某市气象")));

    more = more(again);
    subscribe(more, "某某市气象");                           // cancelled: back behind the subscribed ones
    Ui.close(opened.remove(opened.size() - 1));
    assertTrue(Ui.until(() -> shown(again, "还没有订阅，点击“更多订阅”去看看")));
    assertFalse("its row is gone", shown(again, "某某市气象"));
  }

  @Test public void theAccountListLoadsItsNextPage() {
    Activity a = tab();
    click(a, "政务新媒体");
    RecyclerView accounts = list(more(a));
    // The first page holds 15 accounts.
    assertEquals(15, accounts.getAdapter().getItemCount());
    pullUp(accounts);
    assertTrue(Ui.until(() -> accounts.getAdapter().getItemCount() == 17));   // 16 and the footer
    assertNotNull(row(accounts, "某某市消防"));
  }

  @Test public void aFailedNextPageOfAccountsLoadsFromItsFooter() throws Exception {
    Activity a = tab();
    click(a, "政务新媒体");
    RecyclerView accounts = list(more(a));
    // Every load fails while offline. The finally block switches the network back on even when an
    // assertion fails, so later tests are not left offline.
    Ui.online(false);
    try {
      pullUp(accounts);
      // 16 means the 15 accounts plus the footer that shows the failure text.
      assertTrue(Ui.until(() -> accounts.getAdapter().getItemCount() == 16));
      View footer = row(accounts, "加载失败点击重试");
      Ui.online(true);
      footer.performClick();
      assertTrue(Ui.until(() -> accounts.getAdapter().getItemCount() == 17));
      assertNotNull(row(accounts, "某某市消防"));
      assertNotNull(row(accounts, "加载完毕"));
    } finally {
      Ui.online(true);
    }
  }

  @Test public void anAccountWithoutAPictureIsListedEachTime() {
    Activity a = tab();
    click(a, "政务新媒体");
    // Runs twice, so the second pass sees the account after the first load has stored it.
    for (int i = 0; i < 2; i++) {
      Activity more = more(a);                               // the second load matches it against the stored one
      click(more, "民间");
      assertNotNull(row(list(more), "晨光读书"));
      Ui.close(opened.remove(opened.size() - 1));
    }
  }

  @Test public void anAccountListsItsArticlesPageByPageAndOpensThem() {
    Activity a = tab();
    click(a, "政务新媒体");
    Activity more = more(a);
    row(list(more), "晨光政务").performClick();
    // Tapping an account row only starts an intent; the title extra must carry the account's name.
    Intent next = shadowOf(more).getNextStartedActivity();
    assertEquals("晨光政务", next.getStringExtra("key_title"));
    Activity articles = launch(NXCommonFragmentActivity.class, next);
    RecyclerView rv = articles.findViewById(R.id.swipe_target);
    // The adapter may still be null at first, so it is checked before the count of 15 articles.
    assertTrue(Ui.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 15));
    pullUp(rv);
    assertTrue(Ui.until(() -> rv.getAdapter().getItemCount() == 19));   // 18 and the footer
    assertNotNull(row(rv, "加载完毕"));
    row(rv, "秋季森林防火提示").performClick();
    TRSNewsItem item = opened(articles);
    assertEquals("秋季森林防火提示", item.getTitle());
    assertEquals("http://app.portal.example/zyzx/wx/art/3018.html", item.getUrl());
  }

  @Test public void anAccountListThatFailedToLoadLoadsOnRetry() throws Exception {
    Activity a = tab();
    click(a, "政务新媒体");
    Ui.online(false);
    try {
      click(a, "更多订阅");
      Activity more = launch(NXCommonFragmentActivity.class, shadowOf(a).getNextStartedActivity());
      // A one-element array lets the polling lambda hand the found retry button out of the loop.
      View[] retry = new View[1];
      // The retry button counts only when it is shown.
      assertTrue(Ui.until(() -> (retry[0] = all(root(more)).stream().filter(v -> v.getId() == R.id.id_btn_retry && v.isShown())
          .findFirst().orElse(null)) != null));
      Ui.online(true);
      retry[0].performClick();
      assertTrue(Ui.until(() -> Ui.withText(root(more), "某某市公安") != null));
    } finally {
      Ui.online(true);
    }
  }

  /** Taps 更多订阅 and opens the screen it starts, once both its lists (official shown, folk hidden) have loaded. */
  private Activity more(Activity a) {
    click(a, "更多订阅");
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("更多订阅", next.getStringExtra("key_title"));
    Activity more = launch(NXCommonFragmentActivity.class, next);
    assertTrue(Ui.until(() -> all(root(more)).stream().filter(v -> v.getId() == R.id.swipe_target)
        .allMatch(v -> ((RecyclerView) v).getAdapter().getItemCount() > 0)));
    // Both lists loading is not enough; the 民间 tab must also be there before the screen is
    // returned.
    assertNotNull(Ui.withText(root(more), "民间"));
    return more;
  }

  /** Taps the subscribe button of the account's row; it shows the new state. */
  private static void subscribe(Activity more, String account) {
    View button = row(list(more), account).findViewById(R.id.tv_subscribe);
    // Reads the button's state before the tap, so one helper covers both subscribing and
    // cancelling.
    boolean was = button.isSelected();
    button.performClick();
    Ui.idleFor(300);
    assertEquals(!was, button.isSelected());
  }

  /** The shown account list (official first). */
  private static RecyclerView list(Activity more) {
    // The first shown swipe_target in depth-first order is the official list; the hidden folk list
    // is skipped.
    for (View v : all(root(more))) {
      if (v.getId() == R.id.swipe_target && v.isShown()) return (RecyclerView) v;
    }
    throw new AssertionError("no account list");
  }

  /**
   * Depth-first preorder, with the view itself first.
   */
  private static List<View> all(View v) {
    List<View> views = new ArrayList<>();
    views.add(v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.addAll(all(((ViewGroup) v).getChildAt(i)));
    return views;
  }

  private static String first(RecyclerView rv) {
    // Scrolls to the top and idles so position 0 has a bound holder; without it the holder lookup
    // could return null.
    rv.scrollToPosition(0);
    Ui.idleFor(100);
    return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString();
  }

  /** The row that shows the text, scrolled into sight. */
  private static View row(RecyclerView rv, String text) {
    // Only rows laid out near the scroll position have holders, so each position is scrolled to
    // before it is read. If no row shows the text, an AssertionError is thrown.
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      rv.scrollToPosition(i);
      Ui.idleFor(50);
      RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
      if (vh != null && Ui.texts(vh.itemView).contains(text)) return vh.itemView;
    }
    throw new AssertionError("no row " + text);
  }

  /** Scrolls the list to its end and pulls it up, as a finger asks for more. */
  private static void pullUp(RecyclerView rv) {
    // Reaches the last position first, so the drag starts at the list's end.
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    Ui.idleFor(200);
    // The drag goes to the list's parent layout, which handles the pull.
    View layout = (View) rv.getParent();
    long t = SystemClock.uptimeMillis();
    // Starts at three quarters of the height and moves up 40px every 20 ms for 10 moves, 400px in
    // all, lifting at t+220 ms.
    float x = layout.getWidth() / 2f, y = layout.getHeight() * 3 / 4f;
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 400, 0));
  }

  private <T extends Activity> T launch(Class<T> cls, Intent intent) {
    ActivityController<T> c = Ui.launch(cls, intent);
    opened.add(c);
    return c.get();
  }

  /**
   * Fails unless the next started intent opens NewsDetailActivity, then returns the item it
   * carries.
   */
  private static TRSNewsItem opened(Activity a) {
    Intent next = shadowOf(a).getNextStartedActivity();
    assertNotNull("a page opens", next);
    assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
    return (TRSNewsItem) next.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
  }

  private static View root(Activity a) {
    return a.getWindow().getDecorView();
  }

  private static boolean shown(Activity a, String text) {
    return Ui.withText(root(a), text) != null;
  }

  private static void click(Activity a, String text) {
    View v = Ui.withText(root(a), text);
    assertNotNull(text, v);
    (v.isClickable() ? v : (View) v.getParent()).performClick();
    // 300 ms of idling lets the click's loading and screen changes settle before the next step.
    Ui.idleFor(300);
  }
}
