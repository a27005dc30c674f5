package com.calbedor.nxnews.common;

import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The main screen: bottom tabs from the first-level menu, the shared top bar, back, the jump to a named news tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  @Before public void framesFollowTheClock() {
    ShadowChoreographer.setPaused(true);
  }

  @After public void close() {
    if (main != null) NewsTab.close(main);
  }

  @Test public void bottomTabsSwitchTheContentAndItsTopBar() {
    main = NewsTab.start(new Intent());
    MainActivity a = main.get();
    ViewGroup bottom = a.findViewById(R.id.bottomId);
    assertEquals("新闻\n政务\n服务\n数字报\n我的\n", Ui.texts(bottom));
    assertTrue(bottom.getChildAt(0).isSelected());
    View topBar = a.findViewById(R.id.top_bar);
    assertEquals("the news tab draws its own bar", View.GONE, topBar.getVisibility());

    bottom.getChildAt(2).performClick();
    Ui.idleFor(500);
    assertTrue(bottom.getChildAt(2).isSelected() && !bottom.getChildAt(0).isSelected());
    assertTrue(a.getSupportFragmentManager().findFragmentByTag("3003").isVisible());
    assertTrue(NewsTab.tab(a).isHidden());
    assertEquals(View.VISIBLE, topBar.getVisibility());
    assertEquals("服务", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

    bottom.getChildAt(0).performClick();
    Ui.idleFor(500);
    assertTrue(NewsTab.tab(a).isVisible());
    assertEquals(View.GONE, topBar.getVisibility());
  }

  @Test public void aDoubleTapOnTheTitleTakesTheListsToTheTop() {
    main = NewsTab.start(new Intent());
    MainActivity a = main.get();
    RecyclerView rv = list(page(a, "要闻"));
    row(rv, "六盘山区生态移民新村见闻");
    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
    assertTrue(lm.findFirstVisibleItemPosition() > 5);

    ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(2).performClick();
    Ui.idleFor(500);
    NewsTab.doubleTap(a.findViewById(R.id.tv_title));
    ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(0).performClick();
    assertTrue(Ui.until(() -> lm.findFirstVisibleItemPosition() == 0));
  }

  @Test public void backGoesToTheNewsTabThenLeavesOnASecondPressWithin1500ms() throws Exception {
    main = NewsTab.start(new Intent());
    MainActivity a = main.get();
    ViewGroup bottom = a.findViewById(R.id.bottomId);
    bottom.getChildAt(2).performClick();
    Ui.idleFor(200);

    a.onBackPressed();
    Ui.idleFor(200);
    assertTrue(bottom.getChildAt(0).isSelected());
    assertTrue(NewsTab.tab(a).isVisible());
    assertFalse(a.getString(R.string.exit_app).equals(ShadowToast.getTextOfLatestToast()));

    a.onBackPressed();
    assertEquals(a.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
    int toasts = ShadowToast.shownToastCount();
    Thread.sleep(1600);                                  // the app times the presses by the wall clock
    a.onBackPressed();
    assertFalse("a second press after 1.5 s only warns again", a.isFinishing());
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test public void aColdStartAskedForANamedListOpensItsNewsTab() {
    main = NewsTab.start(new Intent().putExtra(MainActivity.KEY_SHOW_LIET, "问政"));
    assertTrue(Ui.until(() -> NewsTab.pager(main.get()).getCurrentItem() == 4));
    assertEquals("问政", NewsTab.pager(main.get()).getAdapter().getPageTitle(4));
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }
}
