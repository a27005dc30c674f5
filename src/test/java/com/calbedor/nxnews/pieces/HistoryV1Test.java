/*
 * Records two articles as read, using the calls the news list makes to store an item and open it,
 * then opens the history list in the fragment host. It checks both rows show and that tapping one
 * restarts its article. Each article is stored with NewsStoreHelper.restore, clicked, its detail
 * screen given a second and finished, and the main screen brought back through the MineUi rule.
 * Titles equal the doc ids, so rows are found by those ids.
 */
package com.calbedor.nxnews.pieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.mine.MineUi;
import com.calbedor.nxnews.mine.fragment.MyHistoryFragment;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.calbedor.nxnews.news.util.NewsStoreHelper;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A class of its own: NewsStoreHelper keeps the database of the first test its JVM runs, as one process would. */
@RunWith(RobolectricTestRunner.class)
public class HistoryV1Test {
  @Rule public final MineUi ui = new MineUi();

  /** History V1 (no edit) in the fragment host: the articles read, whose tap opens them again. */
  @Test public void historyV1ListsTheReadArticles() {
    MainActivity main = ui.launch(MainActivity.class, new Intent());
    for (String doc : new String[] {"1001", "1101"}) {
      // Title and URL both come from the doc id, so doc 1101 gives a row titled 1101 whose article
      // ends in 1101.html.
      NXNewsItem item = new Gson().fromJson("{\"docId\":\"" + doc + "\",\"clickType\":1,\"docType\":10,\"title\":\"" + doc
          + "\",\"url\":\"http://app.portal.example/ningxia/art/" + doc + ".html\"}", NXNewsItem.class);
      NewsStoreHelper.restore(new ArrayList<>(List.of(item)), false, new TRSChannel());   // as the news list stores it
      new NXNewsListFragment.NewsClickListener().onNewsItemClick(main, item);
      NewsDetailActivity detail = ui.next(main, NewsDetailActivity.class);
      // One second of idle time for the detail screen before it is finished.
      Ui.idleFor(1000);
      detail.finish();
      ui.back(main);
    }
    Intent intent = new Intent(main, NXCommonFragmentActivity.class).putExtra("key_title", "浏览历史")
        .putExtra("key_fragment", MyHistoryFragment.class.getName());
    NXCommonFragmentActivity list = ui.launch(NXCommonFragmentActivity.class, intent);
    RecyclerView rows = list.findViewById(R.id.swipe_target);
    assertTrue(Ui.until(() -> Ui.withText(rows, "1001") != null && Ui.withText(rows, "1101") != null));
    // Drains every queued start, so the next one read belongs to the row tap.
    while (shadowOf(list).getNextStartedActivity() != null) { }   // the splash ad of coming back to the app
    View row = Ui.withText(rows, "1101");
    while (row.getParent() != rows) row = (View) row.getParent();
    row.performClick();
    Intent article = shadowOf(list).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1101.html", ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
  }
}
