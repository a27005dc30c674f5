/*
 * Drives the comment bar under an opened news item through Robolectric, using Interact to open the
 * item, sign in, write and open the comment list. It checks toasts, started activities, icon
 * resources, the locally stored item and what the back end lists. Login is the state UserInfo
 * keeps in the application: Interact.signIn sets it either before the screen opens or, in the
 * waiting case, afterwards, followed by a UserEvent post. Results that arrive asynchronously are
 * polled with Ui.until.
 */
package com.calbedor.nxnews.news.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.dao.TRSNewsItemDao;
import com.calbedor.nxnews.news.util.NewsStoreHelper;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The comment bar under an article and under an atlas. */
@RunWith(RobolectricTestRunner.class)
public class CommentBarTest {
  /**
   * JUnit applies this rule around each test method.
   */
  @Rule public final StandInRule standIn = new StandInRule();
  /**
   * Robolectric's application, through which UserInfo is written and the started-activity queue is
   * read.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** 1 to 500 characters; the comment is recorded and shows in the document's list. */
  @Test public void commentAppearsInTheDocumentsList() {
    Interact.signIn(app);
    Activity article = Interact.open(Interact.ARTICLE);
    // A comment of only a space is refused before anything is sent.
    Interact.write(article, " ");
    assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    // The 501 null chars are each replaced by the same character, giving a text one over the 500
    // limit.
    Interact.write(article, new String(new char[501]).replace('\0', '长'));
    assertEquals("评论最多500字", ShadowToast.getTextOfLatestToast());
    Interact.write(article, "说得好");
    // Interact.sent also accepts the points toast, because only the last toast text can be read
    // back.
    assertTrue(Ui.until(() -> Interact.sent("评论成功")));
    // Any record for action A0023 counts, because the extra is null.
    assertTrue("comment not recorded", Ui.until(() -> Interact.recorded("A0023", null)));
    Activity list = Interact.comments(article);
    assertTrue(Ui.until(() -> Ui.withText(Interact.root(list), "说得好") != null));
    // The row shows the commenter name that signIn stored.
    assertNotNull(Ui.withText(Interact.root(list), "nx_user"));
  }

  /** Without a login the comment waits for it (login screen), then goes out. */
  @Test public void commentWaitsForTheLogin() {
    Activity article = Interact.open(Interact.ARTICLE);
    Interact.write(article, "登录后发");
    // Without a login the bar shows a toast and starts LoginActivity instead of sending.
    assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    Interact.second();
    Interact.signIn(app);
    // The posted UserEvent is what makes the waiting comment go out once the login state is set.
    RxBus.getDefault().post(new UserEvent(0));
    assertTrue(Ui.until(() -> Interact.sent("评论成功")));
    Activity list = Interact.comments(article);
    assertTrue(Ui.until(() -> Ui.withText(Interact.root(list), "登录后发") != null));
  }

  /** A session the back end no longer knows: "登录超时" and the login screen. */
  @Test public void lostSessionGoesToTheLogin() {
    Interact.signIn(app);
    // An empty SSO session id is the session the back end no longer accepts.
    com.calbedor.nxnews.mine.UserInfo.setSsoSessionId(app, "");
    Activity article = Interact.open(Interact.ARTICLE);   // the like/star state asks first: 登录超时 already
    // Drains every queued started activity, including the login screen the like/star lookup
    // already opened, so the later assertion reads the one caused by the comment.
    while (shadowOf(app).getNextStartedActivity() != null) { }
    // Clears the earlier timeout toast so showedToast can only match the one the comment causes.
    ShadowToast.reset();
    Interact.write(article, "会话过期");
    assertTrue(Ui.until(() -> ShadowToast.showedToast("登录超时,请重新登录")));
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  /** A like per reader (device or user): the count shown is the back end's; a second like is refused. */
  @Test public void likeCountsOncePerReader() {
    Activity article = Interact.open(Interact.ARTICLE);
    article.findViewById(R.id.layout_ic_praise).performClick();
    // text returns null while the count view is hidden, so this only holds once the back end's
    // count of 1 is shown.
    assertTrue(Ui.until(() -> ShadowToast.showedToast("点赞成功") && "1".equals(text(article, R.id.tv_like_number))));
    assertEquals(R.mipmap.ic_praise_solid, shadowOf(((ImageView) article.findViewById(R.id.ic_praise)).getDrawable()).getCreatedFromResId());
    // Waits a second so NoDoubleClickListener does not drop the next tap, letting it reach the
    // already-liked check.
    Interact.second();
    article.findViewById(R.id.layout_ic_praise).performClick();
    assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

    // Signing in makes this a different reader from the device's, so the new screen's like is
    // accepted and the count reaches 2.
    Interact.signIn(app);
    Activity again = Interact.open(Interact.ARTICLE);
    again.findViewById(R.id.layout_ic_praise).performClick();
    assertTrue(Ui.until(() -> "2".equals(text(again, R.id.tv_like_number))));
  }

  /** The star is kept on the device only: toast, icon and the stored item. */
  @Test public void starIsKeptOnTheDevice() {
    Activity article = Interact.open(Interact.ARTICLE);
    article.findViewById(R.id.layout_ic_star).performClick();
    assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    assertEquals(R.mipmap.ic_collect_solid, shadowOf(((ImageView) article.findViewById(R.id.ic_star)).getDrawable()).getCreatedFromResId());
    // The star state is read from the TRSNewsItemDao row with id 1001.
    assertTrue(new TRSNewsItemDao().queryByColumn("id", "1001").get(0).isStar());
    Interact.second();
    article.findViewById(R.id.layout_ic_star).performClick();
    assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    assertFalse(new TRSNewsItemDao().queryByColumn("id", "1001").get(0).isStar());
  }

  /** The comment count is the one the news list stored with the item. */
  @Test public void commentCountFromTheList() {
    Activity plain = Interact.open(Interact.ARTICLE);
    // With no stored comment count the count view stays hidden.
    assertEquals(View.GONE, plain.findViewById(R.id.tv_comments_number).getVisibility());
    // The replace puts commentNum 12 just before ARTICLE's closing brace, and the item is stored
    // as the news list would store it.
    NewsStoreHelper.restore(Arrays.asList(Interact.item(Interact.ARTICLE.replace("}", ",\"commentNum\":\"12\"}"))), false, null);
    Activity counted = Interact.open(Interact.ARTICLE);
    assertEquals("12", text(counted, R.id.tv_comments_number));
  }

  /** The bar under an atlas comments on the atlas's document. */
  @Test public void atlasCommentGoesToItsDocument() {
    Interact.signIn(app);
    // An atlas item for document 1002; its bar's comment must appear in that document's list.
    Activity atlas = Interact.open("{\"docId\":\"1002\",\"clickType\":2,\"docType\":21,\"title\":\"图集二\","
        + "\"url\":\"http://app.portal.example/ningxia/art/1002.html\",\"images\":[\"http://app.portal.example/region/gg/ad1.png\"]}");
    Interact.write(atlas, "好看");
    assertTrue(Ui.until(() -> Interact.sent("评论成功")));
    Activity list = Interact.comments(atlas);
    assertTrue(Ui.until(() -> Ui.withText(Interact.root(list), "好看") != null));
  }

  private static String text(Activity a, int id) {
    TextView v = a.findViewById(id);
    // Returns null for a hidden view so callers can treat hidden and empty alike.
    return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
  }
}
