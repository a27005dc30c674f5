/*
 * Opens MainActivity, switches to the third bottom tab and waits for the service list to load. The
 * tests then check the grid layout and the page a cell opens. They check the ten-minute reload
 * rule through the last-load time stored under LRT. They also check the error toast and its retry.
 * Each test keeps its own MainActivity in main and a, and close() releases it after every test.
 */
package com.calbedor.nxnews.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The 服务 tab (bottom tab 2): titled sections of service cells, two a row; a cell opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceTest {
  private static final long MINUTE = 60 * 1000;
  /**
   * SpUtil key whose long value is the time of the last load; a reload rewrites it, so the tests
   * read it to tell whether a load took place.
   */
  private static final String LRT = "http://app.newsapp.example/ningxia/fw/index.json_LRT";
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;
  private MainActivity a;
  private RecyclerView rv;

  private void open() {
    main = Ui.launch(MainActivity.class, null);
    a = main.get();
    ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(2).performClick();
    // getChildAt(2) on the bottom bar is the third tab; the lambda assigns rv as it polls, so rv
    // is set once the list shows its last cell, 公积金查询.
    assertTrue(Ui.until(() -> (rv = a.findViewById(R.id.rv_service)) != null && Ui.withText(rv, "公积金查询") != null));
  }

  @After public void close() {
    if (main != null) Ui.close(main);
  }

  @Test public void sectionsShowTheirTitledCellsTwoARowAndACellOpensItsPage() {
    open();
    assertEquals("服务", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    // Each section title comes before its cells in adapter order.
    assertEquals("便民服务\n公交查询\n违章查询\n水电缴费\n政务办事\n社保查询\n公积金查询\n", Ui.texts(rv));
    // Two sections: 便民服务 has three cells and 政务办事 two, so 2 titles + 5 cells = 7, plus one blank
    // filling the row after the third cell, gives 8.
    assertEquals("an odd section ends with a blank cell", 8, rv.getAdapter().getItemCount());
    View bus = cell("公交查询"), traffic = cell("违章查询"), bill = cell("水电缴费");
    assertEquals(bus.getTop(), traffic.getTop());
    assertTrue(bill.getTop() > bus.getTop() && bill.getLeft() == bus.getLeft());
    // 政务办事 is a section title spanning both columns, so it is wider than two cells, with 4 px of
    // slack.
    assertTrue(cell("政务办事").getWidth() > 2 * bus.getWidth() - 4);

    traffic.performClick();
    Intent page = shadowOf(a).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
    // A cell opens its page as a simple news page, with the page URL carried in the item.
    assertTrue(page.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));
    TRSNewsItem item = (TRSNewsItem) page.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    assertEquals("http://app.newsapp.example/ningxia/fw/page/traffic.html", item.getUrl());
  }

  @Test public void comingBackReloadsOnlyTenMinutesAfterTheLastLoad() {
    open();
    long loaded = SpUtil.getLong(a, LRT, 0);
    assertTrue(loaded > 0);
    SpUtil.putLong(a, LRT, loaded - 9 * MINUTE);              // (the device clock is real time: the load moves back)
    // Pausing and resuming is what makes the screen check the age of its last load.
    main.pause().resume();
    Ui.idleFor(2000);
    // 9 minutes is under 10, so the stored time must stay exactly as written.
    assertEquals("nine minutes on: no reload", loaded - 9 * MINUTE, SpUtil.getLong(a, LRT, 0));

    SpUtil.putLong(a, LRT, loaded - 11 * MINUTE);
    main.pause().resume();
    Ui.idleFor(500);
    // At 11 minutes a reload is due but not yet written 500 ms after resuming; the test then waits
    // until the stored time is back at or past the first load.
    assertEquals("not yet a second after coming back", loaded - 11 * MINUTE, SpUtil.getLong(a, LRT, 0));
    assertTrue(Ui.until(() -> SpUtil.getLong(a, LRT, 0) >= loaded));
    assertNotNull(Ui.withText(rv, "公积金查询"));
  }

  @Test public void aFailedLoadToastsAndItsRetryLoadsAgain() throws Exception {
    Ui.online(false);
    try {
      main = Ui.launch(MainActivity.class, null);
      a = main.get();
      ((ViewGroup) a.findViewById(R.id.bottomId)).getChildAt(2).performClick();
      assertTrue(Ui.until(() -> "数据加载出错".equals(ShadowToast.getTextOfLatestToast())));
      Ui.online(true);
      // The retry button is found in the fragment tagged "3003", whose view holds it after the
      // failed load.
      a.getSupportFragmentManager().findFragmentByTag("3003").getView().findViewById(R.id.id_btn_retry).performClick();
      assertTrue(Ui.until(() -> (rv = a.findViewById(R.id.rv_service)).isShown() && Ui.withText(rv, "公积金查询") != null));
    } finally {
      // Runs in finally, so it is called with true even when an assertion above fails.
      Ui.online(true);
    }
  }

  /** The grid cell that shows the text. */
  private View cell(String text) {
    // Climbs from the view carrying the text to its ancestor that is a direct child of rv, the
    // cell whose position and size the test compares.
    View v = Ui.withText(rv, text);
    assertNotNull(text, v);
    while (v.getParent() != rv) v = (View) v.getParent();
    return v;
  }
}
