package com.calbedor.nxnews.news.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.fragment.DocCommentsListFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A document's comment list (DocCommentsListFragment), opened as the comment bar opens it. */
@RunWith(RobolectricTestRunner.class)
public class DocCommentsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  /** Pages of 15, newest first; scrolling to the end loads the next page, the last one ends the list. */
  @Test public void pagesOf15() throws Exception {
    for (int i = 1; i <= 16; i++) Interact.otherComments("1001", "第" + i + "条", "0");
    Activity list = list();
    RecyclerView rows = list.findViewById(R.id.swipe_target);
    assertEquals(15, rows.getAdapter().getItemCount());
    assertNotNull(Ui.withText(rows, "第16条"));
    rows.smoothScrollToPosition(14);
    assertTrue(Ui.until(() -> rows.getAdapter().getItemCount() == 17));    // the 16th and the footer
    rows.scrollToPosition(16);
    Ui.idleFor(100);
    assertNotNull(Ui.withText(rows, "第1条"));
    assertNotNull(Ui.withText(rows, "加载完毕"));
  }

  /** Tapping a comment replies to it; after 回复成功 the reply shows nested under it. */
  @Test public void replyNestsUnderTheComment() throws Exception {
    Interact.otherComments("1001", "楼主好", "0");
    Interact.signIn(app);
    Activity list = list();
    reply(list, "楼主好", "同意");
    assertTrue(Ui.until(() -> Interact.sent("回复成功")));
    assertTrue(Ui.until(() -> Ui.withText(row(list, "楼主好").findViewById(R.id.layout_child), "同意") != null));
  }

  /** A reply dialog closed unsent: the bar's next comment is a comment of its own, not a reply. */
  @Test public void aClosedReplyLeavesTheBarsCommentTopLevel() throws Exception {
    Interact.otherComments("1001", "楼主好", "0");
    Interact.signIn(app);
    Activity list = list();
    row(list, "楼主好").performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
    Interact.write(list, "另起一条");
    assertTrue(Ui.until(() -> Ui.withText(Interact.root(list), "另起一条") != null));
    assertNull(Ui.withText(row(list, "楼主好").findViewById(R.id.layout_child), "另起一条"));
  }

  /** Without a login a reply opens the login screen; after the login it is sent and the list shows it. */
  @Test public void replyWaitsForTheLoginAndTheListReloads() throws Exception {
    Interact.otherComments("1001", "楼主好", "0");
    Activity list = list();
    reply(list, "楼主好", "登录后回复");
    assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    Interact.second();
    Interact.signIn(app);
    RxBus.getDefault().post(new UserEvent(0));
    assertTrue(Ui.until(() -> Ui.withText(Interact.root(list), "登录后回复") != null));
  }

  /** A comment is praised once per user: login first, then 点赞成功 and the count, then "您已经赞过了". */
  @Test public void praiseOnce() throws Exception {
    Interact.otherComments("1001", "值得一赞", "0");
    Activity list = list();
    praise(list).performClick();
    assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    Interact.signIn(app);
    praise(list).performClick();
    assertTrue(Ui.until(() -> ShadowToast.showedToast("点赞成功")));
    assertTrue(praise(list).isSelected());
    assertEquals("1", praise(list).getText().toString());

    Activity again = list();
    assertTrue(praise(again).isSelected());
    praise(again).performClick();
    assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
    assertEquals("1", praise(again).getText().toString());
  }

  /** A document nobody has commented on. */
  @Test public void emptyList() {
    Activity list = list();
    assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    assertNull(Ui.withText(Interact.root(list), "回复"));
  }

  // --- the app's way in, and what a user does ---

  /** The comments of 1001 as CommentView opens them. */
  private Activity list() {
    Activity article = Robolectric.buildActivity(Activity.class).setup().get();
    NXCommonFragmentActivity.showFragment(article, DocCommentsListFragment.class, "", "key_doc_id", "1001");
    Activity list = Interact.launch(shadowOf(article).getNextStartedActivity());
    RecyclerView rows = list.findViewById(R.id.swipe_target);
    assertTrue(Ui.until(() -> rows.getChildCount() > 0 || list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
    return list;
  }

  private static void reply(Activity list, String comment, String text) {
    row(list, comment).performClick();
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals("回复评论", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    Interact.send(text);
  }

  private static TextView praise(Activity list) {
    return ((RecyclerView) list.findViewById(R.id.swipe_target)).getChildAt(0).findViewById(R.id.tv_praise);
  }

  /** The list row (a RecyclerView's child) that shows the text. */
  private static View row(Activity a, String text) {
    View v = Ui.withText(Interact.root(a), text);
    while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
    return v;
  }
}
