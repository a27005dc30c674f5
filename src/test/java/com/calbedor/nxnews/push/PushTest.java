package com.calbedor.nxnews.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.mine.SettingActivity;
import com.calbedor.pushlibrary.TRSPushManager;
import com.calbedor.pushlibrary.huawei.HWUtil;
import com.calbedor.pushlibrary.huawei.HuaweiPushRevicer;
import com.huawei.hms.support.api.push.PushReceiver;
import java.lang.reflect.Field;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Test messages are made from this text by replacing the exact substring "is_test":false, so
   * rewording that part of the JSON would leave the second test sending an ordinary message.
   */
  private static final String MESSAGE = "{\"title\":\"推送标题\",\"content\":\"推送内容\",\"is_test\":false,"
      + "\"news\":{\"docId\":\"1001\",\"clickType\":1,\"title\":\"推送的文章\",\"url\":\"http://app.portal.example/ningxia/art/1001.html\"}}";

  /** NXApp starts JPush on this (non-EMUI) phone; a pushed message is shown and its tap opens the article. */
  @Test public void pushedMessageShowsNotificationWhoseTapOpensTheArticle() {
    // deliver returns false until init has stored this application's context, so waiting for true
    // shows start-up has registered JPush; each true also posts a notification tagged "JPush".
    assertTrue("JPush is not started", Ui.until(() -> JPushInterface.deliver(app, "t", "c")));

    PushMessageReceiver.deliver(app, MESSAGE);
    Ui.idleFor(100);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification n = shadowOf(nm).getNotification(null, 0);
    assertNotNull("no push notification", n);
    // Applying the RemoteViews to a throwaway parent gives real views whose texts can be read and
    // whose news area can be clicked.
    View shown = n.contentView.apply(app, new FrameLayout(app));
    assertEquals("推送标题", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
    assertEquals("推送内容", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

    shown.findViewById(R.id.layout_news).performClick();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertNotNull("tap opened nothing", open);
    // The tap reaches MainActivity first; it is then launched with that same intent, and the
    // article screen is expected as the next activity it starts.
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    MainActivity main = Ui.launch(MainActivity.class, open).get();
    Intent article = shadowOf(main).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
    // The title checked is news.title from MESSAGE ("推送的文章"), not the notification title, so it
    // proves the news object was passed on.
    TRSNewsItem item = (TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    assertEquals("推送的文章", item.getTitle());
  }

  /** Test messages are shown only in a test build (this one is a release build). */
  @Test public void testMessageDroppedInReleaseBuild() {
    PushMessageReceiver.deliver(app, MESSAGE.replace("\"is_test\":false", "\"is_test\":true"));
    Ui.idleFor(100);
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // size() counts notifications under every tag and id, so zero means nothing at all was posted
    // for the test message.
    assertEquals(0, shadowOf(nm).size());
  }

  @Test public void settingsSwitchTurnsPushOffAndOn() {
    assertTrue("JPush is not started", Ui.until(() -> JPushInterface.deliver(app, "t", "c")));
    SettingActivity settings = Ui.launch(SettingActivity.class, null).get();
    CheckBox accept = settings.findViewById(R.id.cb_accept_push);
    assertTrue(accept.isChecked());
    accept.performClick();
    assertFalse("a push arrived while switched off", JPushInterface.deliver(app, "t", "c"));

    // A freshly launched SettingActivity must read the switch state back as off, showing it was
    // stored and not only held by the first screen.
    settings = Ui.launch(SettingActivity.class, null).get();
    accept = settings.findViewById(R.id.cb_accept_push);
    assertFalse(accept.isChecked());
    accept.performClick();
    assertTrue("no push after switching on", JPushInterface.deliver(app, "t", "c"));
  }

  /** On a phone whose build.prop names an EMUI level, Huawei push is chosen; its message shows the same way. */
  @Test public void huaweiPushOnEmuiPhone() throws Exception {
    // level is a private static field, written through reflection; init must run after this so the
    // push service is chosen with the forced value.
    Field level = HWUtil.class.getDeclaredField("level");
    level.setAccessible(true);
    level.setInt(null, 14);
    try {
      TRSPushManager.init(app, false, MainActivity.class);
      // isSuccess is a static flag on the receiver, and the message is delivered only once it is
      // true.
      assertTrue("no Huawei token", Ui.until(() -> HuaweiPushRevicer.isSuccess));
      PushReceiver.deliver(app, MESSAGE);
      Ui.idleFor(100);
      NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      assertNotNull("no push notification", shadowOf(nm).getNotification(null, 0));
    } finally {
      // Reset in finally so the forced level is cleared even when an assertion fails.
      level.setInt(null, 0);
    }
  }
}
