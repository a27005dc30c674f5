/*
 * Tests the mine tab of the main screen: its header and entries in both login states, its switches
 * and the cache line. opens() taps a view and turns the activity it started into a short string,
 * so each entry is checked by one equality. Other tests check that the cellular-images and
 * night-mode switches stick, that the cache size shows and clears, and that a logout still works
 * after a main screen showing the V2 tab was closed.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.mine.comm.WriteNewsFragment;
import com.calbedor.nxnews.mine.fragment.InvitationFragment;
import com.calbedor.nxnews.mine.fragment.MakePointDialogFragment;
import com.calbedor.nxnews.mine.fragment.MyCommentsFragment;
import com.calbedor.nxnews.mine.fragment.MyHistoryFragmentV2;
import com.calbedor.nxnews.mine.fragment.MyLocalFavoriteFragmentV2;
import com.calbedor.nxnews.mine.fragment.PointRecordFragment;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.mine.personal.PersonalInfoActivity;
import com.calbedor.nxnews.mine.ww.WechatWeiboFragment;
import com.calbedor.nxnews.news.fragment.politics.MyQuestionListFragment;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
  @Rule public final MineUi ui = new MineUi();

  /** Taps the view; what it started: "Class", "Class fragment title" for the fragment hosts, "Class url" for a page. */
  private static String opens(MainActivity main, int id) {
    main.findViewById(id).performClick();
    Intent i = shadowOf(main).getNextStartedActivity();
    // The greedy pattern removes everything up to the last dot, so a component named like
    // .mine.SettingActivity becomes SettingActivity.
    String s = i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    // Fragment hosts add the fragment's simple class name and the title, giving for example
    // "NXCommonFragmentActivity MyCommentsFragment 我的评论".
    if (i.hasExtra("key_fragment")) s += " " + i.getStringExtra("key_fragment").replaceFirst(".*\\.", "") + " " + i.getStringExtra("key_title");
    if (i.hasExtra(NewsDetailActivity.WEB_VIEW_ITEM)) s += " " + ((TRSNewsItem) i.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl();
    // The third-party login buttons pass a number, 1, 2 or 3 in the logged-out test, so each
    // button is told apart.
    if (i.hasExtra(LoginActivity.KEY_THIRD_LOGIN)) s += " " + i.getIntExtra(LoginActivity.KEY_THIRD_LOGIN, 0);
    return s;
  }

  private static boolean shown(MainActivity main, int id) {
    return main.findViewById(id).getVisibility() == View.VISIBLE;
  }

  @Test public void headerAndEntriesWhenLoggedOut() {
    MainActivity main = ui.mineTab();
    assertEquals("登录注册", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    assertTrue(shown(main, R.id.layout_un_login) && !shown(main, R.id.layout_login));
    assertEquals("LoginActivity", opens(main, R.id.iv_avatar));
    assertEquals("LoginActivity", opens(main, R.id.tv_login));
    assertEquals("LoginActivity 1", opens(main, R.id.iv_qq_login));
    assertEquals("LoginActivity 2", opens(main, R.id.iv_wx_login));
    assertEquals("LoginActivity 3", opens(main, R.id.iv_sina_login));
  }

  @Test public void headerAndEntriesWhenLoggedIn() throws Exception {
    MineUi.loggedIn("13800000021", "secret12");
    MainActivity main = ui.mineTab();
    assertEquals("13800000021", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    assertTrue(shown(main, R.id.layout_login) && !shown(main, R.id.layout_un_login));
    assertEquals(PersonalInfoActivity.class.getSimpleName(), opens(main, R.id.userName));
    assertEquals("NXCommonFragmentActivity " + MyLocalFavoriteFragmentV2.class.getSimpleName() + " 我的收藏", opens(main, R.id.tv_collection));
    assertEquals("NXCommonFragmentActivity " + MyHistoryFragmentV2.class.getSimpleName() + " 阅读历史", opens(main, R.id.tv_history));
    assertEquals("NewsDetailActivity http://app.portal.example/qd/index.html", opens(main, R.id.tv_signin));
    assertEquals("SettingActivity", opens(main, R.id.tv_setting));
    assertEquals("NXCommonFragmentActivity " + MyCommentsFragment.class.getSimpleName() + " 我的评论", opens(main, R.id.layout_my_comment));
    assertEquals("NXCommonFragmentActivity " + MyQuestionListFragment.class.getSimpleName() + " 我的提问", opens(main, R.id.layout_my_question));
    assertEquals("NXCommonFragmentActivity " + WriteNewsFragment.class.getSimpleName() + " 我要报料", opens(main, R.id.layout_write_news));
    assertEquals("NXCommonFragmentActivity " + WechatWeiboFragment.class.getSimpleName() + " 集团微博微信", opens(main, R.id.layout_weibo_wechat));
    assertEquals("NXCommonFullScreenFragmentActivity " + PointRecordFragment.class.getSimpleName() + " ", opens(main, R.id.tv_total_point));
    assertEquals("NXCommonFullScreenFragmentActivity " + InvitationFragment.class.getSimpleName() + " ", opens(main, R.id.layout_invitation));
    main.findViewById(R.id.tv_make_point).performClick();
    Ui.idleFor(300);
    // The make-point dialog is added to the child fragment manager of the mine tab's fragment, so
    // it is looked up there rather than on the activity.
    Fragment mine = main.getSupportFragmentManager().findFragmentByTag("3005");
    assertTrue(mine.getChildFragmentManager().getFragments().get(0) instanceof MakePointDialogFragment);
  }

  @Test public void cellularImagesSwitchIsKept() {
    MainActivity main = ui.mineTab();
    CheckBox box = main.findViewById(R.id.cb_save_cellular);
    assertTrue(!box.isChecked());
    box.performClick();
    // Ticking the box saves the wifi-only image setting, and a fresh mine tab reads it back as
    // checked.
    assertTrue(SettingUtil.getOnlyWifiLoadImg(main));
    assertTrue(((CheckBox) ui.mineTab().findViewById(R.id.cb_save_cellular)).isChecked());
  }

  @Test public void nightModeReloadsOnTheMineTab() {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.cb_night_mode).performClick();
    // Night mode finishes the main screen and starts a new MainActivity.
    assertTrue(main.isFinishing() && SettingUtil.getNightMode(main));
    MainActivity again = ui.next(main, MainActivity.class);
    // The new main screen opens on the mine tab: bottom tab 4 is selected and the mine fragment is
    // visible.
    assertTrue(again.findViewById(R.id.bottomId).findViewWithTag(4).isSelected());
    assertTrue(again.getSupportFragmentManager().findFragmentByTag("3005").isVisible());
    assertTrue(((CheckBox) again.findViewById(R.id.cb_night_mode)).isChecked());
  }

  /** The V2 tab (type 3007) of a main screen that is gone leaves a logout to the tab shown. */
  @Test public void goneMineV2TabNoLongerAnswersALogout() throws Exception {
    // The channel's type is changed before any main screen starts, so the launched screen builds
    // the V2 tab.
    TRSApplication.app().getFirstLevelMenu().getChannels().get(4).setType("3007");
    MineUi.loggedIn("13800000024", "secret12");
    ActivityController<MainActivity> gone = Ui.launch(MainActivity.class, new Intent());
    gone.get().findViewById(R.id.bottomId).findViewWithTag(4).performClick();
    gone.get().finish();
    // The first main screen is fully closed before the second opens; the logout must still succeed
    // and clear the login status.
    Ui.close(gone.pause().stop());
    MainActivity main = ui.mineTab();
    SettingActivity settings = ui.logOut(main);
    assertTrue(toast(), toastShows("登出成功"));
    assertTrue(settings.isFinishing() && !UserInfo.getLoginStatus(main));
  }

  @Test public void showsAndClearsTheCache() throws Exception {
    File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page/cached.html");
    cached.getParentFile().mkdirs();
    // 3072 zero bytes, which the tab shows as 3KB (3072 / 1024).
    Files.write(cached.toPath(), new byte[3072]);
    MainActivity main = ui.mineTab();
    TextView size = main.findViewById(R.id.tv_cache_size);
    // The size is computed asynchronously, so the test waits for it and reports the shown text if
    // it never matches.
    assertTrue(size.getText().toString(), Ui.until(() -> size.getText().toString().equals("3KB")));
    main.findViewById(R.id.layout_clear).performClick();
    assertTrue(toast(), toastShows("清除成功"));
    assertEquals("0B", size.getText().toString());
    // Clearing deletes the file itself, not only the shown size.
    assertTrue(!cached.exists());
  }
}
