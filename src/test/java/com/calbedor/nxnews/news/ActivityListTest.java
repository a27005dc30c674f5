/*
 * Hosts the 活动 channel's fragment alone in NXCommonFragmentActivity, built from a TRSChannel the
 * way the news tab would, and checks one row's texts and fading picture, a further page loaded by
 * scrolling to the end, and the Intent a row tap starts. activities() builds and launches the host
 * and waits for the first row before returning it. row() climbs from a text to the RecyclerView's
 * direct child, so clicks and lookups act on the whole row.
 */
package com.calbedor.nxnews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 活动: the news sub-tab of server type "4" (→ "2006"), its pages, and an activity's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityListTest {
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * The application used to create the fragment and Intents; its shadow also records the activity
   * started by the row tap.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test public void theActivitiesShowTitlePictureDatesAndPlacesPageOnAndOpenTheirPage() {
    Activity list = activities();
    RecyclerView rows = list.findViewById(R.id.swipe_target);
    View first = row(rows, "晨光读书会：春日共读活动");
    // Row texts in order: title, start and end time, then the head count.
    assertEquals("晨光读书会：春日共读活动\n2024-06-01 09:00~2024-06-01 11:30\n40人\n", Ui.texts(first));
    assertTrue("the picture fades in over the placeholder",
        Ui.until(() -> ((ImageView) first.findViewById(R.id.iv_image)).getDrawable() instanceof TransitionDrawable));
    // 15 items before any further page is requested.
    assertEquals(15, rows.getAdapter().getItemCount());

    // Scrolling toward the last of the 15 items makes the list ask for the next page; until waits
    // for the count to grow.
    rows.smoothScrollToPosition(14);
    assertTrue(Ui.until(() -> rows.getAdapter().getItemCount() > 15));
    // Jumps to the new last item and idles so the footer is laid out and can be found.
    rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
    Ui.idleFor(200);
    assertNotNull(Ui.withText(rows, "加载完毕"));
    row(rows, "夏日观星科普活动").performClick();
    // Read from the application's shadow, which records the detail screen started by the click.
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
    TRSNewsItem item = (TRSNewsItem) page.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    assertEquals("夏日观星科普活动", item.getTitle());
    assertEquals("http://app.news-portal.example/NBHD/activityjoin.do?method=activityShow&metadataId=6016", item.getUrl());
    assertTrue(page.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));
  }

  /** As the news tab makes its 活动 sub-tab (server type "4" becomes "2006"), hosted alone. */
  private Activity activities() {
    TRSChannel channel = new TRSChannel();
    channel.setTitle("活动");
    channel.setType("2006");
    channel.setUrl("http://app.newsapp.example/ningxia/hd/index.json");
    // The fragment is never attached; only its class name and arguments go into the host Intent,
    // under key_fragment and as extras.
    Fragment f = TRSViewFactory.createFragment(app, channel);
    Intent host = new Intent(app, NXCommonFragmentActivity.class).putExtra("key_title", "活动")
        .putExtra("key_fragment", f.getClass().getName()).putExtras(f.getArguments());
    Activity list = Ui.launch(NXCommonFragmentActivity.class, host).get();
    // Waiting for the first row here means callers never see an empty list.
    assertTrue(Ui.until(() -> Ui.withText(list.getWindow().getDecorView(), "晨光读书会：春日共读活动") != null));
    return list;
  }

  private static View row(RecyclerView rows, String title) {
    View v = Ui.withText(rows, title);
    // A missing title fails with the title itself as the message.
    assertNotNull(title, v);
    while (v.getParent() != rows) v = (View) v.getParent();
    return v;
  }
}
