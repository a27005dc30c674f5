/*
 * Tests the favourites and reading-history lists opened from the mine tab. read() first stores
 * three articles through NewsStoreHelper, then opens each through the news list's click listener
 * and optionally taps the star, so both lists are filled by the app's own paths. Each test
 * compares the row titles, opens one row and checks the started article URL, then uses edit mode
 * to delete rows. Afterwards it checks the star or read flags on the items kept in TRSNewsItemDao.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.calbedor.nxnews.news.util.NewsStoreHelper;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的收藏 and 阅读历史 from the mine tab: the stored articles, edit mode, deleting some or all, opening one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHistoryTest {
  @Rule public final MineUi ui = new MineUi();
  /**
   * Articles are read in this order, so lists sorted newest first show them reversed.
   */
  private static final String[][] ARTICLES = {{"1001", "自治区政府常务会议研究部署秋季农业生产"}, {"1003", "专题：黄河流域生态保护在行动"}, {"1101", "头条：全区经济运行稳中向好"}};

  private static NXNewsItem item(String[] a) {
    // The URL is built from the docId, so opening the 1003 row must start an article at
    // .../art/1003.html.
    return new Gson().fromJson("{\"docId\":\"" + a[0] + "\",\"clickType\":1,\"docType\":1,\"title\":\"" + a[1]
        + "\",\"url\":\"http://app.portal.example/ningxia/art/" + a[0] + ".html\"}", NXNewsItem.class);
  }

  /** The news list shows the articles (it stores them) and the user reads each one, tapping the star if asked. */
  private void read(MainActivity main, boolean star) {
    List<NXNewsItem> list = new ArrayList<>();
    for (String[] a : ARTICLES) list.add(item(a));
    // Stores the items before they are read, so the later DAO queries find a row for each docId.
    NewsStoreHelper.restore(list, false, new TRSChannel());
    for (String[] a : ARTICLES) {
      new NXNewsListFragment.NewsClickListener().onNewsItemClick(main, item(a));
      NewsDetailActivity detail = ui.next(main, NewsDetailActivity.class);
      if (star) {
        detail.findViewById(R.id.layout_ic_star).performClick();
        assertTrue(toast(), toastShows("收藏成功"));
      }
      // A second passes between reads, and the lists expect the articles in reverse reading order.
      Ui.idleFor(1000);
      detail.finish();
      ui.back(main);
    }
  }

  private NXCommonFragmentActivity open(MainActivity main, int entry) {
    main.findViewById(entry).performClick();
    NXCommonFragmentActivity list = ui.next(main, NXCommonFragmentActivity.class);
    // Gives the list time to load its rows before the caller reads them.
    Ui.idleFor(500);
    return list;
  }

  private static View row(Activity list, String title) {
    View text = Ui.withText(list.findViewById(R.id.swipe_target), title);
    // Returns the parent of the title text as the row, or null when no row has that title; the
    // history test relies on null for a deleted article.
    return text == null ? null : (View) text.getParent();
  }

  private static String rows(Activity list) {
    // Drops the footer's loading lines so only titles remain, each ending in a newline, and an
    // empty list gives "".
    return Ui.texts(list.findViewById(R.id.swipe_target)).replaceAll("(加载完毕|加载中…)\n", "");
  }

  private static TRSNewsItem stored(String docId) {
    // Takes the first stored item with this id; it throws if the article was never stored.
    return new TRSNewsItemDao().queryByColumn("id", docId).get(0);
  }

  @Test public void favouritesNewestFirstOpenEditDeleteSomeThenAll() {
    MainActivity main = ui.mineTab();
    NXCommonFragmentActivity none = open(main, R.id.tv_collection);
    // Before any article is starred the list shows the empty message.
    assertTrue(Ui.texts(none.getWindow().getDecorView()).contains("暂无收藏"));
    none.finish();
    ui.back(main);
    read(main, true);
    NXCommonFragmentActivity list = open(main, R.id.tv_collection);
    assertEquals("头条：全区经济运行稳中向好\n专题：黄河流域生态保护在行动\n自治区政府常务会议研究部署秋季农业生产\n", rows(list));

    row(list, "专题：黄河流域生态保护在行动").performClick();
    Intent article = shadowOf(list).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1003.html", ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());

    TextView edit = (TextView) Ui.withText(list.getWindow().getDecorView(), "编辑");
    list.findViewById(R.id.tv_delete).performClick();              // hidden before editing
    edit.performClick();
    assertEquals("取消", edit.getText().toString());
    list.findViewById(R.id.tv_delete).performClick();
    assertTrue(toast(), toastShows("请选择要删除的收藏"));
    // In edit mode a tap on a row ticks its checkbox instead of opening the article.
    row(list, "专题：黄河流域生态保护在行动").performClick();
    assertTrue(((CheckBox) row(list, "专题：黄河流域生态保护在行动").findViewById(R.id.checkbox)).isChecked());
    list.findViewById(R.id.tv_delete).performClick();
    assertTrue(toast(), toastShows("删除成功"));
    assertEquals("头条：全区经济运行稳中向好\n自治区政府常务会议研究部署秋季农业生产\n", rows(list));
    // Deleting a favourite clears only that item's star; the others keep theirs.
    assertFalse(stored("1003").isStar());
    assertTrue(stored("1001").isStar());

    list.onBackPressed();                                           // back leaves edit mode first
    assertFalse(list.isFinishing());
    assertEquals("编辑", edit.getText().toString());
    assertEquals(View.GONE, list.findViewById(R.id.layout_delete).getVisibility());

    edit.performClick();
    ((CheckBox) list.findViewById(R.id.cb_selete_all)).performClick();
    list.findViewById(R.id.tv_delete).performClick();
    assertTrue(Ui.until(() -> rows(list).isEmpty()));
    assertEquals("编辑", edit.getText().toString());              // nothing left: edit mode ends
    assertFalse(stored("1001").isStar() || stored("1101").isStar());
  }

  @Test public void historyByReadingTimeOpenAndDelete() {
    MainActivity main = ui.mineTab();
    read(main, false);
    NXCommonFragmentActivity list = open(main, R.id.tv_history);
    assertEquals("头条：全区经济运行稳中向好\n专题：黄河流域生态保护在行动\n自治区政府常务会议研究部署秋季农业生产\n", rows(list));

    row(list, "自治区政府常务会议研究部署秋季农业生产").performClick();
    Intent article = shadowOf(list).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1001.html", ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());

    Ui.withText(list.getWindow().getDecorView(), "编辑").performClick();
    row(list, "头条：全区经济运行稳中向好").performClick();
    list.findViewById(R.id.tv_delete).performClick();
    assertTrue(toast(), toastShows("删除成功"));
    assertEquals("专题：黄河流域生态保护在行动\n自治区政府常务会议研究部署秋季农业生产\n", rows(list));
    // Deleting a history row clears the item's read flag in the store.
    assertFalse(stored("1101").isHaveRead());
    assertNull(row(list, "头条：全区经济运行稳中向好"));
  }
}
