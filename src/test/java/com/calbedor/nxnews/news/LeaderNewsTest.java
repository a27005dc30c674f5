package com.calbedor.nxnews.news;

import static com.calbedor.nxnews.common.NewsTab.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.news.fragment.leader.NXLeaderNewsFragment;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The leader channel: its four sub-tabs, each with its list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaderNewsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  @After public void close() {
    if (main != null) NewsTab.close(main);
  }

  @Test public void eachSubTabShowsItsList() {
    ShadowChoreographer.setPaused(true);
    main = NewsTab.start(new Intent());
    NewsTab.tabs(main.get()).getChildAt(3).performClick();
    assertTrue(Ui.until(() -> leader() != null && leader().getView() != null));
    ViewGroup tabs = leader().getView().findViewById(R.id.layout_tab);
    assertEquals("重要新闻\n领导活动\n人事任免\n领导信息\n", Ui.texts(tabs));

    RecyclerView important = list(0, R.id.swipe_target);
    assertTrue(Ui.texts(row(important, "自治区党委召开常委会议")).contains("会议传达学习中央有关会议精神"));
    row(important, "自治区党委召开常委会议").performClick();
    Intent article = shadowOf(main.get()).getNextStartedActivity();
    assertEquals("http://app.portal.example/ningxia/art/1501.html",
        ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    assertTrue(article.getBooleanExtra(NewsDetailActivity.KEY_SIMPLE_NEWS, false));

    tabs.getChildAt(1).performClick();
    row(list(1, R.id.swipe_target), "自治区领导赴固原督导脱贫工作");
    assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    assertTrue(leader().getChildFragmentManager().getFragments().get(0).isHidden());

    tabs.getChildAt(2).performClick();
    row(list(2, R.id.swipe_target), "自治区人大常委会任免名单");

    tabs.getChildAt(3).performClick();
    RecyclerView board = list(3, R.id.rv_service);
    assertTrue(Ui.texts(board).startsWith("党委领导\n自治区党委书记\n"));
    assertTrue(Ui.texts(board).contains("政府领导\n自治区主席\n"));
  }

  private NXLeaderNewsFragment leader() {
    for (Fragment f : NewsTab.tab(main.get()).getChildFragmentManager().getFragments()) {
      if (f instanceof NXLeaderNewsFragment) return (NXLeaderNewsFragment) f;
    }
    return null;
  }

  /** The list of the leader channel's n-th child, once it has rows. */
  private RecyclerView list(int n, int id) {
    Fragment child = leader().getChildFragmentManager().getFragments().get(n);
    assertTrue(Ui.until(child::isVisible));
    RecyclerView rv = child.getView().findViewById(id);
    assertTrue(Ui.until(() -> rv.getChildCount() > 1));
    return rv;
  }
}
