/*
 * Drives the account flows reached from the mine tab under Robolectric: registering with phone,
 * SMS code and password, refused input, resetting a password, password and third-party login, the
 * twenty-minute re-login and logging out. Each test reaches its screen by tapping the mine tab and
 * taking the activity that tap started, fills the text fields, then checks the toast, whether the
 * screen is finishing and the values kept in UserInfo. Server-side accounts are prepared or
 * checked through idsJson calls, so a test can register a number before the UI sees it or confirm
 * afterwards that a login with the new password answers code 200. The helper fill must run on a
 * register or reset screen, because it taps the code button and then reads the code sent to that
 * phone.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.idsJson;
import static com.calbedor.nxnews.mine.MineUi.sms;
import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.mine.ids.RegisterFindPwdActivity;
import com.calbedor.nxnews.mine.personal.BindingPhoneActivity;
import org.robolectric.RuntimeEnvironment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  @Rule public final MineUi ui = new MineUi();

  /**
   * Sets the text directly on the view, so whatever reacts to text changes sees one change with
   * the whole value.
   */
  private static void type(Activity a, int id, String text) {
    ((TextView) a.findViewById(id)).setText(text);
  }

  /**
   * Opens the mine tab and taps its login entry, returning the LoginActivity that tap started.
   * Tests that need an existing account register it through idsJson before calling this.
   */
  private LoginActivity loginScreen() {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.tv_login).performClick();
    return ui.next(main, LoginActivity.class);
  }

  /** Fills the register / reset screen: asks for a code, reads the SMS, types it and the password. */
  private void fill(RegisterFindPwdActivity r, String phone, String password) throws Exception {
    type(r, R.id.et_phone_num, phone);
    Thread.sleep(1000);                                      // the code button takes one tap a second
    r.findViewById(R.id.tv_validation_number).performClick();
    assertTrue(toast(), toastShows("发送验证码成功"));
    // The button switching to a 60-second countdown confirms the code request succeeded before
    // sms(phone) is read.
    assertEquals("重新获取60", ((TextView) r.findViewById(R.id.tv_validation_number)).getText().toString());
    // sms returns the code sent to this number, so the field gets a valid code only after the
    // request above went through.
    type(r, R.id.et_ensure_num, sms(phone));
    type(r, R.id.et_pwd, password);
  }

  @Test public void registersWithPhoneCodeAndPassword() throws Exception {
    LoginActivity login = loginScreen();
    login.findViewById(R.id.btn_register).performClick();
    RegisterFindPwdActivity r = ui.next(login, RegisterFindPwdActivity.class);
    assertEquals("用户注册", ((TextView) r.findViewById(R.id.tv_layout_title)).getText().toString());
    r.findViewById(R.id.tv_agreement).performClick();
    // The agreement link starts NewsDetailActivity with a TRSNewsItem extra. Fetching its URL and
    // finding the agreement heading proves the page itself is served, not only that a link exists.
    TRSNewsItem agreement = (TRSNewsItem) shadowOf(r).getNextStartedActivity().getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    assertTrue(new String(MineUi.get(agreement.getUrl()), UTF_8).contains("<h1>用户注册协议</h1>"));
    fill(r, "14712345678", "secret12");                     // a 14x number: the phone pattern takes it
    r.findViewById(R.id.btn_register).performClick();
    assertTrue(toast(), toastShows("注册成功，请登录"));
    assertTrue(r.isFinishing());
    // A login through the account API with the same number and password answering code 200 shows
    // the account was really created on the server.
    assertTrue(idsJson("login", "userName", "14712345678", "password", "secret12").contains("\"code\":200"));
  }

  @Test public void registerRefusesBadInput() throws Exception {
    // Registering this number first makes the later code request on it fail as an existing
    // account.
    idsJson("register", "userName", "13800000001", "password", "secret12");
    LoginActivity login = loginScreen();
    login.findViewById(R.id.btn_register).performClick();
    RegisterFindPwdActivity r = ui.next(login, RegisterFindPwdActivity.class);
    type(r, R.id.et_phone_num, "13800000001");
    r.findViewById(R.id.tv_validation_number).performClick();
    assertTrue(toast(), toastShows("帐号已存在，请直接登录"));

    // Ten digits only: with code and password filled, the phone check alone must produce the
    // toast.
    type(r, R.id.et_phone_num, "1380000000");
    type(r, R.id.et_ensure_num, "123456");
    type(r, R.id.et_pwd, "secret12");
    r.findViewById(R.id.btn_register).performClick();
    assertEquals("请填写正确的手机号", toast());

    // A real code with a five-character password reaches the 6 to 20 length rule, which is checked
    // after the phone passes.
    fill(r, "13800000002", "12345");
    r.findViewById(R.id.btn_register).performClick();
    assertEquals("请输入6~20位密码", toast());

    type(r, R.id.et_pwd, "secret12");
    // Picks a code certain to differ from the one sent: if the sent code is 000000 it types
    // 000001, otherwise 000000.
    type(r, R.id.et_ensure_num, sms("13800000002").equals("000000") ? "000001" : "000000");
    r.findViewById(R.id.btn_register).performClick();
    assertTrue(toast(), toastShows("验证码不正确"));
    // searchUser answering 404 shows that none of the refused attempts created the account.
    assertTrue(idsJson("searchUser", "userName", "13800000002").contains("\"code\":404"));
  }

  @Test public void resetsPassword() throws Exception {
    idsJson("register", "userName", "13800000003", "password", "secret12");
    LoginActivity login = loginScreen();
    login.findViewById(R.id.tv_forget_pwd).performClick();
    RegisterFindPwdActivity r = ui.next(login, RegisterFindPwdActivity.class);
    assertEquals("重置密码", ((TextView) r.findViewById(R.id.tv_layout_title)).getText().toString());
    fill(r, "13800000003", "secret12");
    r.findViewById(R.id.btn_register).performClick();
    // Resetting to the current password is refused. The second fill taps the code button again,
    // which is why fill waits a second before each tap.
    assertTrue(toast(), toastShows("新密码与之前密码相同，请重新输入密码或者直接登录"));

    fill(r, "13800000003", "newpass34");
    r.findViewById(R.id.btn_register).performClick();
    assertTrue(toast(), toastShows("重置密码成功，可以登录啦"));
    assertTrue(r.isFinishing());
    assertTrue(idsJson("login", "userName", "13800000003", "password", "newpass34").contains("\"code\":200"));
  }

  @Test public void logsInWithPhoneAndPassword() throws Exception {
    idsJson("register", "userName", "13800000004", "password", "secret12");
    LoginActivity login = loginScreen();
    type(login, R.id.et_phone_num, "13800000004");
    type(login, R.id.et_pwd, "wrongpass");
    // Ticking remember before the failing attempt means the later successful login keeps the
    // number; the end of the test checks it is prefilled.
    login.findViewById(R.id.tv_remember).performClick();
    login.findViewById(R.id.btn_login).performClick();
    assertTrue(toast(), toastShows("用户名或者密码错误"));
    assertTrue(!login.isFinishing() && !UserInfo.getLoginStatus(login));

    type(login, R.id.et_pwd, "secret12");
    // The old port is saved so it can be restored after the forced failure.
    String port = System.getProperty("https.proxyPort");
    System.setProperty("https.proxyPort", "1");                      // the account server can't be reached: the login fails and says so
    Ui.dropConnections();                                            // (the lists behind stay online: a failed refresh toasts too)
    login.findViewById(R.id.btn_login).performClick();
    assertTrue(toast(), toastShows("登录失败，请稍后再试"));
    // After the failure the progress dialog must be gone and the screen open, so the user can try
    // again.
    assertTrue(!MineUi.dialog().isShowing() && !login.isFinishing());
    System.setProperty("https.proxyPort", port);
    login.findViewById(R.id.btn_login).performClick();
    // The login answers asynchronously, so the test waits for the screen to finish instead of
    // checking at once.
    assertTrue(Ui.until(login::isFinishing));
    assertTrue(UserInfo.getLoginStatus(login));

    MainActivity main = ui.mineTab();
    assertEquals("13800000004", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    main.findViewById(R.id.tv_login).performClick();
    LoginActivity again = ui.next(main, LoginActivity.class);      // remembered number
    assertEquals("13800000004", ((TextView) again.findViewById(R.id.et_phone_num)).getText().toString());
    assertTrue(((CheckBox) again.findViewById(R.id.cb_remember)).isChecked());
  }

  @Test public void thirdPartyLoginThenBindsPhone() throws Exception {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.iv_qq_login).performClick();
    LoginActivity login = ui.next(main, LoginActivity.class);     // the sign-in stand-in answers at once
    assertTrue(Ui.until(login::isFinishing));
    // The third-party login stores its platform in UserInfo.
    assertEquals("QQ", UserInfo.getPlatform(main));
    assertEquals("QQ test user", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    // A BindingPhoneActivity is started after the login.
    BindingPhoneActivity bind = ui.next(main, BindingPhoneActivity.class);   // the account has no phone
    type(bind, R.id.et_phone_num, "15912345678");
    bind.findViewById(R.id.tv_validation_number).performClick();
    assertTrue(toast(), toastShows("发送验证码成功"));
    type(bind, R.id.et_ensure_num, sms("15912345678"));
    bind.findViewById(R.id.btn_register).performClick();
    // Saving the binding shows both the saved toast and the points toast for binding a phone.
    assertTrue(toast(), toastShows("保存成功", "绑定手机号积分+50"));
    assertTrue(bind.isFinishing());
    assertEquals("15912345678", UserInfo.getMobile(main));
    // The session id is kept so the forced re-login can be detected by a new id.
    String session = UserInfo.getCoSessionId(main);
    // 21 minutes back crosses the limit that logsInAgainAfterTwentyMinutes brackets between 19 and
    // 21 minutes.
    UserInfo.setLoginTime(main, System.currentTimeMillis() - 21 * 60_000);
    ui.mineTab();                                              // re-login names the account by its IDS name
    assertTrue(Ui.until(() -> !session.equals(UserInfo.getCoSessionId(main))));
    // The bound phone survives the re-login.
    assertEquals("15912345678", UserInfo.getMobile(main));
  }

  @Test public void logsInAgainAfterTwentyMinutes() throws Exception {
    MineUi.loggedIn("13800000005", "secret12");
    Context app = RuntimeEnvironment.getApplication();
    String session = UserInfo.getCoSessionId(app);
    idsJson("editUserInfo", "userName", "13800000005", "nickName", "换了名字");   // changed on another device
    UserInfo.setLoginTime(app, System.currentTimeMillis() - 19 * 60_000);
    ui.mineTab();
    // At 19 minutes reopening the tab keeps the same session id, so no re-login has happened.
    assertEquals(session, UserInfo.getCoSessionId(app));
    UserInfo.setLoginTime(app, System.currentTimeMillis() - 21 * 60_000);
    MainActivity main = ui.mineTab();
    // The nickname edited on the server appears only because the re-login fetches the profile
    // again; the wait covers the asynchronous answer.
    assertTrue(Ui.until(() -> "换了名字".equals(((TextView) main.findViewById(R.id.userName)).getText().toString())));
    assertTrue(!session.equals(UserInfo.getCoSessionId(app)));
  }

  @Test public void logsOutFromSettings() throws Exception {
    MineUi.loggedIn("13800000006", "secret12");
    String session = UserInfo.getCoSessionId(RuntimeEnvironment.getApplication());
    MainActivity main = ui.mineTab();
    SettingActivity settings = ui.logOut(main);
    assertTrue(toast(), toastShows("登出成功"));
    assertTrue(settings.isFinishing() && !UserInfo.getLoginStatus(main));
    assertEquals("", UserInfo.getUserId(main));
    // Returning to the main screen refreshes the header to the logged-out label.
    ui.back(main);
    assertEquals("登录注册", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    assertTrue(idsJson("logout", "coSessionId", session).contains("\"code\":404"));   // the session is gone
  }
}
