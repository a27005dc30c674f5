/*
 * Drives 我的评论 end to end against the service reached over HTTP. One account posts seventeen
 * comments through the app's own comment call and is logged out, then the list is opened from the
 * mine tab. MineUi stacks the screens: next() asserts which screen was started and moves the
 * caller behind it, and back() resumes the caller. The list must first ask for a login; after
 * logging in it shows 15 rows, and a pull-up adds the remaining rows and an end marker. Tapping a
 * row must start the article screen for that comment's article.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.util.interaction.InteractionUtil;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的评论 from the mine tab: asks to log in, then lists the user's comments page by page; a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {
  @Rule public final MineUi ui = new MineUi();

  /** The user comments on articles with the app's comment call (the article screen's comment box sends it). */
  private static void comment(String docId, String text) {
    // 0 means no reply yet, 1 success and 2 any other state. A reply in another state fails the
    // equality check, while no reply at all fails the wait.
    AtomicInteger done = new AtomicInteger();
    InteractionUtil.addComment(RuntimeEnvironment.getApplication(), text, docId, "").subscribe(r -> done.set(r.state == InteractionUtil.ActionState.SUCCESS ? 1 : 2));
    assertTrue(Ui.until(() -> done.get() != 0));
    assertEquals(1, done.get());
  }

  /**
   * Counts adapter items rather than laid-out views, so rows scrolled off screen are included.
   */
  private static int rows(NXCommonFragmentActivity list) {
    return ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
  }

  @Test public void asksToLogInThenListsTheUsersCommentsInPagesAndOpensTheArticle() throws Exception {
    MineUi.loggedIn("13800000061", "secret12");
    // Even i goes to article 1001 and odd i to 1003, giving 第1条 to 第16条. The comment on 1009 is
    // posted last, so it is newest and heads the list: 17 comments in all.
    for (int i = 1; i <= 16; i++) comment(i % 2 == 0 ? "1001" : "1003", "第" + i + "条评论");
    comment("1009", "高铁通车让人期待");
    // The comments are posted while logged in; logging out afterwards makes the list open in its
    // logged-out state.
    UserInfo.logout(RuntimeEnvironment.getApplication());

    MainActivity main = ui.mineTab();
    main.findViewById(R.id.layout_my_comment).performClick();
    NXCommonFragmentActivity list = ui.next(main, NXCommonFragmentActivity.class);
    assertTrue(toast(), toastShows("请登录"));
    assertTrue(Ui.texts(list.getWindow().getDecorView()).contains("请登录"));
    // The list itself started the login screen. Waiting for the login screen to finish before
    // back(list) means the list resumes only once the login has gone through.
    LoginActivity login = ui.next(list, LoginActivity.class);
    ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000061");
    ((EditText) login.findViewById(R.id.et_pwd)).setText("secret12");
    login.findViewById(R.id.btn_login).performClick();
    assertTrue(Ui.until(login::isFinishing));
    ui.back(list);

    // Rows are newest first: the phone stands as the name, then the relative time 刚刚, the comment,
    // and its article's title.
    assertTrue(Ui.until(() -> rows(list) == 15));                        // logged in: the first page
    assertTrue(Ui.texts(list.findViewById(R.id.swipe_target)).startsWith("13800000061\n刚刚\n高铁通车让人期待\n原文：银川至西安高铁进入联调联试\n"));
    MineUi.pullUp(list);
    RecyclerView rv = list.findViewById(R.id.swipe_target);
    // 18 rows are the 17 comments plus one more row, which the end check reads as 加载完毕. Scrolling
    // to index 17 lays out the last rows so texts() can read them; the oldest comment, 第1条 on
    // article 1003, comes last.
    assertTrue(Ui.until(() -> rows(list) == 18));                        // the second and last page, then 加载完毕
    rv.scrollToPosition(17);
    Ui.idleFor(200);
    assertTrue(Ui.texts(rv).endsWith("第1条评论\n原文：专题：黄河流域生态保护在行动\n加载完毕\n"));

    // Scrolls back to the top so the newest comment's row is laid out before it is found by its
    // text and clicked through its parent view.
    rv.scrollToPosition(0);
    Ui.idleFor(200);
    ((View) Ui.withText(rv, "高铁通车让人期待").getParent()).performClick();
    Intent article = shadowOf(list).getNextStartedActivity();
    assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
    // The article travels as a serialized TRSNewsItem, whose id and url must be those of article
    // 1009.
    TRSNewsItem item = (TRSNewsItem) article.getSerializableExtra(NewsDetailActivity.WEB_VIEW_ITEM);
    assertEquals("1009 http://app.portal.example/ningxia/art/1009.html", item.getId() + " " + item.getUrl());
  }
}
