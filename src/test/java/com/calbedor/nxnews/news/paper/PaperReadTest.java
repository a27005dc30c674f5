/*
 * Drives MainActivity's e-paper tab on a fixed 360x640dp xhdpi screen with native graphics. The
 * tab's two RecyclerViews, the catalog and the page layout, are found by their position below the
 * spinner's grandparent. Tests send synthetic taps, slow drags and clicks on views found by their
 * text. They then poll for loaded text, read the NewsDetailActivity intents started, inspect popup
 * windows and query DPCManager for the date picker's marked days. Every test calls open() first to
 * fill the shared fields, and close() runs after each one to turn the network back on, dismiss
 * popups and close the activity.
 */
package com.calbedor.nxnews.news.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Screens;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.recorde.base.EventRecorder;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.ReadEPaperEvent;
import com.calbedor.nxnews.news.widget.PaperDateSelectedPopWindow;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.views.DatePicker;

/** The e-paper tab (数字报, bottom tab 3) on the stand-in's papers 晨光日报 (latest 2024-05-21) and 晨光法治报. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaperReadTest {
  /**
   * JUnit applies this rule around each test method.
   */
  @Rule public final StandInRule standIn = new StandInRule();

  /**
   * Stays null if a test fails before open(), which close() checks before closing.
   */
  private ActivityController<MainActivity> main;
  private Activity a;
  private View root;
  private RecyclerView catalog;
  private RecyclerView layout;

  /** Starts the app's main screen and opens the 数字报 tab; the first paper's latest day is on its first page. */
  private void open() {
    main = Ui.launch(MainActivity.class, null);
    a = main.get();
    ViewGroup bottom = a.findViewById(R.id.bottomId);
    // Child index 3 of the bottom bar is the e-paper tab.
    bottom.getChildAt(3).performClick();
    Ui.idleFor(200);
    root = a.getWindow().getDecorView();
    // The third child of the spinner's grandparent holds the catalog and the page layout, in that
    // order; these lookups depend on that layout.
    ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.spinner).getParent().getParent()).getChildAt(2);
    catalog = find(content.getChildAt(0), RecyclerView.class);
    layout = find(content.getChildAt(1), RecyclerView.class);
    // Waits for the first page's image drawable, not just for a laid-out row.
    assertTrue("page 1 is shown", Ui.until(() -> layout.getChildCount() > 0 && page().getDrawable() != null));
  }

  @After public void close() throws Exception {
    // Turned back on first, because theCatalogRetriesAFailedLoad switches the network off and may
    // fail before turning it on again.
    Ui.online(true);
    // Once the latest window reports it is not showing, the loop stops.
    for (PopupWindow p = popup(); p != null && p.isShowing(); p = popup()) p.dismiss();
    if (main != null) Ui.close(main);
  }

  @Test public void choosingAPaperLoadsItsLatestDay() {
    open();
    click("目录");
    ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
    assertTrue(Ui.until(() -> shown("全区政法工作会议召开")));
    assertTrue(shown("2024-05-17 00:00:00"));
    // The first paper's article must be gone once the other paper has loaded.
    assertFalse(shown("自治区召开生态保护推进会"));
  }

  @Test public void pagesAreOnePerScreenAndTheSectionGridJumpsToASection() {
    open();
    assertEquals(4, layout.getAdapter().getItemCount());
    // Each page fills the full height of the list.
    assertEquals(layout.getHeight(), layout.getChildAt(0).getHeight());
    // Moves the finger 5/8 of a page upward (from 7/8 to 1/4 of the height); the test expects a
    // snap to index 1 with its top at 0.
    drag(layout, layout.getHeight() * 7 / 8, layout.getHeight() / 4);   // most of a page up: it snaps to page 2
    Ui.idleFor(1000);
    assertEquals(1, firstShown(layout));
    assertEquals(0, layout.getChildAt(0).getTop());

    // Clicking 版面 while it is already selected opens the section grid.
    click("版面");                                                       // tapped again: the section grid
    PopupWindow grid = popup();
    assertTrue(grid.isShowing());
    for (String section : new String[] {"01版要闻", "02版经济", "03版文化", "04版体育"}) {
      assertNotNull(section, Ui.withText(grid.getContentView(), section));
    }
    ((View) Ui.withText(grid.getContentView(), "03版文化").getParent()).performClick();
    Ui.idleFor(500);
    assertFalse(grid.isShowing());
    assertEquals(2, firstShown(layout));
  }

  @Test public void aTapInsideAnArticleAreaOpensThatArticle() {
    open();
    // Coordinates are in the 300 x 450 image's pixels and are scaled to the view by tapPage.
    tapPage(200, 260);           // the right leg of the first article's L-shaped area
    assertEquals("自治区召开生态保护推进会", opened().getTitle());
    tapPage(60, 260);            // inside the L's bounding box, but in the second article's area
    TRSNewsItem second = opened();
    assertEquals("银川至西安高铁客流创新高", second.getTitle());
    assertTrue(second.getUrl(), second.getUrl().startsWith("http://app.nxnews.net/ningxia/fz/dbxl/index.html?guid=DOC2024052112@nxrb&indexName=nxrb"));
    tapPage(150, 30);            // the masthead: no article
    // Nothing is started for the masthead.
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  @Test public void theCatalogListsEveryArticleUnderPinnedSectionHeadersAndOpensThem() {
    open();
    click("目录");
    Ui.idleFor(200);
    // 12 rows form 4 sections of 3 articles, so only positions 0, 3, 6 and 9 should get the top
    // decoration that leaves room for a header.
    assertEquals(12, catalog.getAdapter().getItemCount());
    LinearLayoutManager lm = (LinearLayoutManager) catalog.getLayoutManager();
    for (int i = 0; i < catalog.getChildCount(); i++) {     // room for a header above each section's first article
      int position = catalog.getChildAdapterPosition(catalog.getChildAt(i));
      assertEquals("position " + position, position % 3 == 0, lm.getTopDecorationHeight(catalog.getChildAt(i)) > 0);
    }
    // Position 4 lies in section 2 (positions 3 to 5); the pixel at (4,4) must be the pinned
    // header's colour.
    lm.scrollToPositionWithOffset(4, -40);                   // within section 2: its header stays on top
    Ui.idleFor(200);
    assertEquals(0xFFF5F5F5, Screens.draw(catalog).getPixel(4, 4));

    click("葡萄酒产区迎来海外订单");
    TRSNewsItem item = opened();
    assertEquals("葡萄酒产区迎来海外订单", item.getTitle());
    assertTrue(item.getUrl(), item.getUrl().contains("guid=DOC2024052123@nxrb"));
  }

  @Test public void scrollingTheCatalogTurnsThePagesAndTurningAPageScrollsTheCatalog() {
    open();
    click("目录");
    drag(catalog, 900, 300);
    Ui.idleFor(1500);
    // Three articles per section, so, for example, first visible position 7 gives section 2.
    int section = (firstShown(catalog)) / 3;
    assertTrue("scrolled past section 1", section >= 1);
    click("版面");
    Ui.idleFor(200);
    assertEquals(section, firstShown(layout));

    // Dragging down from 1/8 to 3/4 of the height goes back one page; the catalog should then show
    // that section's first article, for example position 3 for section 1.
    drag(layout, layout.getHeight() / 8, layout.getHeight() * 3 / 4);   // back one page
    Ui.idleFor(1000);
    click("目录");
    Ui.idleFor(200);
    assertEquals((section - 1) * 3, firstShown(catalog));
  }

  @Test public void theCatalogRetriesAFailedLoad() throws Exception {
    open();
    click("目录");
    // The network goes off before a day is picked, so that day's load fails.
    Ui.online(false);
    click("日期");
    tapDay(20);                                              // findBm fails
    assertTrue(Ui.until(() -> shown("加载失败，请检查网络")));
    Ui.online(true);
    click("点击重试");
    assertTrue(Ui.until(() -> shown("全区优化营商环境大会召开")));
  }

  @Test public void theDatePopupMarksTheDaysWithAPaperAndLoadsThePickedDay() {
    open();
    click("目录");
    click("日期");
    // Polled because the marks are only set once the paper days have arrived.
    assertTrue(Ui.until(() -> DPCManager.getInstance().isDecorTL("2024-5-20")));
    assertTrue(DPCManager.getInstance().isDecorTL("2024-5-21"));
    assertFalse(DPCManager.getInstance().isDecorTL("2024-5-19"));
    tapDay(20);
    assertFalse(popup().isShowing());
    assertTrue(Ui.until(() -> shown("全区优化营商环境大会召开")));
    assertFalse(shown("自治区召开生态保护推进会"));

    click("日期");
    tapDay(19);                                              // no paper that day
    assertTrue(Ui.until(() -> shown("暂无内容")));
  }

  @Test public void anEarlierMonthMarksItsDays() {
    open();
    ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);   // 晨光法治报: 2024-05-17 and 2024-04-30
    assertTrue(Ui.until(() -> shown("晨光法治报")));
    Ui.idleFor(1000);
    click("日期");
    DatePicker picker = find(popup().getContentView(), DatePicker.class);
    // A width/14 offset in both directions is half of one seventh of the width, which hits the
    // title bar's left arrow.
    tap(picker, picker.getWidth() / 14f, picker.getWidth() / 14f);   // the title bar's ‹
    assertTrue(Ui.until(() -> DPCManager.getInstance().isDecorTL("2024-4-30")));
    assertTrue(DPCManager.getInstance().isDecorTL("2024-5-17"));
  }

  @Test public void theFiveDayPopupV1LoadsThePickedDay() {
    open();
    click("目录");
    // This deprecated Date constructor counts the year from 1900 and the month from zero.
    PaperDateSelectedPopWindow v1 = new PaperDateSelectedPopWindow(a, catalog.getHeight(), new Date(124, 4, 21));
    v1.showAsDropDown(a.findViewById(R.id.spinner));
    Ui.idleFor(200);
    View days = v1.getContentView();
    for (String day : new String[] {"17", "18", "19", "20", "21"}) assertNotNull(day, Ui.withText(days, day));
    assertNotNull(Ui.withText(days, "周一"));                // 2024-05-20
    ((View) Ui.withText(days, "20").getParent()).performClick();
    assertFalse(v1.isShowing());
    assertTrue(Ui.until(() -> shown("全区优化营商环境大会召开")));
  }

  @Test public void readingAnArticleRecordsTheEPaperEvent() throws Exception {
    // recorderList is RecordManager's static list read by reflection; Seen is added only after
    // open() so that it counts events from the tap alone.
    List<EventRecorder> chains = recorders();
    Seen seen = new Seen();
    open();
    chains.add(seen);
    try {
      tapPage(60, 260);
      assertNotNull(opened());
      assertTrue(Ui.until(() -> seen.count > 0));
    } finally {
      // Removed in finally so the static list does not keep Seen after the test.
      chains.remove(seen);
    }
  }

  /** Sees the e-paper read events RecordManager hands to its chains (the points recorder among them). */
  public static class Seen extends EventRecorder<ReadEPaperEvent> {
    /**
     * volatile, so a write from any thread is seen by the Ui.until polling.
     */
    volatile int count;

    @Override protected void recordEvent(ReadEPaperEvent event) {
      count++;
    }
  }

  @SuppressWarnings("unchecked")
  private static List<EventRecorder> recorders() throws Exception {
    Field f = RecordManager.class.getDeclaredField("recorderList");
    f.setAccessible(true);
    return (List<EventRecorder>) f.get(null);
  }

  private android.widget.ImageView page() {
    // The ImageView inside the first laid-out page row.
    return find(layout.getChildAt(0), android.widget.ImageView.class);
  }

  /** Taps the page shown at a point of its image (300 x 450 px). */
  private void tapPage(float x, float y) {
    View page = page();
    // Scales image pixels to view pixels; for example, x 60 on a 600-wide view becomes 120.
    tap(page, x * page.getWidth() / 300, y * page.getHeight() / 450);
    Ui.idleFor(100);
  }

  /** Taps a day of the month the date popup shows (the picker: title, week-day row, then weeks from Sunday). */
  private void tapDay(int day) {
    Ui.idleFor(500);
    DatePicker picker = find(popup().getContentView(), DatePicker.class);
    float cell = picker.getWidth() / 7f;
    // The index adds 3 because the month's day 1 sits in column 3 of the Sunday-first weeks; day
    // 20 gives index 22, which is column 1, week row 3.
    int index = 3 + day - 1;                                 // 2024-05-01 is a Wednesday
    // The 1.6 cells skip the title and the week-day row; for day 20 the tap lands at 1.5 cells
    // across and 5.1 cells down.
    tap(picker, (index % 7 + 0.5f) * cell, 1.6f * cell + (index / 7 + 0.5f) * cell);
    Ui.idleFor(100);
  }

  private TRSNewsItem opened() {
    Intent next = shadowOf(a).getNextStartedActivity();
    assertNotNull("an article opens", next);
    assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
    // The opened item travels as a Serializable extra under WEB_VIEW_ITEM.
    return (TRSNewsItem) next.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
  }

  private void click(String text) {
    View v = Ui.withText(root, text);
    assertNotNull(text, v);
    (v.isClickable() ? v : (View) v.getParent()).performClick();
    Ui.idleFor(300);
  }

  private boolean shown(String text) {
    return Ui.withText(root, text) != null;
  }

  private static PopupWindow popup() {
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  private static int firstShown(RecyclerView r) {
    return ((LinearLayoutManager) r.getLayoutManager()).findFirstVisibleItemPosition();
  }

  private static void tap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // A down and an up at the same point 50 ms apart make one tap.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** A finger moved slowly from y0 to y1 at the middle of the view. */
  private static void drag(View v, float y0, float y1) {
    long t = SystemClock.uptimeMillis();
    float x = v.getWidth() / 2f;
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
    // Ten moves 40 ms apart each cover a tenth of the distance; the up comes 600 ms after the last
    // move, which keeps the gesture slow.
    for (int i = 1; i <= 10; i++) {
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y1, 0));
  }

  /**
   * Depth-first search in child order, checking v itself first; returns null when no view matches.
   */
  private static <T extends View> T find(View v, Class<T> cls) {
    if (cls.isInstance(v)) return cls.cast(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), cls);
        if (found != null) return found;
      }
    }
    return null;
  }
}
