package com.calbedor.nxnews.news.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.CustomShareActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the comment bar: the share sheet (CustomShareActivity) and what each of its ten entries does. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  private static final String[][] PLATFORMS = {{"朋友圈", "WechatMoments"}, {"QQ", "QQ"}, {"QQ空间", "QZone"}, {"微信", "Wechat"},
      {"微博", "SinaWeibo"}, {"微信收藏", "WechatFavorite"}, {"短信", "ShortMessage"}, {"邮件", "Email"}};

  /** Each platform's share goes through the share stand-in and reaches the bar's listener (toast, operation record). */
  @Test public void eachPlatformSharesTheArticle() {
    Activity article = Interact.open(Interact.ARTICLE);
    for (String[] p : PLATFORMS) {
      int shown = ShadowToast.shownToastCount();
      pick(article, p[0]);
      assertTrue(p[0], Ui.until(() -> ShadowToast.shownToastCount() > shown && "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }
    for (String[] p : PLATFORMS) assertTrue(p[1] + " not recorded", Ui.until(() -> Interact.recorded("A0022", p[1])));
  }

  /** 复制链接 puts the article's address on the clipboard. */
  @Test public void copyLink() {
    Activity article = Interact.open(Interact.ARTICLE);
    pick(article, "复制链接");
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("http://app.portal.example/ningxia/art/1001.html", clipboard.getText().toString());
  }

  /** 不喜欢 is a feedback, not a share. */
  @Test public void dislike() {
    Activity article = Interact.open(Interact.ARTICLE);
    pick(article, "不喜欢");
    assertEquals("反馈成功 将减少相关新闻", ShadowToast.getTextOfLatestToast());
    assertTrue(Ui.until(() -> Interact.recorded("A0031", null)));
  }

  /** Opens the share sheet from the bar, checks its ten entries and taps one; the sheet slides away and closes. */
  private void pick(Activity article, String label) {
    article.findViewById(R.id.layout_ic_share).performClick();
    Activity sheet = Interact.launch(shadowOf(app).getNextStartedActivity());
    assertEquals(CustomShareActivity.class, sheet.getClass());
    Ui.idleFor(400);
    RecyclerView grid = sheet.findViewById(R.id.recycleView);
    assertEquals(10, grid.getAdapter().getItemCount());
    for (String s : new String[] {"复制链接", "不喜欢"}) assertNotNull(s, Ui.withText(grid, s));
    View entry = Ui.withText(grid, label);
    while (entry.getParent() != grid) entry = (View) entry.getParent();
    entry.performClick();
    Ui.idleFor(400);
    assertTrue(sheet.isFinishing());
  }
}
