/*
 * Drives MainActivity with Robolectric to check the bottom tabs and the shared top bar, back
 * handling, opening a named news page from the start intent, and the update dialog. Each test
 * starts the screen through NewsTab.start, which resets three of the app's static fields and waits
 * for the channel strip, and keeps the controller in main so the @After step can close it.
 * Choreographer frames are paused, so layout and scrolling run only as the idle and polling waits
 * let the looper advance. The update tests lower the installed versionCode to 27, and
 * forcedByTheServer writes GlobalConfigHelper's static flag directly; close resets that flag so it
 * cannot leak into later tests in the same JVM.
 */
package com.calbedor.nxnews.common;

import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: bottom tabs from the first-level menu, the shared top bar, back, the jump to a named news tab, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<MainActivity> main;

  @Before public void framesFollowTheClock() {
    // Pauses Robolectric's choreographer, so frame callbacks run only as the main looper's time
    // advances instead of at once.
    ShadowChoreographer.setPaused(true);
  }

  @After public void close() {
    // Runs before closing, so a forced flag set by one test is never seen by the next. main is
    // null when a test failed before starting the screen.
    forcedByTheServer(false);
    if (main != null) NewsTab.close(main);
  }

  @Test public void bottomTabsSwitchTheContentAndTheTopBarWhoseDoubleTapTakesListsToTheTop() {
    main = NewsTab.start(new Intent());
    MainActivity a = main.get();
    ViewGroup bottom = a.findViewById(R.id.bottomId);
    // The expected string lists the six tab labels in order, each followed by a newline.
    assertEquals("新闻\n政务\n服务\n数字报\n我的\n本地\n", Ui.texts(bottom));
    assertTrue(bottom.getChildAt(0).isSelected());
    View topBar = a.findViewById(R.id.top_bar);
    assertEquals("the news tab draws its own bar", View.GONE, topBar.getVisibility());
    // list waits for more than one row. row then scrolls through the list one position at a time
    // until it finds the item, which leaves the list past position 5; the double tap must later
    // undo that.
    RecyclerView rv = list(page(a, "要闻"));
    row(rv, "六盘山区生态移民新村见闻");
    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
    assertTrue(lm.findFirstVisibleItemPosition() > 5);
    // With the default installed version no update dialog may appear. The update tests below lower
    // the version to 27 to get one.
    assertFalse("the installed version is the latest", ShadowDialog.getLatestDialog() instanceof MaterialDialog);

    // Child 2 is 服务, whose fragment is tagged 3003; the news tab's fragment is tagged 3001.
    bottom.getChildAt(2).performClick();
    Ui.idleFor(500);
    assertTrue(bottom.getChildAt(2).isSelected() && !bottom.getChildAt(0).isSelected());
    // The news fragment is hidden, not removed, so the same RecyclerView and layout manager are
    // still there when its tab returns.
    assertTrue(a.getSupportFragmentManager().findFragmentByTag("3003").isVisible() && NewsTab.tab(a).isHidden());
    assertEquals(View.VISIBLE, topBar.getVisibility());
    assertEquals("服务", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    // The double tap goes to the shared bar's title while 服务 shows. The news list is checked back
    // at the top once its own tab returns.
    NewsTab.doubleTap(a.findViewById(R.id.tv_title));

    bottom.getChildAt(0).performClick();
    // Polled, because the scroll to the top may finish after the tab switch.
    assertTrue(Ui.until(() -> lm.findFirstVisibleItemPosition() == 0));
    assertEquals(View.GONE, topBar.getVisibility());
  }

  @Test public void backGoesToTheNewsTabThenLeavesOnASecondPressWithin1500ms() throws Exception {
    main = NewsTab.start(new Intent());
    MainActivity a = main.get();
    ViewGroup bottom = a.findViewById(R.id.bottomId);
    bottom.getChildAt(2).performClick();
    Ui.idleFor(200);

    // The first back press from another bottom tab returns to the news tab and shows no exit
    // warning.
    a.onBackPressed();
    Ui.idleFor(200);
    assertTrue(bottom.getChildAt(0).isSelected());
    assertTrue(NewsTab.tab(a).isVisible());
    assertFalse(a.getString(R.string.exit_app).equals(ShadowToast.getTextOfLatestToast()));

    // A back press on the news tab shows the exit_app toast and starts the 1500 ms window.
    a.onBackPressed();
    assertEquals(a.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
    int toasts = ShadowToast.shownToastCount();
    Thread.sleep(1600);                                  // the app times the presses by the wall clock
    // After 1.6 s the window has passed, so this press counts as a new first press: another toast
    // and no finish.
    a.onBackPressed();
    assertFalse("a second press after 1.5 s only warns again", a.isFinishing());
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    // This press comes within 1500 ms of the previous one, so it finishes the activity.
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test public void aColdStartAskedForANamedListOpensItsNewsTab() {
    // KEY_SHOW_LIET names a channel title. The pager must land on page 4, whose title is 问政.
    main = NewsTab.start(new Intent().putExtra(MainActivity.KEY_SHOW_LIET, "问政"));
    assertTrue(Ui.until(() -> NewsTab.pager(main.get()).getCurrentItem() == 4));
    assertEquals("问政", NewsTab.pager(main.get()).getAdapter().getPageTitle(4));
    // null here means no toast at all was shown during the start.
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }

  @Test public void anOlderInstallIsOfferedTheUpdateAndNowDownloadsIt() throws Exception {
    // Lowering versionCode to 27 is what makes the update check show the dialog, unlike the
    // default used in the first test.
    installed(27);
    main = NewsTab.start(new Intent());
    MaterialDialog dialog = dialog();
    // The update is optional here: the dialog can be cancelled and its negative button offers
    // 稍后下载.
    assertTrue(shadowOf((Dialog) dialog).isCancelable());
    assertEquals("稍后下载", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
    assertEquals("1.2.8：新闻频道可订阅排序；城市频道可切换城市。", dialog.getContentView().getText().toString().trim());

    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    // The download runs in the background, so the test polls until the install intent has been
    // started.
    assertTrue(Ui.until(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
    Intent install = shadowOf(main.get()).getNextStartedActivity();
    // The install intent must view the file with the APK MIME type, and its bytes must equal the
    // file served under stubs/server, which shows the download is complete.
    assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/app.update-server.example/download/nxnews-1.2.8.apk")),
        Files.readAllBytes(Paths.get(install.getData().getPath())));
    // ShadowProcess records that the app killed its own pid after starting the installer.
    assertTrue("the app makes way for the installer", ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test public void aForcedUpdateCannotBePutOffAndComesBackOnEveryResume() {
    installed(27);
    // Polls until GlobalConfigHelper reports the server config's autoscroll value, taken as the
    // sign that the config has loaded before forceupdate is set.
    assertTrue("the server's config has arrived", Ui.until(GlobalConfigHelper::isAutoScroll));
    forcedByTheServer(true);
    main = NewsTab.start(new Intent());
    MaterialDialog dialog = dialog();
    assertFalse(shadowOf((Dialog) dialog).isCancelable());
    assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
    // The dialog is dismissed in code, since a forced dialog offers no cancel. A pause and resume
    // must then show a new dialog.
    dialog.dismiss();
    main.pause().resume();
    // The latest dialog must differ from the dismissed one, which shows that a new dialog was
    // built on resume.
    assertTrue(Ui.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()));
  }

  /**
   * Waits for a showing MaterialDialog and checks the title and positive button that the optional
   * and forced update dialogs share.
   */
  private MaterialDialog dialog() {
    assertTrue(Ui.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertEquals("更新提示", dialog.getTitleView().getText().toString());
    assertEquals("现在下载", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    return dialog;
  }

  private void installed(int versionCode) {
    // Writes versionCode into Robolectric's package record, so the app reads it as its installed
    // version.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
  }

  /** The global config's forceupdate flag, as GlobalConfigHelper keeps it once the server's config has arrived. */
  private static void forcedByTheServer(boolean forced) {
    // Sets the private static field by reflection. Because it is static it survives between tests,
    // which is why close resets it.
    ReflectionHelpers.setStaticField(GlobalConfigHelper.class, "forceupdate", forced);
  }
}
