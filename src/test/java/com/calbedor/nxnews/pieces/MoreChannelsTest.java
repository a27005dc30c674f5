/*
 * Each test starts MainActivity through NewsTab, adds one channel in the subscription popup and
 * checks what its page shows or opens. open() ticks the channel's cell, leaves with 返回, checks the
 * new tab is last in the tab strip, selects it and returns its page fragment. The controller is
 * kept in main so close() can shut it after each test. Choreographer frames are paused before each
 * test, so frames are drawn only as the clock advances during idle waits.
 */
package com.calbedor.nxnews.pieces;

import static com.calbedor.nxnews.common.NewsTab.cell;
import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.row;
import static com.calbedor.nxnews.common.NewsTab.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.fragment.politics.AskFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The news channels a user adds in the subscription popup: 政务发布, 政务动态, 网络问政, 政务新媒体 (types 2008-2011). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreChannelsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  @Before public void framesFollowTheClock() {
    ShadowChoreographer.setPaused(true);
  }

  @After public void close() {
    // main stays null if a test fails before open() starts the tab.
    if (main != null) NewsTab.close(main);
  }

  /** Starts the news tab, adds the channel in the popup and shows its page. */
  private Fragment open(String title) {
    main = NewsTab.start(new Intent());
    main.get().findViewById(R.id.layout_subscribe).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    RecyclerView grid = popup.getContentView().findViewById(R.id.subscribe_recycler_view);
    assertTrue(Ui.until(() -> Ui.withText(grid, title) != null));
    cell(grid, title).performClick();
    cell(grid, "返回").performClick();
    // The pause lets the tab strip rebuild after the popup closes.
    Ui.idleFor(500);
    // The joined tab texts end with the title and its newline, so the new channel was appended
    // last.
    assertTrue(Ui.texts(tabs(main.get())).endsWith(title + "\n"));
    Ui.withText(tabs(main.get()), title).performClick();
    return page(main.get(), title);
  }

  private String opened() {
    // Reads the activity's own started queue, asserts a detail page opened and returns the item's
    // URL.
    Intent i = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
    return ((TRSNewsItem) i.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl();
  }

  @Test public void releasesShowThreeToARowEachOpeningItsArticle() {
    RecyclerView rv = list(open("政务发布"));
    // One row holds three releases, each title followed by its source; txt_layout2 is the second,
    // whose article URL is checked.
    View three = row(rv, "市政府常务会议研究部署春耕生产");
    assertEquals("市政府常务会议研究部署春耕生产\n某某市政府办公室\n关于公布第二批政务服务事项清单的通知\n某某局\n"
        + "全市优化营商环境工作推进会召开\n某某市政府办公室\n", Ui.texts(three));
    three.findViewById(R.id.txt_layout2).performClick();
    assertEquals("http://app.newsapp.example/ningxia/zw/art/2102.html", opened());
  }

  @Test public void newsShowsEachItemWithOneBigPicture() {
    RecyclerView rv = list(open("政务动态"));
    View row = row(rv, "黄河岸线生态修复工程全面开工");
    View picture = row.findViewById(R.id.img_news_image_1);
    assertTrue(Ui.until(() -> ((android.widget.ImageView) picture).getDrawable() != null));
    // A width over three quarters of the row means the picture spans it; this needs the laid-out
    // sizes.
    assertTrue("a picture across the row", picture.getWidth() > row.getWidth() * 3 / 4);
  }

  @Test public void politicsV2ShowsItsHeadOverTheLettersAndAsksAQuestionFromIt() {
    Fragment page = open("网络问政");
    assertNotNull(row(list(page), "老旧小区改造：住建厅回应群众来信"));
    // The head's ask button opens the fragment host with AskFragment under the title 我要提问.
    page.getView().findViewById(R.id.tv_ask).performClick();
    Intent ask = shadowOf(main.get()).getNextStartedActivity();
    assertEquals("我要提问", ask.getStringExtra("key_title"));
    assertEquals(AskFragment.class.getName(), ask.getStringExtra("key_fragment"));
  }

  @Test public void newMediaV2ListsTheOfficialAccountsThenTheFolkOnes() {
    Fragment page = open("政务新媒体");
    assertTrue(Ui.until(() -> Ui.withText(page.getView(), "某某市气象") != null));
    // The 民间 tab replaces the official list: its entry appears and the official account is gone.
    Ui.withText(page.getView(), "民间").performClick();
    assertTrue(Ui.until(() -> Ui.withText(page.getView(), "晨光生活圈") != null));
    assertNull(Ui.withText(page.getView(), "某某市气象"));
  }
}
