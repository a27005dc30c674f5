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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher would, with the back end's stand-in (started by StandInListener): the first
 * start (splash, guide, the user taps its button, main screen), then a later start (splash with its ad, main
 * screen). Each screen runs until it starts the next one (7 s at most); its views are printed and its screenshot
 * written under target/screenshots. Not part of the suite (its name matches no test pattern):
 *   mvn -q test -Dtest=AppRun [-Dstandin.log=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
  private static final int MAX_HOPS = 3;
  private int shots;
  private ActivityController<? extends Activity> current;

  @Test public void run() throws Exception {
    ShadowChoreographer.setPaused(true); // frames (and the splash's countdown) run only as the clock moves on
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("the manifest names no launcher activity", launch);
    System.out.println("== app " + app.getClass().getName() + ", first start: " + launch);
    follow(launch);
    View enter = current.get().findViewById(app.getResources().getIdentifier("btn_enter", "id", app.getPackageName()));
    if (enter != null) {
      System.out.println("== tap " + ((TextView) enter).getText());
      enter.performClick();
      follow(shadowOf(current.get()).getNextStartedActivity());
    }
    System.out.println("== later start");
    follow(launch);
  }

  /** Launches the intent and follows the activities each screen starts. */
  private void follow(Intent intent) throws Exception {
    for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
      // as on a device: the shown screen pauses, the next one starts, then the former stops (if it was started)
      ActivityController<? extends Activity> previous = current;
      boolean shown = previous != null && previous.get().getWindow().getDecorView().getParent() != null;
      if (shown) previous.pause();
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      current = Ui.launch(cls, intent);
      if (shown) previous.stop();
      if (previous != null && previous.get().isFinishing()) Ui.close(previous);
      intent = runUntilNextStart(current.get());
    }
  }

  /** Runs the main looper's clock in steps, with real time between them for network and images. */
  private Intent runUntilNextStart(Activity a) throws Exception {
    for (int ms = 0; ms < 7000; ms += 100) {
      if (ms == 2000) show(a);
      if (shadowOf(a).peekNextStartedActivity() != null) break;
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(20);
    }
    show(a);
    Intent next = shadowOf(a).getNextStartedActivity();
    if (next != null) System.out.println("== started " + next);
    return next;
  }

  private void show(Activity a) throws Exception {
    System.out.println("== screen " + ++shots + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
    dump(a.getWindow().getDecorView(), 1);
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (!d.isShowing()) continue;
      System.out.println("== dialog " + d.getClass().getName());
      dump(d.getWindow().getDecorView(), 1);
    }
    System.out.println("screenshot " + Screens.write(Screens.screen(a), "apprun-" + shots + "-" + a.getClass().getSimpleName()));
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
