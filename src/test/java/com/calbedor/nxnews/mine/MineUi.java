package com.calbedor.nxnews.mine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.util.NXUtils;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine area's tests as a user and as the account's other devices: the stand-in cleared before each test,
 * every screen they start destroyed after it (so no screen of one test still listens on the app's bus).
 */
public class MineUi extends StandInRule {
  private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
  private final Set<Activity> behind = new HashSet<>();

  @Override protected void after() {
    for (int i = started.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> c = started.get(i);
      if (!behind.contains(c.get()) && !c.get().isDestroyed()) c.pause().stop();
      if (!c.get().isDestroyed()) c.destroy();
    }
  }

  public <T extends Activity> T launch(Class<T> cls, Intent intent) {
    ActivityController<T> c = Ui.launch(cls, intent);
    started.add(c);
    Ui.idleFor(300);
    return c.get();
  }

  /** The main screen with its 我的 tab shown. */
  public MainActivity mineTab() {
    MainActivity main = launch(MainActivity.class, new Intent());
    main.findViewById(R.id.bottomId).findViewWithTag(4).performClick();
    Ui.idleFor(300);
    return main;
  }

  /** Opens the screen the given one started last, of the expected class; the given one goes to the back. */
  public <T extends Activity> T next(Activity from, Class<T> cls) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started from " + from, intent);
    assertTrue(intent.toString(), intent.getComponent().getClassName().equals(cls.getName()));
    if (!from.isFinishing() && behind.add(from)) controller(from).pause().stop();
    return launch(cls, intent);
  }

  /** The screen in the back comes to the front again. */
  public void back(Activity to) {
    if (behind.remove(to)) controller(to).restart().resume();
    Ui.idleFor(300);
  }

  private ActivityController<? extends Activity> controller(Activity a) {
    return started.stream().filter(c -> c.get() == a).findFirst().get();
  }

  /** From the mine tab: opens the settings and confirms the logout there; returns the settings screen. */
  public SettingActivity logOut(MainActivity main) {
    main.findViewById(R.id.tv_setting).performClick();
    SettingActivity settings = next(main, SettingActivity.class);
    settings.findViewById(R.id.layout_login_out).performClick();
    tap(dialog(), DialogAction.POSITIVE);
    return settings;
  }

  public static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  /** Waits until the given toast shows. */
  public static boolean toastShows(String text) {
    return Ui.until(() -> text.equals(toast()));
  }

  /** Waits until the given toast shows, or the points toast that follows it (ToastUtil shows all on one Toast, so it can replace the text first). */
  public static boolean toastShows(String text, String points) {
    return Ui.until(() -> text.equals(toast()) || points.equals(toast()));
  }

  public static MaterialDialog dialog() {
    return (MaterialDialog) ShadowDialog.getLatestDialog();
  }

  public static void tap(MaterialDialog d, DialogAction which) {
    d.getActionButton(which).performClick();
    Ui.idleFor(100);
  }

  /** The last SMS code the stand-in sent to the number, read as a user reads the message. */
  public static String sms(String phone) throws Exception {
    return new String(get("http://standin/sms?phoneNumber=" + phone), UTF_8);
  }

  /** An IDS call made by another client of the account service; the reply body as sent (Base64). */
  public static String ids(String call, String... form) throws Exception {
    String[] all = new String[form.length + 2];
    all[0] = "coAppName";
    all[1] = "x";
    System.arraycopy(form, 0, all, 2, form.length);
    return post("http://app.portal.example/ids/" + call, all);
  }

  /** A form POST as another client sends it (name, value, ...); the reply's text. */
  public static String post(String url, String... form) throws Exception {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < form.length; i += 2) body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.toString().getBytes(UTF_8));
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), UTF_8);
    }
  }

  /** Scrolls the list to its end and pulls it up further, as a user asks for more. */
  public static void pullUp(Activity list) {
    RecyclerView rv = list.findViewById(R.id.swipe_target);
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    Ui.idleFor(200);
    View layout = list.findViewById(R.id.swipeToLoadLayout);
    long t = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f, y0 = layout.getHeight() * 0.8f, y1 = layout.getHeight() * 0.1f;
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
    for (int i = 1; i <= 10; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y1, 0));
    Ui.idleFor(300);
  }


  /** The reply's JSON. */
  public static String idsJson(String call, String... form) throws Exception {
    return new String(Base64.getDecoder().decode(ids(call, form)), UTF_8);
  }

  /** An account on the service, logged in on this device through the app's own reply handling. */
  public static void loggedIn(String phone, String password) throws Exception {
    ids("register", "userName", phone, "mobile", phone, "password", password);
    NXUtils.onLoginStrReceivedSilence(RuntimeEnvironment.getApplication(),
        ids("login", "coSessionId", NXUtils.generateCoSessionId(), "userName", phone, "password", password), "phone");
    UserInfo.setPwd(RuntimeEnvironment.getApplication(), password);
  }

  public static byte[] get(String url) throws Exception {
    try (InputStream in = new URL(url).openConnection().getInputStream()) {
      return in.readAllBytes();
    }
  }
}
