package com.calbedor.nxnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calbedor.library.rx.http.HttpService;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests do as the host and as a user: start screens, let time pass, find what is shown. */
public final class Ui {
  /** Creates the activity; as on a device, one that finishes in onCreate is neither started nor resumed. */
  public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
    ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
    return c.get().isFinishing() ? c : c.start().postCreate(null).resume().visible().topActivityResumed(true);
  }

  /** Destroys a finished activity and takes its window away, as the system does (its views detach). */
  public static void close(ActivityController<? extends Activity> c) {
    View decor = c.get().getWindow().getDecorView();
    c.destroy();
    if (decor.isAttachedToWindow()) c.get().getWindowManager().removeViewImmediate(decor);
  }

  /** Moves the main looper's clock on in steps, with real time between them for network and image threads. */
  public static void idleFor(long ms) {
    for (long t = 0; t < ms; t += 50) step();
  }

  /** Lets time pass until the condition holds, giving up once 15 s of the clock and 15 s of real time are gone; returns whether it holds. */
  public static boolean until(BooleanSupplier condition) {
    long end = System.nanoTime() + 15_000_000_000L;
    for (int i = 0; i < 300 || System.nanoTime() < end; i++) {
      if (condition.getAsBoolean()) return true;
      step();
    }
    return condition.getAsBoolean();
  }

  private static void step() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The first shown view whose text is exactly the given one, or null. */
  public static View withText(View root, String text) {
    if (root.getVisibility() != View.VISIBLE) return null;
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      for (int i = 0; i < g.getChildCount(); i++) {
        View v = withText(g.getChildAt(i), text);
        if (v != null) return v;
      }
    }
    return null;
  }

  /** Every shown text under the view, one per line. */
  public static String texts(View root) {
    StringBuilder s = new StringBuilder();
    collect(root, s);
    return s.toString();
  }

  private static void collect(View v, StringBuilder s) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('\n');
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), s);
    }
  }

  private static int deadPort;

  /** Sends the app's requests to the stand-in, or to a closed port (a network failure). */
  public static void online(boolean on) throws Exception {
    if (deadPort == 0) try (ServerSocket s = new ServerSocket(0)) {
      deadPort = s.getLocalPort();
    }
    System.setProperty("http.proxyPort", on ? System.getProperty("standin.port") : String.valueOf(deadPort));
    dropConnections();
  }

  /** Closes the app's idle pooled connections: its next request dials the proxy that the properties name now. */
  public static void dropConnections() throws Exception {
    Field client = HttpService.class.getDeclaredField("mClient");
    client.setAccessible(true);
    ((OkHttpClient) client.get(HttpService.getInstance())).connectionPool().evictAll();
  }

  private Ui() {}
}
