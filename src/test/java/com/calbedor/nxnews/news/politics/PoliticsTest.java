/*
 * Drives the 问政 channel through Robolectric. Each test builds the channel's fragment with
 * TRSViewFactory and hosts it in NXCommonFragmentActivity, then acts as a user by clicking views
 * found by their shown text. Every screen a click starts is taken off the application's queue of
 * started activities by next() and launched by hand, so the test itself moves from screen to
 * screen. The ask form is checked one field at a time through the toast each refused submit shows,
 * and what it sent is read back over HTTP from the service the app talks to. signIn writes the
 * session into UserInfo; tests that skip it walk the signed-out paths.
 */
package com.calbedor.nxnews.news.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.calbedor.library.application.TRSViewFactory;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 问政: the letters list with its header, asking, my questions, departments online and the live list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PoliticsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * The Robolectric application shared by the helpers; its shadow holds the started-activity queue
   * read by next() and the popup read by addPicture.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test public void lettersListShowsHeaderBannerTextAndImageRowsAndOpensTheDetail() {
    Activity list = politics();
    // All texts under the window joined into one string, so one contains() per entry covers
    // header, banner and rows; the string goes into the failure message to show what was on
    // screen.
    String shown = Ui.texts(root(list));
    for (String s : new String[] {"我的提问", "上线单位", "问政直播", "老旧小区改造：住建厅回应群众来信", "建议增加校车线路"}) {
      assertTrue(s + " in\n" + shown, shown.contains(s));
    }
    // findViewById gives null here, not a hidden view: this row's layout has no image view at all,
    // while the three-image row below has its third image present and visible.
    assertNull(row(list, "建议增加校车线路").findViewById(R.id.img_news_image_1));
    View threeImages = row(list, "老旧小区改造进度咨询");
    assertEquals(View.VISIBLE, threeImages.findViewById(R.id.img_news_image_3).getVisibility());
    assertNotNull(row(list, "人行道停车占道严重").findViewById(R.id.img_news_image_1));

    threeImages.performClick();
    // next() removes the intent from the queue, so a later next() only sees activities started
    // afterwards.
    Intent detail = next();
    assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertTrue(((TRSNewsItem) detail.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl().endsWith("metadataid=163204"));
  }

  @Test public void myQuestionsAskTheUserToSignIn() {
    Activity mine = tap(politics(), "我的提问");
    assertEquals("我的提问", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
    // No signIn in this test, so the page must end on the sign-in prompt; it can appear after the
    // screen opens, hence the wait.
    assertTrue(Ui.until(() -> Ui.withText(root(mine), "请登录后查看") != null));
  }

  @Test public void departmentsOnlineRankTheProvinceListCitiesAndCountiesAndOpenADepartmentsQuestions() {
    Activity rank = tap(politics(), "上线单位");
    assertTrue(Ui.until(() -> Ui.withText(root(rank), "自治区交通运输厅") != null));
    // The row's parent is the departments' RecyclerView, so adapter positions give the ranking:
    // 住建厅 at 0, 教育厅 at 1.
    RecyclerView departments = (RecyclerView) row(rank, "自治区住房和城乡建设厅").getParent();
    assertEquals(0, departments.getChildAdapterPosition(row(rank, "自治区住房和城乡建设厅")));
    assertEquals(1, departments.getChildAdapterPosition(row(rank, "自治区教育厅")));
    assertTrue(Ui.texts(row(rank, "自治区住房和城乡建设厅")).contains("回复3"));

    // The county tab must load its own list, with a county-level city in it.
    Ui.withText(root(rank), "县级").performClick();
    assertTrue(Ui.until(() -> Ui.withText(root(rank), "青铜峡市") != null));
    Ui.withText(root(rank), "市级").performClick();
    // Back on 市级, the pause lets the city list settle before 银川市 is looked up and tapped.
    Ui.idleFor(500);
    Activity city = tap(rank, "银川市");
    assertTrue(Ui.until(() -> Ui.withText(root(city), "银川市公安局") != null));
    // The city's page lists only its own departments; a provincial one must not be there.
    assertNull(Ui.withText(root(city), "自治区教育厅"));

    Activity questions = tap(city, "银川市公安局");
    assertEquals("问题列表", ((TextView) questions.findViewById(R.id.tv_title)).getText().toString());
    assertTrue(Ui.until(() -> Ui.withText(root(questions), "夜间施工噪音扰民") != null));
    // A letter to another department must not appear in this department's list.
    assertNull(Ui.withText(root(questions), "建议增加校车线路"));
  }

  @Test public void theLiveListShowsThePoliticsLives() {
    Activity live = tap(politics(), "问政直播");
    assertTrue(Ui.until(() -> Ui.withText(root(live), "网络问政直播：教育厅长谈入学政策") != null));
    assertNotNull(Ui.withText(root(live), "网络问政直播：住建厅长回应老旧小区改造"));
  }

  @Test public void askingRefusesEachMissingFieldThenUploadsThePicturesSubmitsAndShowsInMyQuestions() throws Exception {
    signIn();
    Activity ask = ask();
    // The user-agreement link opens the agreement as a news detail page, checked by the end of its
    // URL.
    ask.findViewById(R.id.tv_user_service).performClick();
    assertTrue(((TRSNewsItem) next().getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl().endsWith("t20170710_1854575.html"));

    // Submit checks the fields in a fixed order (agreement, type, area, title, content, phone) and
    // stops at the first gap, so filling them one by one walks the toasts in that order.
    submitSays(ask, "请阅读并同意用户协议");
    ask.findViewById(R.id.tv_read).performClick();
    submitSays(ask, "请选择问题类型");
    // The type picker has one wheel (second -1); value 1 gives 投诉.
    pick(ask, R.id.tv_type, 1, -1);
    assertEquals("投诉", text(ask, R.id.tv_type));
    submitSays(ask, "请选择区域");
    // Area picker: city 0 and county 0 give 银川市兴庆区.
    pick(ask, R.id.tv_address, 0, 0);
    assertEquals("银川市兴庆区", text(ask, R.id.tv_address));
    submitSays(ask, "请输入问题标题");
    ((EditText) ask.findViewById(R.id.et_title)).setText("路灯不亮");
    submitSays(ask, "请输入问题内容");
    ((EditText) ask.findViewById(R.id.et_content)).setText("解放街的路灯坏了一个月");
    submitSays(ask, "请输入手机号码");
    ((EditText) ask.findViewById(R.id.et_phone_num)).setText("13800000000");

    // Three pictures fill the slots and hide the add button; deleting the one in slot 1 leaves
    // two, so the last slot hides and the add button shows again.
    for (int i = 0; i < 3; i++) addPicture(ask, i);
    assertEquals(View.GONE, ask.findViewById(R.id.iv_add).getVisibility());
    ViewGroup pictures = ask.findViewById(R.id.iv_layout);
    pictures.getChildAt(1).performClick();
    Ui.idleFor(200);
    assertNotNull(Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除此图片"));
    Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    Ui.idleFor(200);
    assertEquals(View.GONE, pictures.getChildAt(2).getVisibility());
    assertEquals(View.VISIBLE, ask.findViewById(R.id.iv_add).getVisibility());

    Ui.withText(root(ask), "提交").performClick();
    // A successful submit finishes the ask screen and toasts 提交成功.
    assertTrue(Ui.until(ask::isFinishing));
    assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

    UserInfo.setLoginStatus(app, true);
    Activity mine = tap(politics(), "我的提问");
    assertTrue(Ui.until(() -> Ui.withText(root(mine), "路灯不亮") != null));
    row(mine, "路灯不亮").performClick();
    // The detail URL is fetched directly so the stored letter can be checked for the type, area
    // and content entered.
    String page = get(((TRSNewsItem) next().getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM)).getUrl());
    assertTrue(page, page.contains("类型：投诉") && page.contains("区域：银川市兴庆区") && page.contains("解放街的路灯坏了一个月"));
    // split gives one more piece than there are matches, so length - 1 counts the uploaded images:
    // 2, as one of the three was deleted.
    assertEquals(page, 2, page.split("<img src=\"http://politics.example/NBHD/upload/").length - 1);
  }

  @Test public void askingWithoutSigningInSendsTheUserToLogin() throws Exception {
    Activity ask = ask();
    // Signed out, a complete form with city 1, county 1 is sent; the app must start LoginActivity
    // with a toast and leave the form open.
    send(ask, 1, 1, "咨询");
    // The login start is waited for rather than read at once.
    Intent login = untilNext();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    assertFalse(ask.isFinishing());
  }

  /** A delete dialog left with the back key, then another picture's confirmed: the picture tapped last goes. */
  @Test public void aDeleteDialogLeftWithBackThenAnotherPicturesDeletesThatPicture() throws Exception {
    Activity ask = ask();
    for (int i = 0; i < 2; i++) addPicture(ask, i);
    ViewGroup pictures = ask.findViewById(R.id.iv_layout);
    // The tag identifies the picture in slot 0; it must still be there after the delete, so the
    // second picture is the one removed.
    Object first = pictures.getChildAt(0).getTag();
    pictures.getChildAt(0).performClick();
    Ui.idleFor(200);
    // Back closes the first dialog without confirming; the confirm that follows belongs to the
    // second picture's dialog.
    ShadowDialog.getLatestDialog().onBackPressed();
    Ui.idleFor(200);
    pictures.getChildAt(1).performClick();
    Ui.idleFor(200);
    Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    Ui.idleFor(200);
    assertEquals(first, pictures.getChildAt(0).getTag());
    assertEquals(View.GONE, pictures.getChildAt(1).getVisibility());
  }

  /** Leaving while the letter is still on its way: its reply no longer reaches the closed screen. */
  @Test public void leavingWhileTheLetterIsSentShowsNoFailure() throws Exception {
    signIn();
    // Launched through a controller kept in c, unlike ask(), so the test can close this screen
    // itself.
    politics().findViewById(R.id.btn_submit).performClick();
    ActivityController<NXCommonFragmentActivity> c = Ui.launch(NXCommonFragmentActivity.class, next());
    Activity ask = c.get();
    assertTrue(Ui.until(() -> "请选择".equals(text(ask, R.id.tv_address))));
    send(ask, 0, 0, "路灯不亮");
    // Page 1 of nx_user's letters, read straight from the service to learn when the letter
    // arrived; the loop below waits at most 200 × 50 ms, about 10 s.
    String mine = "http://politics.example/NBHD/nbhd/mygovmsgbox.do?method=listGovmsgboxs&userName=nx_user&pageIndex=1";
    for (int i = 0; i < 200 && !get(mine).contains("路灯不亮"); i++) Thread.sleep(50);   // the main looper stands still
    Thread.sleep(300);                                                                  // the reply is on its way to it
    // Finishing and closing the controller before the looper runs again means the reply arrives
    // after the screen is gone.
    ask.finish();
    Ui.close(c);
    Ui.idleFor(500);
    // assertNotEquals, not assertNull: an earlier toast may still be the latest, so only the
    // busy-server message is ruled out.
    assertNotEquals("服务器忙，请稍后再试", ShadowToast.getTextOfLatestToast());
  }

  // --- the app's way in, and what a user does ---

  /** The news sub-tab 问政 as TRSTabViewPagerAdapter builds it (server type "3" → "2007"), in the fragment host. */
  private Activity politics() {
    // The channel type 2007 picks the fragment in TRSViewFactory; the host Intent carries that
    // fragment's class as key_fragment and its arguments as extras.
    TRSChannel channel = new TRSChannel();
    channel.setId("wz");
    channel.setTitle("问政");
    channel.setType("2007");
    channel.setUrl("http://app.newsapp.example/ningxia/wz/index.json");
    Fragment f = TRSViewFactory.createFragment(app, channel);
    Intent host = new Intent(app, NXCommonFragmentActivity.class).putExtra("key_title", "问政")
        .putExtra("key_fragment", f.getClass().getName()).putExtras(f.getArguments());
    Activity list = Ui.launch(NXCommonFragmentActivity.class, host).get();
    // The list counts as loaded once this row shows; every test starts after that.
    assertTrue(Ui.until(() -> Ui.withText(root(list), "小区物业维修基金如何申请使用") != null));
    return list;
  }

  private Activity ask() {
    Activity list = politics();
    list.findViewById(R.id.btn_submit).performClick();
    Activity ask = Ui.launch(NXCommonFragmentActivity.class, next()).get();
    // Waits for the area field's initial 请选择 prompt before any field is touched.
    assertTrue(Ui.until(() -> "请选择".equals(text(ask, R.id.tv_address))));
    return ask;
  }

  private void signIn() {
    // The four session values UserInfo keeps; the name nx_user is the one the letters URL in
    // leavingWhileTheLetterIsSentShowsNoFailure queries.
    UserInfo.setLoginStatus(app, true);
    UserInfo.setUserName(app, "nx_user");
    UserInfo.setSsoSessionId(app, "sso-1");
    UserInfo.setCoSessionId(app, "co-1");
  }

  /** Taps the shown text (a list row: its row) and opens the screen that starts. */
  private Activity tap(Activity a, String text) {
    View v = Ui.withText(root(a), text);
    (v.hasOnClickListeners() ? v : row(a, text)).performClick();
    Intent i = next();
    // Only fragment-host screens are expected; the intent is launched by hand and given 100 ms to
    // set up.
    assertEquals(NXCommonFragmentActivity.class.getName(), i.getComponent().getClassName());
    Activity opened = Ui.launch(NXCommonFragmentActivity.class, i).get();
    Ui.idleFor(100);
    return opened;
  }

  /** Opens a picker, turns its wheels (second -1: one column) and confirms. */
  /** Agrees, takes the first type and the given area, writes the title, a content and a number, and submits. */
  private void send(Activity ask, int city, int county, String title) {
    // The agreement is ticked first because submit checks it before any field; type 0 is the first
    // type.
    ask.findViewById(R.id.tv_read).performClick();
    pick(ask, R.id.tv_type, 0, -1);
    pick(ask, R.id.tv_address, city, county);
    ((EditText) ask.findViewById(R.id.et_title)).setText(title);
    ((EditText) ask.findViewById(R.id.et_content)).setText("内容");
    ((EditText) ask.findViewById(R.id.et_phone_num)).setText("13800000000");
    Ui.withText(root(ask), "提交").performClick();
  }

  private void pick(Activity a, int field, int first, int second) {
    a.findViewById(field).performClick();
    // The picker is the latest dialog; its NumberPickers are collected depth-first in child order,
    // so wheel 0 is the first one found.
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    List<NumberPicker> wheels = new ArrayList<>();
    collectWheels(picker, wheels);
    wheels.get(0).setValue(first);
    // setValue does not call the change listener, so it is fired by hand; whatever the picker does
    // on a change of the first wheel has then run before the second wheel is set.
    shadowOf(wheels.get(0)).getOnValueChangeListener().onValueChange(wheels.get(0), 0, first);
    if (second >= 0) wheels.get(1).setValue(second);
    Ui.withText(picker, "确定").performClick();
    Ui.idleFor(100);
  }

  private static void collectWheels(View v, List<NumberPicker> out) {
    // A NumberPicker's own children are not searched; other view groups are walked child by child.
    if (v instanceof NumberPicker) out.add((NumberPicker) v);
    else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWheels(((ViewGroup) v).getChildAt(i), out);
  }

  /** Puts a new picture on the device and picks it from the gallery. */
  private void addPicture(Activity ask, int n) throws Exception {
    // Writes a 40×30 PNG into the public Pictures directory, its colour shifted by 0x2200 for each
    // n so no two pictures are alike, then picks it through the add button's popup.
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    File png = new File(dir, "photo" + n + ".png");
    Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(0xFF3366CC + n * 0x2200);
    try (FileOutputStream out = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // File n is dated n seconds later than file 0, so no two pictures share a modified time.
    png.setLastModified(System.currentTimeMillis() + n * 1000L);
    ask.findViewById(R.id.iv_add).performClick();
    Ui.withText(shadowOf(app).getLatestPopupWindow().getContentView(), "从相册选择").performClick();
    ViewGroup pictures = ask.findViewById(R.id.iv_layout);
    // Picture n fills slot n; that slot turning visible shows the pick landed.
    assertTrue(Ui.until(() -> pictures.getChildAt(n).getVisibility() == View.VISIBLE));
    Ui.idleFor(20);
  }

  private void submitSays(Activity ask, String toast) {
    Ui.withText(root(ask), "提交").performClick();
    // Only the latest toast is read, so this checks the message the submit just raised.
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
  }

  /** The list row (a RecyclerView's child) that shows the text. */
  private static View row(Activity a, String text) {
    View v = Ui.withText(root(a), text);
    while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
    return v;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static View root(Activity a) {
    return a.getWindow().getDecorView();
  }

  private Intent next() {
    // Returns the next started activity or null, and consumes it.
    return shadowOf(app).getNextStartedActivity();
  }

  private Intent untilNext() {
    // Waits until a start is queued, then takes it.
    assertTrue(Ui.until(() -> shadowOf(app).peekNextStartedActivity() != null));
    return next();
  }

  private static String get(String url) throws Exception {
    // Reads the whole response body as UTF-8; an HTTP error status makes openStream throw.
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
