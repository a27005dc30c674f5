package com.calbedor.nxnews;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

/**
 * Starts the app as its launcher would, with the back end's stand-in: launches the manifest's launcher
 * activity, lets each screen run for a while (e.g. the splash's countdown), follows the activity it starts
 * (a few hops at most), and prints each screen's views and writes its screenshot under target/screenshots.
 * Not part of the suite (its name matches no test pattern):
 *   mvn -q test -Dtest=AppRun [-Dstandin.log=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
  private static final int MAX_SCREENS = 4;

  @Test public void run() throws Exception {
    StandInServer.start();
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("the manifest names no launcher activity", intent);
    System.out.println("== app " + app.getClass().getName() + ", launch " + intent);
    ActivityController<? extends Activity> screen = launch(intent);
    for (int n = 1; ; n++) {
      runFor(Duration.ofSeconds(7));
      show(screen.get(), n);
      Intent next = shadowOf(screen.get()).getNextStartedActivity();
      if (next == null || n == MAX_SCREENS) break;
      System.out.println("== started " + next);
      ActivityController<? extends Activity> previous = screen.pause();
      screen = launch(next);
      previous.stop();
      if (previous.get().isFinishing()) previous.destroy();
    }
  }

  private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(cls, intent).setup();
  }

  /** Runs the main looper's clock forward, giving background work (network, images) real time between steps. */
  private static void runFor(Duration d) throws InterruptedException {
    for (Duration step = Duration.ofMillis(100); !d.isNegative(); d = d.minus(step)) {
      shadowOf(Looper.getMainLooper()).idleFor(step);
      Thread.sleep(20);
    }
  }

  private static void show(Activity a, int n) throws Exception {
    System.out.println("== screen " + n + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
    dump(a.getWindow().getDecorView(), 1);
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (!d.isShowing()) continue;
      System.out.println("== dialog " + d.getClass().getName());
      dump(d.getWindow().getDecorView(), 1);
    }
    System.out.println("screenshot " + Screens.write(Screens.screen(a), "apprun-" + n + "-" + a.getClass().getSimpleName()));
  }

  static void dump(View v, int depth) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder s = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (Exception noName) {
      }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
    s.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    System.out.println(s);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
    }
  }
}
