/*
 * Tests points against the points platform and the account service over HTTP, alongside the app's
 * screens. The direct calls made through points, codeOf and record act as other clients and read
 * what the server recorded. The screens are driven through MineUi, so each screen opened with next
 * is stacked and later resumed with back. One test covers invitation codes entered in the mine
 * tab's dialog, with every refusal. Another covers the points earned by logging in, reading and
 * sharing, and how the record page lists them. The last covers the invitation page, which needs a
 * login first.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.CustomShareActivity;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFullScreenFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.recorde.impl.jf.type.OperType;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.NXNewsListFragment;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points: the total on the mine tab, the points each operation earns, the record page, invitation codes. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
  @Rule public final MineUi ui = new MineUi();

  /** A call on the points platform as another client makes it; the reply's text. */
  private static String points(String call, String... form) throws Exception {
    // Form pairs are passed straight to MineUi.post, which reads each value at the next index, so
    // form must hold an even number of entries.
    return MineUi.post("http://app.portal.example/IGI/point/" + call, form);
  }


  private static String codeOf(String userId) throws Exception {
    // Matches an inviteCode of exactly five word characters. A reply without one fails the find
    // assertion instead of producing null.
    Matcher m = Pattern.compile("\"inviteCode\":\"(\\w{5})\"").matcher(points("queryinvitecode", "userId", userId));
    assertTrue(m.find());
    return m.group(1);
  }

  /** Logs in on the login screen the given one opened (a new account), and comes back to it. */
  private void logIn(Activity from, String phone) throws Exception {
    // Registers the account on the service first, since the login screen only logs in; the from
    // screen must already have started LoginActivity.
    MineUi.ids("register", "userName", phone, "mobile", phone, "password", "secret12");
    LoginActivity login = ui.next(from, LoginActivity.class);
    ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
    ((EditText) login.findViewById(R.id.et_pwd)).setText("secret12");
    login.findViewById(R.id.btn_login).performClick();
    // Waits for the login screen to finish itself before back(), so the from screen resumes only
    // after the login has gone through.
    assertTrue(Ui.until(login::isFinishing));
    ui.back(from);
  }

  private static String total(MainActivity main) {
    return ((TextView) main.findViewById(R.id.tv_total_point)).getText().toString();
  }

  /** 填写邀请码 on the mine tab: types the code and taps 确定. */
  private static Dialog enterCode(MainActivity main, String code) {
    main.findViewById(R.id.tv_make_point).performClick();
    // The dialog is awaited only by this fixed idle, not by a condition, so it has to appear
    // within 300 ms.
    Ui.idleFor(300);
    Dialog d = ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(R.id.et_code)).setText(code);
    // In the refused cases the dialog stays open after 确定, so callers cancel it before entering
    // another code.
    d.findViewById(R.id.btn_allow).performClick();
    return d;
  }

  @Test public void invitationCodeGivesBothUsersPointsOnce() throws Exception {
    // The friend's code is fetched before this device logs in, so a second user with a code exists
    // to be redeemed.
    String friend = codeOf("friend-1");
    MineUi.loggedIn("13800000041", "secret12");
    MainActivity main = ui.mineTab();
    assertTrue(Ui.until(() -> total(main).equals("0")));

    // The refusals come in order: an empty code, an unknown code, then the account's own code.
    // Each dialog is cancelled, so the next enterCode opens a fresh one.
    Dialog d = enterCode(main, "");
    assertTrue(toast(), toastShows("邀请码不能为空"));
    d.findViewById(R.id.btn_cancel).performClick();
    d = enterCode(main, "AAAA1");
    assertTrue(toast(), toastShows("邀请码不存在"));                  // the server's message; the dialog stays
    assertTrue(d.isShowing());
    d.findViewById(R.id.btn_cancel).performClick();
    d = enterCode(main, codeOf(UserInfo.getUserId(main)));
    assertTrue(toast(), toastShows("不能使用自己的邀请码"));
    d.findViewById(R.id.btn_cancel).performClick();

    // A valid code credits both sides with 100. This device's total goes from 0 to 100, and the
    // friend's record on the platform shows a totalPoint of 100.
    Dialog ok = enterCode(main, friend);
    assertTrue(toast(), toastShows("使用邀请码成功 积分+100"));
    assertTrue(Ui.until(() -> !ok.isShowing()));
    assertTrue(Ui.until(() -> total(main).equals("100")));             // AddPoint: the tab fetches its total again
    assertTrue(points("record", "userId", "friend-1").contains("\"totalPoint\":100"));
    // A second redemption is refused even with the same valid code.
    d = enterCode(main, friend);
    assertTrue(toast(), toastShows("您已经使用过邀请码"));
    d.findViewById(R.id.btn_cancel).performClick();

    UserInfo.logout(main);                                              // e.g. the session timed out elsewhere
    // With the session removed on the device, the dialog still opens, but entering a code asks for
    // a login.
    enterCode(main, friend);
    assertTrue(toast(), toastShows("请登录后使用邀请码"));
  }

  @Test public void operationsEarnPointsWithToastsShownAsTheCodeSaysAndTheRecordPageListsThem() throws Exception {
    for (OperType t : OperType.values()) {                              // a new install: nothing shown yet in this process
      Field f = OperType.class.getDeclaredField("readSP");
      // readSP is private, so it is reached by reflection and cleared on every constant.
      f.setAccessible(true);
      f.setBoolean(t, false);
    }
    MainActivity main = ui.mineTab();
    // Logging in through the mine tab's login link earns 2 points, shown both as a toast and in
    // the total.
    main.findViewById(R.id.tv_login).performClick();
    logIn(main, "13800000042");
    assertTrue(toast(), toastShows("登录积分+2"));
    assertTrue(Ui.until(() -> total(main).equals("2")));

    // A news item built from JSON with clickType 1 is passed to the list's click handler, which
    // must open NewsDetailActivity for it.
    NXNewsItem item = new Gson().fromJson("{\"docId\":\"1001\",\"clickType\":1,\"title\":\"自治区政府常务会议研究部署秋季农业生产\","
        + "\"url\":\"http://app.portal.example/ningxia/art/1001.html\"}", NXNewsItem.class);
    new NXNewsListFragment.NewsClickListener().onNewsItemClick(main, item);
    NewsDetailActivity detail = ui.next(main, NewsDetailActivity.class);
    assertTrue(toast(), toastShows("阅读新闻积分+2"));
    // Sharing goes through CustomShareActivity. A tap on the parent of the 微信 cell counts as a
    // share and earns 5 points.
    detail.findViewById(R.id.layout_ic_share).performClick();
    CustomShareActivity share = ui.next(detail, CustomShareActivity.class);
    ((View) Ui.withText(share.getWindow().getDecorView(), "微信").getParent()).performClick();
    assertTrue(toast(), toastShows("分享新闻积分+5"));
    share.finish();
    ui.back(detail);
    detail.finish();
    // The toast count is taken before the second read. Two occurrences of 阅读新闻 split the record
    // into 3 parts, so the wait ends once the second read is recorded, and the extra 500 ms gives
    // any late toast time to show before the counts are compared.
    int toasts = ShadowToast.shownToastCount();
    new NXNewsListFragment.NewsClickListener().onNewsItemClick(main, item);   // read again: points, but no toast
    ui.next(main, NewsDetailActivity.class).finish();
    assertTrue(Ui.until(() -> record().split("阅读新闻").length == 3));
    Ui.idleFor(500);
    assertEquals(toasts, ShadowToast.shownToastCount());

    ui.back(main);
    // Login 2, first read 2, share 5 and second read 2 make 11, the total the tab shows once main
    // resumes.
    assertTrue(Ui.until(() -> total(main).equals("11")));
    main.findViewById(R.id.tv_total_point).performClick();
    NXCommonFullScreenFragmentActivity page = ui.next(main, NXCommonFullScreenFragmentActivity.class);
    // The record page lists the newest entries first. Both the overall total and today's total are
    // 11, since every point was earned during this test.
    assertTrue(Ui.until(() -> Ui.texts(page.getWindow().getDecorView()).contains("阅读新闻\n+2\n分享新闻\n+5\n阅读新闻\n+2\n登录\n+2\n")));
    assertEquals("11", ((TextView) page.findViewById(R.id.tv_point_total_number)).getText().toString());
    assertEquals("+11", ((TextView) page.findViewById(R.id.tv_today_point_total_number)).getText().toString());
    // The rules link only has to start NewsDetailActivity with the rules page; the started intent
    // is read, not launched.
    page.findViewById(R.id.tv_point_rule).performClick();
    assertEquals("http://app.portal.example/fz/201710/t20171023_2347051.html",
        ((TRSNewsItem) shadowOf(page).getNextStartedActivity().getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    page.findViewById(R.id.iv_back).performClick();
    assertTrue(page.isFinishing());
  }

  /**
   * Wraps the checked exception so the call can run inside Ui.until lambdas. It queries the user
   * id of whoever is logged in at that moment.
   */
  private String record() {
    try {
      return points("record", "userId", UserInfo.getUserId(org.robolectric.RuntimeEnvironment.getApplication()));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Test public void invitationPageAsksToLogInThenShowsTheCodeAndShares() throws Exception {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.layout_invitation).performClick();
    NXCommonFullScreenFragmentActivity page = ui.next(main, NXCommonFullScreenFragmentActivity.class);
    // While logged out, the page shows 立即登录, and clicking its parent starts the login screen.
    View login = Ui.withText(page.getWindow().getDecorView(), "立即登录");
    ((View) login.getParent()).performClick();
    logIn(page, "13800000043");                                          // back from logging in, the page reloads
    // The code is read from the platform for the new account. The page's code cells, joined
    // without line breaks, must spell it out.
    String code = codeOf(UserInfo.getUserId(page));
    ViewGroup cells = page.findViewById(R.id.layout_code);
    assertTrue(Ui.until(() -> Ui.texts(cells).replace("\n", "").equals(code)));
    page.findViewById(R.id.tv_invitation).performClick();
    CustomShareActivity share = ui.next(page, CustomShareActivity.class);
    ((View) Ui.withText(share.getWindow().getDecorView(), "微信").getParent()).performClick();
    assertTrue(Ui.until(() -> record().contains("分享新闻")));          // shared: the share's points are in
    // Sharing from the page leaves the invitation page open underneath.
    assertFalse(page.isFinishing());
  }
}
