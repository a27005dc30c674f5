package com.calbedor.nxnews.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.util.GlobalConfigHelper;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The update check on the main screen against the stand-in's published version (1.2.8, versionCode 28). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<MainActivity> main;

  @After public void close() {
    forcedByTheServer(false);
    if (main != null) NewsTab.close(main);
  }

  @Test public void theInstalledVersionIsTheLatestNoDialog() {
    main = NewsTab.start(new Intent());
    Ui.idleFor(2000);
    assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
  }

  @Test public void anOlderInstallIsOfferedTheUpdateAndNowDownloadsIt() throws Exception {
    installed(27);
    main = NewsTab.start(new Intent());
    MaterialDialog dialog = dialog();
    assertTrue(shadowOf((Dialog) dialog).isCancelable());
    assertEquals("稍后下载", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
    assertEquals("1.2.8：新闻频道可订阅排序；城市频道可切换城市。", dialog.getContentView().getText().toString().trim());

    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(Ui.until(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
    Intent install = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    File apk = new File(install.getData().getPath());
    assertEquals("nxnews-1.2.8.apk", apk.getName());
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/app.update-server.example/download/nxnews-1.2.8.apk")),
        Files.readAllBytes(apk.toPath()));
    assertTrue("the app makes way for the installer", ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test public void aForcedUpdateCannotBePutOffAndComesBackOnEveryResume() {
    installed(27);
    assertTrue("the server's config has arrived", Ui.until(GlobalConfigHelper::isAutoScroll));
    forcedByTheServer(true);
    main = NewsTab.start(new Intent());
    MaterialDialog dialog = dialog();
    assertFalse(shadowOf((Dialog) dialog).isCancelable());
    assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
    dialog.dismiss();
    main.pause().resume();
    assertTrue(Ui.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()));
  }

  private MaterialDialog dialog() {
    assertTrue(Ui.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertEquals("更新提示", dialog.getTitleView().getText().toString());
    assertEquals("现在下载", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    return dialog;
  }

  private void installed(int versionCode) {
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
  }

  /** The global config's forceupdate flag, as GlobalConfigHelper keeps it once the server's config has arrived. */
  private static void forcedByTheServer(boolean forced) {
    ReflectionHelpers.setStaticField(GlobalConfigHelper.class, "forceupdate", forced);
  }
}
