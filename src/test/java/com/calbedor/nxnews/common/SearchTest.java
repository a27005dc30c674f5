/*
 * Exercises SearchActivity, reached from the main screen's search field: keyword search with paged
 * results, refused keywords, and the search history. openSearch clicks the field, takes the intent
 * Robolectric recorded and launches it, so search starts the way a user would reach it. search
 * types a keyword and sends ENTER down and up; touchField sends a single touch down, which shows
 * the history list. items counts result rows by view type, so header and footer views are left
 * out.
 */
package com.calbedor.nxnews.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.SearchActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search, opened from the news tab: results with more pages on scroll, the refused keywords and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  @Test public void aKeywordShowsTheMatchingItemsMorePagesOnScrollAndATapOpensOne() {
    SearchActivity search = openSearch();
    // The spaces around the keyword must not prevent 活动 items from matching.
    search(search, " 活动 ");
    RecyclerView list = search.findViewById(R.id.swipe_target);
    assertTrue(Ui.until(() -> Ui.withText(list, "晨光读书会：春日共读活动") != null));
    // A result without 活动 must be absent, which shows the list is filtered by the keyword.
    assertNull(Ui.withText(list, "老旧小区改造：住建厅回应群众来信"));
    // The first page holds 15 result rows.
    assertEquals(15, items(list));

    // Scrolling to the last position must load the next page; polling waits until there are more
    // than 15 rows.
    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    assertTrue(Ui.until(() -> items(list) > 15));
    // Jumps to the new end, so the last item's view is laid out before the test looks for its
    // text.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    Ui.idleFor(200);
    // From the text view the test climbs to the direct child of the list, which is the row that
    // takes the click.
    View last = Ui.withText(list, "夏日观星科普活动");
    while (last.getParent() != list) last = (View) last.getParent();
    last.performClick();
    // The row's click starts the detail screen, and the item it passes must carry this result's
    // URL.
    Intent detail = shadowOf(app).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals("http://app.newsapp.example/ningxia/hd/6016.html",
        ((TRSNewsItem) detail.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
  }

  @Test public void anEmptyKeywordAndOneWithAnSqlTokenAreRefusedAndNotKept() {
    SearchActivity search = openSearch();
    // A keyword of only spaces counts as empty.
    search(search, "  ");
    assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
    // A keyword containing or between words is refused with a different toast.
    search(search, "活动 or 1");
    assertEquals("关键词包含非法字符串\n请重新输入", ShadowToast.getTextOfLatestToast());
    Ui.idleFor(300);
    // After both refusals the result fragment stays hidden and the empty view shows, so neither
    // keyword started a search.
    assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.content).isHidden());
    assertEquals(View.VISIBLE, search.findViewById(R.id.layout_empty).getVisibility());
  }

  @Test public void theHistorySearchesAgainDeletesOneAndClearsAll() {
    SearchActivity search = openSearch();
    // Before any search, the empty view shows.
    assertEquals(View.VISIBLE, search.findViewById(R.id.layout_empty).getVisibility());
    search(search, "读书");
    search(search, "观星");
    // The repeated 读书 must appear only once in the history checked below.
    search(search, "读书");
    touchField(search);
    ListView history = search.findViewById(R.id.listView);
    assertEquals(View.VISIBLE, search.findViewById(R.id.scroll_history).getVisibility());
    // Each history row contributes its keyword and its 删除 label.
    assertEquals("观星\n删除\n读书\n删除\n", Ui.texts(history));

    ((View) Ui.withText(history, "观星").getParent()).performClick();
    // Tapping the history entry searches again and hides the history; only 观星 results may appear.
    RecyclerView list = search.findViewById(R.id.swipe_target);
    assertEquals(View.GONE, search.findViewById(R.id.scroll_history).getVisibility());
    assertTrue(Ui.until(() -> Ui.withText(list, "夏日观星科普活动") != null));
    assertNull(Ui.withText(list, "晨光读书会：春日共读活动"));

    touchField(search);
    ((View) Ui.withText(history, "观星").getParent()).findViewById(R.id.img_delete).performClick();
    // After deleting 观星, only 读书 is left.
    Ui.idleFor(100);
    assertEquals("读书\n删除\n", Ui.texts(history));
    // tv_clear removes every entry. With none left, the history stays hidden even after the field
    // is touched again.
    search.findViewById(R.id.tv_clear).performClick();
    assertEquals(View.GONE, search.findViewById(R.id.scroll_history).getVisibility());
    assertEquals(View.VISIBLE, search.findViewById(R.id.layout_empty).getVisibility());
    touchField(search);
    assertEquals(View.GONE, search.findViewById(R.id.scroll_history).getVisibility());
  }

  /** The search field of the news tab's top bar opens the search. */
  private SearchActivity openSearch() {
    Activity main = Ui.launch(MainActivity.class, new Intent()).get();
    main.findViewById(R.id.layout_search).performClick();
    Intent i = shadowOf(app).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
    return Ui.launch(SearchActivity.class, i).get();
  }

  private static void search(Activity search, String keyword) {
    EditText field = search.findViewById(R.id.et_search);
    field.setText(keyword);
    // Sends both ENTER down and up, then idles so the search and the history update can run.
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    Ui.idleFor(100);
  }

  private static void touchField(Activity search) {
    long t = SystemClock.uptimeMillis();
    // Only a touch down is sent, with no up; the tests above show that this is enough to bring up
    // the history.
    search.findViewById(R.id.et_search).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    Ui.idleFor(100);
  }

  /** The result rows (not the list's header and footer views). */
  private static int items(RecyclerView list) {
    int n = 0;
    // Counts adapter positions rather than laid-out children, so rows scrolled off screen are
    // counted too.
    for (int p = 0; p < list.getAdapter().getItemCount(); p++) if (list.getAdapter().getItemViewType(p) < 100000) n++;
    return n;
  }
}
