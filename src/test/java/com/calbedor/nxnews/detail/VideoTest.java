/*
 * Drives video playback through Robolectric's ShadowMediaPlayer. Before each test the MP4 is
 * registered as a 60-second source, and every shadow player is recorded as it is created, so
 * lastPlayer reads the state of the newest one. playsIn treats a holder as playing when a
 * VideoPlayerView is its last child. Each test opens a page with PageHost and idles so posted work
 * runs. It then checks the newest player's state and VideoPlayManager's playing item across pause,
 * resume, a play click and finish.
 */
package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.VideoDetailActivity;
import com.calbedor.nxnews.news.util.VideoPlayManager;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Videos: the video screen (clickType 5) and video rows playing in place, through VideoPlayManager. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
  @Rule public final StandInRule standIn = new StandInRule();

  static final String MP4 = "http://app.portal.example/ningxia/video/1005.mp4";
  /**
   * The media field equals MP4, so the player's source matches the media info registered in
   * media(). The cover-picture test rewrites the images array with String.replace, so that exact
   * fragment must stay in step with the text it replaces.
   */
  static final String V1005 = "{\"docId\":\"1005\",\"docType\":50,\"clickType\":5,\"title\":\"视频：沙坡头的清晨\","
      + "\"url\":\"http://app.portal.example/ningxia/art/1005.html\",\"media\":\"" + MP4 + "\","
      + "\"images\":[\"http://app.portal.example/ningxia/video/1005.png\"]}";
  /**
   * Filled by the create listener in media(), in creation order; lastPlayer reads only its end.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before public void media() {
    // MediaInfo takes a duration of 60000 ms and a preparation delay of 0. Without this entry a
    // shadow player given this source would have no media info to play.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP4), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  /**
   * Throws IndexOutOfBoundsException if no player was created yet, so callers idle first to let
   * playback start.
   */
  private ShadowMediaPlayer.State lastPlayer() {
    return players.get(players.size() - 1).getState();
  }

  /**
   * The holder must be a ViewGroup. An empty holder, or one whose last child is some other view,
   * counts as not playing.
   */
  private static boolean playsIn(View holder) {
    ViewGroup g = (ViewGroup) holder;
    return g.getChildCount() > 0 && g.getChildAt(g.getChildCount() - 1) instanceof VideoPlayerView;
  }

  @Test public void theVideoScreenPlaysPausesOnPauseAndCancelsOnFinish() {
    ActivityController<VideoDetailActivity> c = PageHost.open(V1005, VideoDetailActivity.class);
    Activity a = c.get();
    View holder = a.findViewById(R.id.video_holder);
    // Idling 100 ms lets the posted start of playback run before the checks.
    Ui.idleFor(100);
    assertTrue(playsIn(holder));                       // the item came with the intent: it plays at once
    assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());
    assertEquals("1005", VideoPlayManager.getPlayingItem().getDocId());

    // Pausing ends the player and removes the view, but the playing item is kept so resume can
    // start it again.
    c.pause();
    assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
    assertTrue(!playsIn(holder));
    assertEquals("1005", VideoPlayManager.getPlayingItem().getDocId());   // paused, not forgotten
    c.resume();
    Ui.idleFor(100);
    assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());

    c.pause();
    a.findViewById(R.id.iv_play).performClick();       // the play button plays it again
    Ui.idleFor(100);
    assertTrue(playsIn(holder));
    assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());

    // Finishing before pausing makes this pause end the player and also clear the playing item,
    // unlike the pause above.
    a.finish();
    c.pause();
    assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
    assertNull(VideoPlayManager.getPlayingItem());
  }

  @Test public void aVideoWithItsOwnCoverPictureShowsThePlayButtonAndPlays() {
    // The item now carries a single imagesUrl string in place of the images array.
    String covered = V1005.replace("\"images\":[\"http://app.portal.example/ningxia/video/1005.png\"]",
        "\"imagesUrl\":\"http://app.portal.example/ningxia/video/1005.png\"");
    ActivityController<VideoDetailActivity> c = PageHost.open(covered, VideoDetailActivity.class);
    Activity a = c.get();
    Ui.idleFor(100);
    assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
    assertTrue(playsIn(a.findViewById(R.id.video_holder)));
    a.finish();
    Ui.close(c);
  }

  @Test public void aVideoRowOfAListPlaysInPlaceUntilItLeaves() {
    ActivityController<NXCommonFragmentActivity> c = PageHost.open("{\"docId\":\"1007\",\"clickType\":7,\"title\":\"生态立区专题\","
        + "\"url\":\"http://app.newsapp.example/ningxia/topic/1007/index.json\"}", NXCommonFragmentActivity.class);
    Activity a = c.get();
    // Waits until the topic list has loaded and bound the video row's title.
    assertTrue(Ui.until(() -> Ui.withText(a.getWindow().getDecorView(), "视频：沙坡头的清晨") != null));
    // The title's parent is taken as the row that holds layout_video_holder.
    View row = (View) Ui.withText(a.getWindow().getDecorView(), "视频：沙坡头的清晨").getParent();
    View holder = row.findViewById(R.id.layout_video_holder);
    holder.performClick();
    Ui.idleFor(100);
    assertTrue(playsIn(holder));
    assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer());

    a.finish();
    Ui.close(c);                                        // the row leaves the window: playing stops
    assertEquals(ShadowMediaPlayer.State.END, lastPlayer());
    assertNull(VideoPlayManager.getPlayingItem());
  }
}
