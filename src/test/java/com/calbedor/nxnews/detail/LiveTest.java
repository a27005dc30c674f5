/*
 * Tests LiveActivity's live-text feed and the booking of live items from a topic list. The feed is
 * refreshed by a timer that runs on real time, so inRealTime moves the main looper's clock and
 * sleeps in step, and newestFirst checks that the top row begins with the post whose number equals
 * the item count. Booking schedules an AlarmManager alarm; sending its PendingIntent posts a
 * notification whose tap intent goes to MainActivity, which forwards to LiveActivity with the
 * booked item.
 */
package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.news.activity.LiveActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Live items: the live screen's live-text feed, its pictures and tabs; booking a live item from a list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")   // the live list shows a few posts
public class LiveTest {
  @Rule public final StandInRule standIn = new StandInRule();

  /**
   * A clickType 6 item; relatedChannel is the URL of the feed the live screen polls, and
   * liveStartTime is the start that bookings remind about.
   */
  public static final String L1006 = "{\"docId\":\"1006\",\"docType\":55,\"clickType\":6,\"title\":\"直播：第二届丝路博览会开幕式\","
      + "\"url\":\"http://app.portal.example/ningxia/art/1006.html\",\"images\":[\"http://app.portal.example/ningxia/live/1006.png\"],"
      + "\"relatedChannel\":\"http://app.portal.example/ningxia/live/1006/index.json\",\"liveStartTime\":\"2024-01-20 09:00:00\"}";

  /** How the stand-in's posts begin, in the order it publishes them. */
  private static final String[] POSTS = {"各位网友大家好", "会场已座无虚席", "大会正式开幕", "政府工作报告", "今年将新建改建", "本场直播告一段落"};

  /** Whether the top row shows the newest post (post n is the n-th published) of at least so many. */
  private static boolean newestFirst(RecyclerView list, int atLeast) {
    // Fewer rows than asked for means the feed has not grown far enough yet.
    int n = list.getAdapter().getItemCount();
    if (n < atLeast) return false;
    // Null while row 0 is not laid out, which counts as not yet.
    RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
    // With n rows the newest is post n, at index n-1; for example 3 rows need a top row starting
    // with POSTS[2], and the modulo wraps past six.
    return top != null && ((TextView) top.itemView.findViewById(R.id.tv_title)).getText().toString().startsWith(POSTS[(n - 1) % POSTS.length]);
  }

  /**
   * Lets time pass (10 s at most) at the pace of real time, as the feed's 2-s timer runs on real time while it
   * reads the clock the looper moves: a clock that runs ahead makes the timer catch up at once.
   */
  private static boolean inRealTime(BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of 50 ms make the 10 s limit; the loop stops early once the condition holds.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      // Moving the looper clock and the wall clock by the same 50 ms keeps the timer's real-time
      // schedule and the clock it reads together.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
    // Checked once more so the result reflects the state after the last step.
    return condition.getAsBoolean();
  }

  @Test public void theLiveFeedGrowsAtTheTopAndItsPicturesOpenTheViewer() throws Exception {
    Activity a = PageHost.open(L1006, LiveActivity.class).get();
    RecyclerView list = a.findViewById(R.id.viewpager).findViewById(R.id.recycleView);
    // At least two posts, the newest on top.
    assertTrue(inRealTime(() -> newestFirst(list, 2)));
    int shown = list.getAdapter().getItemCount();
    // Requires a later poll to add a post, and that it lands on top rather than at the bottom.
    assertTrue(inRealTime(() -> newestFirst(list, shown + 1)));   // later polls add on top

    TextView rich = null;                                          // a post with a picture
    // Only laid-out rows are searched; a post with a picture carries a ClickableSpan in its text.
    for (int i = 0; i < list.getChildCount() && rich == null; i++) {
      TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
      if (((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class).length > 0) rich = t;
    }
    Spanned text = (Spanned) rich.getText();
    // Calls the span's handler directly, as a tap on the picture would.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(rich);
    Intent viewer = shadowOf(a).getNextStartedActivity();
    assertEquals(TRSImageBrowserActivity.class.getName(), viewer.getComponent().getClassName());
    ArrayList<TRSImage> pictures = viewer.getParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST);
    assertEquals("http://app.portal.example/ningxia/live/1006_1.png", pictures.get(0).url);
    // The viewer opens at the post's first picture.
    assertEquals(pictures.get(0).url, viewer.getStringExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC));

    // tv_room switches the pager to its second tab, index 1, and marks itself selected.
    a.findViewById(R.id.tv_room).performClick();
    assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
    assertTrue(a.findViewById(R.id.tv_room).isSelected());
  }

  @Test public void bookingALiveItemRemindsFiveMinutesBeforeAndTheReminderOpensIt() throws Exception {
    // The topic list holds live items that show a booking button.
    Activity topic = PageHost.open("{\"docId\":\"1007\",\"clickType\":7,\"title\":\"生态立区专题\","
        + "\"url\":\"http://app.newsapp.example/ningxia/topic/1007/index.json\"}", NXCommonFragmentActivity.class).get();
    assertTrue(Ui.until(() -> Ui.withText(topic.getWindow().getDecorView(), "生态立区成果发布会（预告）") != null));
    View row = (View) Ui.withText(topic.getWindow().getDecorView(), "生态立区成果发布会（预告）").getParent();
    row.findViewById(R.id.iv_book_state).performClick();
    assertEquals("预约成功，将在直播开始前5分钟提醒您", ShadowToast.getTextOfLatestToast());
    // Once booked, the button is hidden so the item cannot be booked twice.
    assertEquals(View.GONE, row.findViewById(R.id.iv_book_state).getVisibility());
    RecyclerView list = (RecyclerView) row.getParent();                  // a second live item keeps its own reminder
    // Scrolling lays out the second live item's row, which may be off screen at this size.
    list.scrollToPosition(3);
    assertTrue(Ui.until(() -> Ui.withText(list, "黄河湿地保护论坛（预告）") != null));
    ((View) Ui.withText(list, "黄河湿地保护论坛（预告）").getParent()).findViewById(R.id.iv_book_state).performClick();

    Context app = RuntimeEnvironment.getApplication();
    List<String> reminders = new ArrayList<>();
    // Each alarm's PendingIntent carries the reminder text under key_show_content.
    for (ShadowAlarmManager.ScheduledAlarm s : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      reminders.add(shadowOf(s.operation).getSavedIntent().getStringExtra("key_show_content"));
    }
    // containsAll, so alarms left by other items do not fail the check; the list is the failure
    // message.
    assertTrue(reminders.toString(), reminders.containsAll(List.of("[直播]生态立区成果发布会（预告）", "[直播]黄河湿地保护论坛（预告）")));
    // The earliest alarm is the first booked item's reminder, due five minutes before its start in
    // the default time zone used by this parse.
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-06-01 09:55:00").getTime(), alarm.triggerAtTime);
    // Fires the alarm's PendingIntent as the system would at that time.
    alarm.operation.send();                             // the time comes
    Ui.idleFor(100);

    // The first notification posted is the reminder.
    Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    assertEquals("您有一个直播即将开始", shadowOf(n).getContentTitle().toString());
    assertEquals("[直播]生态立区成果发布会（预告）", shadowOf(n).getContentText().toString());
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    Activity main = Ui.launch(MainActivity.class, tap).get();
    // MainActivity, launched with the tap intent, starts LiveActivity itself.
    Intent live = shadowOf(main).getNextStartedActivity();
    assertNotNull(live);
    assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
    // The booked item travels as an NXNewsItem under KEY_PLAY_ITEM.
    assertEquals("1073", ((NXNewsItem) live.getSerializableExtra(LiveActivity.KEY_PLAY_ITEM)).getDocId());
  }
}
