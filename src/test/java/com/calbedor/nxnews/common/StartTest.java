/*
 * Checks the app's start: NXApp's menu, config and database tables, then SplashActivity's routing
 * to the guide on a first run, or to an ad and a countdown ring on later runs. Tests launch
 * activities directly and read the intents Robolectric records instead of starting them, so each
 * screen is checked on its own. laterStart marks the guide as seen and waits until the ad list is
 * cached in preferences before launching the splash. Choreographer frames are paused, so the ring
 * advances only as the idle waits move the looper's time.
 */
package com.calbedor.nxnews.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.GuideActivity;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.activity.SplashActivity;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The app's start: NXApp, the splash with its ad and ring, the guide on the first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * Cast to NXApp to reach its first-level menu and dbHelper.
   */
  private final NXApp app = (NXApp) RuntimeEnvironment.getApplication();

  @Before public void framesFollowTheClock() {
    ShadowChoreographer.setPaused(true);
  }

  @Test public void appStartsItsHelpersAndDatabase() {
    assertNotNull(app.getFirstLevelMenu());
    // The first-level menu has six channels, matching the six bottom tabs MainScreenTest expects.
    assertEquals(6, app.getFirstLevelMenu().getChannels().size());
    assertTrue(app.getFirstLevelMenu().getChannels().get(0).getUrl().startsWith("http://app.newsapp.example/"));
    // The config loads asynchronously, so the test polls until isAutoScroll reports true.
    assertTrue("global config from the stand-in", Ui.until(GlobalConfigHelper::isAutoScroll));
    // Lists the tables from sqlite_master; containsAll allows extra tables.
    Cursor c = app.dbHelper.getReadableDatabase().rawQuery("select name from sqlite_master where type='table'", null);
    List<String> tables = new ArrayList<>();
    while (c.moveToNext()) tables.add(c.getString(0));
    c.close();
    assertTrue(tables.toString(), tables.containsAll(List.of("tb_channel", "tb_news_item", "tb_image", "tb_new_media")));
  }

  @Test public void firstStartShowsTheGuideWhichHandsOnToTheMainScreen() {
    // With no guide flag set, the splash finishes at once and starts GuideActivity.
    Activity splash = Ui.launch(SplashActivity.class, new Intent()).get();
    assertTrue(splash.isFinishing());
    assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

    Activity guide = Ui.launch(GuideActivity.class, new Intent()).get();
    guide.findViewById(R.id.btn_enter).performClick();
    // The guide's button sets KEY_HAVE_GUIDE, which laterStart also sets to make the splash skip
    // the guide.
    assertTrue(SpUtil.getBoolean(app, SplashActivity.KEY_HAVE_GUIDE));
    assertTrue(guide.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void laterStartShowsTheAdAndTheRingLeadsOnOnce() {
    Activity splash = laterStart();
    assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_ad).getVisibility());
    // At 4.5 s nothing has been started yet; by 5.5 s the main screen has been.
    Ui.idleFor(4500);
    assertNull("the ring runs 5 s", shadowOf(splash).peekNextStartedActivity());
    Ui.idleFor(1000);
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    // Tapping the ring after the timer has fired must not start the main screen a second time.
    splash.findViewById(R.id.pb_splash).performClick();
    assertNull("the main screen is started once", shadowOf(splash).getNextStartedActivity());
  }

  @Test public void tapOnTheRingSkipsAndTapOnTheAdOpensItsLink() {
    Activity splash = laterStart();
    // Tapping the ring skips the wait: the splash finishes and starts the main screen at once.
    splash.findViewById(R.id.pb_splash).performClick();
    assertTrue(splash.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

    // A fresh splash is needed, since the first one has finished.
    splash = laterStart();
    // A tap on the ad starts two activities in order: first the detail screen with the ad's link,
    // then the main screen.
    splash.findViewById(R.id.layout_ad).performClick();
    Intent web = shadowOf(splash).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://app.portal.example/region/gg/ad1.html",
        ((TRSNewsItem) web.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void theAdListIsCachedForTheNextStart() {
    // No splash is launched here. The ad list is fetched during the app's start and cached under
    // key_cache_ad, and the cache must name ad1.png.
    assertTrue(Ui.until(() -> SpUtil.getString(app, "key_cache_ad") != null));
    assertTrue(SpUtil.getString(app, "key_cache_ad").contains("ad1.png"));
  }

  /** A start after the guide was seen, once the stand-in's ad list has arrived. */
  private Activity laterStart() {
    // Marks the guide as seen, so the splash takes the later-start path.
    SpUtil.putBoolean(app, SplashActivity.KEY_HAVE_GUIDE, true);
    assertTrue(Ui.until(() -> SpUtil.getString(app, "key_cache_ad") != null));
    Activity splash = Ui.launch(SplashActivity.class, new Intent()).get();
    // Unlike a first start, the splash stays open while the ad and the ring show.
    assertFalse(splash.isFinishing());
    return splash;
  }
}
