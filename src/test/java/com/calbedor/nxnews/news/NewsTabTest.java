/*
 * Checks MainActivity's news tab: the subscription popup's add, remove and reorder and the tabs it
 * leaves across a restart, the continue-reading banner offered after leaving an article and its
 * self-close, the channel tabs with the leader channel's four sub-tabs and swiping on to the next
 * channel, and the leader channel restored once after recreation. Frames are paused before each
 * test and close() shuts whichever MainActivity main holds afterwards, so tests that restart
 * reassign main. leader() finds the NXLeaderNewsFragment among the current tab's children, and
 * leaderList waits for one of its children to show rows.
 */
package com.calbedor.nxnews.news;

import static com.calbedor.nxnews.common.NewsTab.cell;
import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.pager;
import static com.calbedor.nxnews.common.NewsTab.row;
import static com.calbedor.nxnews.common.NewsTab.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.bus.event.ChannelSubscribeEvent;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.view.subscribeview.SubscribePopWindow;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.fragment.leader.NXLeaderNewsFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import rx.Subscription;

/** The news tab: its channel tabs, paging, the subscription popup, the "continue reading" banner, the leader channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTabTest {
  private static final String FIRST = "独家  自治区政府常务会议研究部署秋季农业生产";
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  @Before public void framesFollowTheClock() {
    // Frames run only as the clock advances, so idling decides how far animations get.
    ShadowChoreographer.setPaused(true);
  }

  @After public void close() {
    if (main != null) NewsTab.close(main);
  }

  @Test public void theSubscriptionPopupAddsRemovesAndReordersAndTheDatabaseKeepsIt() {
    main = NewsTab.start(new Intent());
    main.get().findViewById(R.id.layout_subscribe).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    RecyclerView grid = popup.getContentView().findViewById(R.id.subscribe_recycler_view);
    // The subscribed channels appear in the grid in tab order.
    assertTrue(Ui.until(() -> Ui.texts(grid).contains("要闻\n银川\n社会\n领导\n问政\n活动\n")));
    cell(grid, "体育").performClick();                                  // add
    // 编辑 puts the grid into the mode in which tapping a subscribed channel removes it.
    cell(grid, "编辑").performClick();
    cell(grid, "社会").performClick();                                  // remove
    cell(grid, "要闻").performClick();                                  // fixed: stays
    Ui.idleFor(500);                                                     // the cells have moved
    dragOnto(grid, cell(grid, "问政"), cell(grid, "银川"));              // reorder
    Ui.idleFor(300);
    List<Boolean> back = new ArrayList<>();                              // what 返回 tells the tabs
    // Subscribes just before 返回 to record the isChange flag of every type 2 ChannelSubscribeEvent,
    // and unsubscribes right after so nothing later is recorded; exactly one event, with true, is
    // expected.
    Subscription told = RxBus.getDefault().toObserverable(ChannelSubscribeEvent.class)
        .subscribe(e -> { if (e.getType() == 2) back.add(e.isChange()); });
    cell(grid, "返回").performClick();
    told.unsubscribe();
    assertEquals(List.of(true), back);
    Ui.idleFor(500);
    assertFalse(popup.isShowing());
    // 问政 now precedes 银川, 社会 is gone and 体育 is appended at the end.
    String tabs = "要闻\n问政\n银川\n领导\n活动\n体育\n";
    assertEquals(tabs, Ui.texts(tabs(main.get())));

    TRSChannel other = new TRSChannel();                                 // another category's popup keeps its own list
    other.setTitle("图片");
    // Gives the 图集 popup a single 图片 channel; the restart below must still show the news tabs
    // unchanged.
    new SubscribePopWindow("图集", main.get(), new ArrayList<>()).setData(new ArrayList<>(List.of(other)));
    NewsTab.close(main);
    main = NewsTab.start(new Intent());
    // The new order is read back after a restart.
    assertTrue(Ui.until(() -> tabs.equals(Ui.texts(tabs(main.get())))));
  }

  @Test public void theLastArticleLeftWhileReadingIsOfferedOnTheNextStart() {
    main = NewsTab.start(new Intent());
    row(list(page(main.get(), "要闻")), FIRST).performClick();
    ActivityController<NewsDetailActivity> detail =
        Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    detail.saveInstanceState(new Bundle());             // the app is put away while the article is shown
    // Both screens are closed before the new start.
    NewsTab.close(detail);
    NewsTab.close(main);

    main = NewsTab.start(new Intent());
    View banner = main.get().findViewById(R.id.layout_unread);
    // The banner is shown on start, naming the article.
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertEquals("您上一次读到自治区政府常务会议研究部署秋季农业生产", Ui.texts(main.get().findViewById(R.id.tv_unread)).trim());
    main.get().findViewById(R.id.tv_continue_read).performClick();
    Intent again = shadowOf(main.get()).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1001.html",
        ((TRSNewsItem) again.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    // Continue reading restarts the stored article, then the banner hides and the stored URL is
    // emptied.
    assertTrue(Ui.until(() -> banner.getVisibility() == View.GONE));
    assertEquals("", SpUtil.getString(main.get(), NewsDetailActivity.KEY_UNREAD_NEWS_URL));
  }

  @Test public void theBannerClosesItselfAfterFiveSeconds() {
    main = NewsTab.start(new Intent());
    list(page(main.get(), "要闻"));
    // Stores an unread URL directly; the banner must show that item's title from the 要闻 list
    // loaded above.
    SpUtil.putString(main.get(), NewsDetailActivity.KEY_UNREAD_NEWS_URL, "http://app.portal.example/ningxia/art/1003.html");
    NewsTab.close(main);
    main = NewsTab.start(new Intent());
    View banner = main.get().findViewById(R.id.layout_unread);
    assertTrue(Ui.texts(banner).contains("专题：黄河流域生态保护在行动"));
    Ui.idleFor(4500);
    // Still visible at 4.5 s and gone shortly after, so it closes around the five-second mark.
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertTrue(Ui.until(() -> banner.getVisibility() == View.GONE));
  }

  /** A long press on one cell, then the finger moves it a little past the other's place. */
  private static void dragOnto(RecyclerView grid, View from, View to) {
    // All events share down time t; the moves are stamped from 600 ms on so they follow the long
    // press.
    long t = SystemClock.uptimeMillis();
    float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
    // The target point is a quarter into the other cell, past its top-left corner rather than at
    // its centre.
    float tx = to.getX() + to.getWidth() / 4f, ty = to.getY() + to.getHeight() / 4f;
    grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // The long click starts the drag before any move arrives.
    from.performLongClick();
    for (int i = 1; i <= 10; i++) {
      // Ten linear steps from the source's centre to the target point, e.g. step 5 is halfway,
      // with 50 ms idled after each.
      grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 + 30 * i, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
      Ui.idleFor(50);
    }
    // Lifting the finger at the target drops the cell.
    grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, tx, ty, 0));
  }

  @Test public void subscribedAndFixedChannelsAreTheTabsWhichPageAndTheLeadersSubTabsEachShowTheirList() {
    main = NewsTab.start(new Intent());
    assertEquals("要闻\n银川\n社会\n领导\n问政\n活动\n", Ui.texts(tabs(main.get())));
    // Child 3 of the tab strip is 领导.
    tabs(main.get()).getChildAt(3).performClick();
    // Waits until the leader fragment exists, has a view, and the pager is on page 3.
    assertTrue(Ui.until(() -> leader() != null && leader().getView() != null && pager(main.get()).getCurrentItem() == 3));
    ViewGroup tabs = leader().getView().findViewById(R.id.layout_tab);
    assertEquals("重要新闻\n领导活动\n人事任免\n领导信息\n", Ui.texts(tabs));

    RecyclerView important = leaderList(0, R.id.swipe_target);
    // The row shows a summary line under its title.
    assertTrue(Ui.texts(row(important, "自治区党委召开常委会议")).contains("会议传达学习中央有关会议精神"));
    row(important, "自治区党委召开常委会议").performClick();
    Intent article = shadowOf(main.get()).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1501.html",
        ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    assertTrue(article.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));

    tabs.getChildAt(1).performClick();
    row(leaderList(1, R.id.swipe_target), "自治区领导赴固原督导脱贫工作");
    assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    // Switching sub-tabs hides the first child fragment rather than removing it.
    assertTrue(leader().getChildFragmentManager().getFragments().get(0).isHidden());

    tabs.getChildAt(2).performClick();
    row(leaderList(2, R.id.swipe_target), "自治区人大常委会任免名单");

    tabs.getChildAt(3).performClick();
    // The 领导信息 board is found by rv_service, not swipe_target.
    RecyclerView board = leaderList(3, R.id.rv_service);
    assertTrue(Ui.texts(board).startsWith("党委领导\n自治区党委书记\n"));
    assertTrue(Ui.texts(board).contains("政府领导\n自治区主席\n"));

    NewsTab.settle(pager(main.get()));                                         // the tap's page animation has ended
    NewsTab.drag(pager(main.get()), -500, 0);                                  // swipe to the next channel
    assertTrue(Ui.until(() -> pager(main.get()).getCurrentItem() == 4));
  }

  /** The main screen recreated from its saved state: the leader channel's sub-lists are restored once, one shown. */
  @Test public void theLeadersSubListsAreRestoredOnceWhenTheScreenIsRecreated() {
    main = NewsTab.start(new Intent());
    tabs(main.get()).getChildAt(3).performClick();
    assertTrue(Ui.until(() -> leader() != null && leader().getView() != null && pager(main.get()).getCurrentItem() == 3));
    ((ViewGroup) leader().getView().findViewById(R.id.layout_tab)).getChildAt(2).performClick();
    Ui.idleFor(500);
    Bundle state = new Bundle();
    // State is saved before destroy, and the new MainActivity is set up from that Bundle, as when
    // the system recreates the screen.
    main.saveInstanceState(state).pause().stop().destroy();
    main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup(state);
    Ui.idleFor(1000);
    int leaders = 0;
    // Counts NXLeaderNewsFragment across every tab's children; there must be one, with four
    // children of which one is visible, so restoring added no second set.
    for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
      for (Fragment f : tab.getChildFragmentManager().getFragments()) {
        if (!(f instanceof NXLeaderNewsFragment)) continue;
        leaders++;
        assertEquals(4, f.getChildFragmentManager().getFragments().size());
        assertEquals(1, f.getChildFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
      }
    }
    assertEquals(1, leaders);
  }

  private NXLeaderNewsFragment leader() {
    // Searches only the current tab's children; null until the leader channel has been created.
    for (Fragment f : NewsTab.tab(main.get()).getChildFragmentManager().getFragments()) {
      if (f instanceof NXLeaderNewsFragment) return (NXLeaderNewsFragment) f;
    }
    return null;
  }

  /** The list of the leader channel's n-th child, once it has rows. */
  private RecyclerView leaderList(int n, int id) {
    Fragment child = leader().getChildFragmentManager().getFragments().get(n);
    assertTrue(Ui.until(child::isVisible));
    RecyclerView rv = child.getView().findViewById(id);
    // Waits for more than one laid-out child, so rows have been bound.
    assertTrue(Ui.until(() -> rv.getChildCount() > 1));
    return rv;
  }
}
