/*
 * Covers NXWebActivity, the two generic fragment hosts and the TopicFragment they show.
 * NXWebActivity is launched from a URL extra and driven with PageHost like the article screen, and
 * its title bar follows the title each loaded page reports. NXCommonFragmentActivity.showFragment
 * builds an intent from a fragment class and a title; tests capture that intent from a throwaway
 * activity and relaunch it through Ui.launch. Passing true first to showFragment selects the
 * full-screen host instead. Topic lists fill after their JSON is fetched, so tests poll with
 * Ui.until.
 */
package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NXCommonFullScreenFragmentActivity;
import com.calbedor.nxnews.common.activity.NXWebActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.mine.comm.AdviceFragment;
import com.calbedor.nxnews.news.fragment.TopicFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The plain web page, the generic fragment hosts, and the topic screen (clickType 7) they host. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
  @Rule public final StandInRule standIn = new StandInRule();

  /**
   * The topic list's JSON, on another host than the article pages; its items link to portal
   * articles.
   */
  static final String TOPIC = "http://app.newsapp.example/ningxia/topic/1007/index.json";

  /**
   * Reads the host's title bar text; throws if tv_title is absent or not a TextView.
   */
  private static String title(Activity a) {
    return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
  }

  @Test public void theWebPageShowsItsTitleKeepsHttpLinksInsideAndHandsOtherSchemesOn() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXWebActivity.class)
        .putExtra(NXWebActivity.KEY_URL, "http://app.portal.example/ningxia/link/1004.html");
    Activity a = Ui.launch(NXWebActivity.class, intent).get();
    View web = a.findViewById(R.id.trs_web_view);
    // The mobile bridge is registered at launch, before any page has loaded.
    assertNotNull(PageHost.shadow(web).getJavascriptInterface("mobile"));
    assertNotNull(PageHost.load(web));
    // The title comes from onReceivedTitle, which finish() calls with the page's <title> text.
    assertEquals("宁夏旅游精选线路", title(a));

    // http links stay inside the web view, so this becomes the last loaded URL.
    PageHost.tapLink(web, "http://app.portal.example/ningxia/art/1101.html");
    assertEquals("http://app.portal.example/ningxia/art/1101.html", PageHost.shadow(web).getLastLoadedUrl());
    assertNotNull(PageHost.load(web));
    assertEquals("头条：全区经济运行稳中向好", title(a));

    // The client hands a mailto: link to the system as an ACTION_VIEW intent instead of loading
    // it.
    PageHost.tapLink(web, "mailto:info@travel.example");
    Intent mail = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, mail.getAction());
    assertEquals("mailto:info@travel.example", mail.getDataString());
  }

  @Test public void aPageShownOnceClosesWhenLeft() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXWebActivity.class)
        .putExtra(NXWebActivity.KEY_URL, "http://app.portal.example/ningxia/link/1004.html").putExtra(NXWebActivity.KEY_SHOW_ONCE, true);
    ActivityController<NXWebActivity> c = Ui.launch(NXWebActivity.class, intent);
    c.pause();
    assertTrue(c.get().isFinishing());
  }

  @Test public void theHostShowsTheFragmentByClassNameWithItsTitleTitleUpdatesAndItsRightView() {
    // A bare activity used only as the context from which showFragment starts the host.
    Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
    NXCommonFragmentActivity.showFragment(settings, AdviceFragment.class, "意见反馈");
    Activity a = Ui.launch(NXCommonFragmentActivity.class, shadowOf(settings).getNextStartedActivity()).get();
    assertEquals("意见反馈", title(a));
    // The host creates the fragment from the class carried in the intent and places it in
    // R.id.content.
    assertTrue(((NXCommonFragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content) instanceof AdviceFragment);
    // AdviceFragment supplies a right-hand view, which the host puts into layout_right.
    assertNotNull(Ui.withText(a.findViewById(R.id.layout_right), "提交"));
    // Title changes reach the host as UpdateTitleEvent on the default RxBus; the title is read
    // right after, with no idling.
    RxBus.getDefault().post(new NXCommonFragmentActivity.UpdateTitleEvent("我的建议"));
    assertEquals("我的建议", title(a));
  }

  @Test public void topicItemsOpenTheTopicListWhichOpensItsItems() {
    // A clickType 7 item opens the generic host with TopicFragment, given the item's URL.
    Activity a = PageHost.open("{\"docId\":\"1007\",\"clickType\":7,\"title\":\"生态立区专题\",\"url\":\"" + TOPIC + "\"}",
        NXCommonFragmentActivity.class).get();
    assertTrue(((NXCommonFragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content) instanceof TopicFragment);
    // Rows appear only after the topic JSON is fetched, so the text is polled.
    assertTrue(Ui.until(() -> Ui.withText(a.findViewById(R.id.content), "专题：生态立区三年回顾") != null));
    assertNotNull(Ui.withText(a.findViewById(R.id.content), "生态立区成果发布会（预告）"));
    ((View) Ui.withText(a.findViewById(R.id.content), "专题：生态立区三年回顾").getParent()).performClick();
    // Clicking the row, the parent of the title view, opens the article screen with that item's
    // URL.
    Intent article = shadowOf(a).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
    assertEquals("http://app.portal.example/ningxia/art/1071.html", ((TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
  }

  @Test public void theFullScreenHostHasNoTitleBar() {
    Activity any = Robolectric.buildActivity(Activity.class).setup().get();
    // true picks the full-screen host; the trailing key and value go to the fragment as its URL.
    NXCommonFragmentActivity.showFragment(any, true, TopicFragment.class, "", TRSFragment.EXTRA_URL, TOPIC);
    Intent started = shadowOf(any).getNextStartedActivity();
    assertEquals(NXCommonFullScreenFragmentActivity.class.getName(), started.getComponent().getClassName());
    Activity a = Ui.launch(NXCommonFullScreenFragmentActivity.class, started).get();
    // GONE rather than INVISIBLE, so the bar takes no space.
    assertEquals(View.GONE, a.findViewById(R.id.top_bar).getVisibility());
    assertTrue(Ui.until(() -> Ui.withText(a.findViewById(R.id.content), "专题：生态立区三年回顾") != null));
  }
}
