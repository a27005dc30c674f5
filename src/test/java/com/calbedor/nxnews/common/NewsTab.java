package com.calbedor.nxnews.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.fragment.TRSTabFragment;
import com.calbedor.nxnews.common.util.CityChannelHelper;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.util.NewsStoreHelper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's news tab as issue 3's tests drive it: started as in a new process, its pages, a user's pulls. */
public final class NewsTab {
  /** Starts the main screen and waits until the news tab shows its channel tabs. */
  public static ActivityController<MainActivity> start(Intent intent) {
    newProcess();
    ActivityController<MainActivity> c = Ui.launch(MainActivity.class, intent);
    assertTrue("the news tab's channels", Ui.until(() -> tabs(c.get()).getChildCount() > 0));
    return c;
  }

  /** Lets pending work run (a list asks for a refresh 1 s after it first shows), then closes the screen. */
  public static void close(ActivityController<?> c) {
    Ui.idleFor(1200);
    Ui.close(c);
  }

  /** The app's statics outlive a test in this JVM; a new process starts without them. */
  public static void newProcess() {
    ReflectionHelpers.setStaticField(CityChannelHelper.class, "selectedCity", null);
    ReflectionHelpers.setStaticField(CityChannelHelper.class, "selectedChannelIndex", 0);
    ReflectionHelpers.setStaticField(NewsStoreHelper.class, "mDao", new TRSNewsItemDao());
  }

  public static TRSTabFragment tab(MainActivity a) {
    return (TRSTabFragment) a.getSupportFragmentManager().findFragmentByTag("3001");
  }

  public static ViewPager pager(MainActivity a) {
    return tab(a).getView().findViewById(R.id.view_pager);
  }

  /** The tab strip's row of titles. */
  public static ViewGroup tabs(MainActivity a) {
    View strip = tab(a) == null || tab(a).getView() == null ? null : tab(a).getView().findViewById(R.id.tab_strip);
    return strip == null ? new android.widget.LinearLayout(a) : (ViewGroup) ((ViewGroup) strip).getChildAt(0);
  }

  /** The news tab's page of the channel with this title, once the pager has made it. */
  @SuppressWarnings("unchecked")
  public static <T extends Fragment> T page(MainActivity a, String title) {
    Fragment[] page = new Fragment[1];
    Ui.until(() -> {
      for (Fragment f : tab(a).getChildFragmentManager().getFragments()) {
        TRSChannel c = f.getArguments() == null ? null : (TRSChannel) f.getArguments().getSerializable("channel");
        if (c != null && title.equals(c.getTitle())) page[0] = f;
      }
      return page[0] != null && page[0].getView() != null;
    });
    return (T) page[0];
  }

  /** The list of a list page, once it shows rows. */
  public static RecyclerView list(Fragment page) {
    assertNotNull(page);
    RecyclerView rv = page.getView().findViewById(R.id.swipe_target);
    assertTrue("rows of " + page, Ui.until(() -> rv.getChildCount() > 1));
    return rv;
  }

  /** The row whose texts hold the given one, scrolled into sight. */
  public static View row(RecyclerView rv, String text) {
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      View row = rowAt(rv, i);
      if (row != null && Ui.texts(row).contains(text)) return row;
    }
    throw new AssertionError("no row " + text + " in\n" + texts(rv));
  }

  /** Every text of the list's rows, each row scrolled into sight in turn. */
  public static String texts(RecyclerView rv) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      View row = rowAt(rv, i);
      if (row != null) s.append(Ui.texts(row));
    }
    return s.toString();
  }

  public static View rowAt(RecyclerView rv, int i) {
    rv.scrollToPosition(i);
    Ui.idleFor(50);
    RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
    return vh == null ? null : vh.itemView;
  }

  /** A finger drags across the view by (dx, dy) and lets go. */
  public static void drag(View v, float dx, float dy) {
    long t = SystemClock.uptimeMillis();
    float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
  }

  /** Runs the pager's page animation to its end, as a screen's frames would: no frame is drawn under test. */
  public static void settle(ViewPager pager) {
    for (int i = 0; i < 20; i++) {
      pager.computeScroll();
      Ui.idleFor(50);
    }
  }

  /** Taps the view twice, as quickly as a double tap. */
  public static void doubleTap(View v) {
    long t = SystemClock.uptimeMillis();
    for (long at : new long[] {t, t + 100}) {
      v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
  }

  /** What a finger taps to reach the text in the grid: its button, or its cell. */
  public static View cell(RecyclerView grid, String text) {
    Ui.idleFor(100);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View v = Ui.withText(grid.getChildAt(i), text);
      if (v != null) return v.hasOnClickListeners() ? v : grid.getChildAt(i);
    }
    throw new AssertionError("no " + text + " in\n" + Ui.texts(grid));
  }

  private NewsTab() {}
}
