/*
 * Exercises TRSImageBrowserActivity opened three ways: from an atlas list item through
 * PageHost.open, from an intent carrying only IMAGE_BROWSER_ATLAS_URL, and from an intent carrying
 * a ready IMAGE_BROWSER_LIST. Atlas data arrives asynchronously, so tests poll with Ui.until until
 * the page counter reads 1/n before acting. The text and shown helpers read views by id.
 * toastsOfADownload counts the toasts one download tap produces, which lets a test detect
 * listeners left behind by closed browsers. Download results are seen only through ShadowToast.
 */
package com.calbedor.nxnews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The atlas viewer: from a list's atlas item or an atlas URL; captions, page count, bars, recommendations, download. */
@RunWith(RobolectricTestRunner.class)
public class AtlasTest {
  @Rule public final StandInRule standIn = new StandInRule();

  /**
   * Base of the atlas URLs; the .json files are the atlas data a viewer loads by URL, the .png
   * files its pictures.
   */
  static final String ATLAS = "http://app.portal.example/ningxia/atlas/";
  /**
   * A clickType 2 item with three pictures; altas_url names the atlas JSON, from which the viewer
   * takes the captions and the recommended atlases shown after the last picture.
   */
  static final String A1002 = "{\"docId\":\"1002\",\"docType\":11,\"clickType\":2,\"title\":\"沙坡头秋色\",\"url\":\"" + ATLAS + "1002.html\","
      + "\"images\":[\"" + ATLAS + "1002_1.png\",\"" + ATLAS + "1002_2.png\",\"" + ATLAS + "1002_3.png\"],\"altas_url\":\"" + ATLAS + "1002.json\"}";

  /**
   * Throws ClassCastException if the view is not a TextView and NullPointerException if the id is
   * absent.
   */
  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static boolean shown(Activity a, int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  @Test public void anAtlasItemShowsItsPicturesThenTheRecommendedAtlasesWhichOpenByTheirUrl() {
    Activity a = PageHost.open(A1002, TRSImageBrowserActivity.class).get();
    // The counter view may not exist until the atlas loads, hence the null check inside the polled
    // condition; it reads current/total counting from 1.
    assertTrue(Ui.until(() -> a.findViewById(R.id.tv_page_index) != null && "1/3".equals(text(a, R.id.tv_page_index))));
    assertEquals("金色沙坡头", text(a, R.id.del_tv_img_title));
    assertEquals("秋日的沙坡头，黄河在沙漠边缘流过。", text(a, R.id.del_tv_img_description));

    ViewPager pager = a.findViewById(R.id.view_pager);
    // Without smooth scrolling the page changes at once, so the counter is updated without idling.
    pager.setCurrentItem(1, false);
    assertEquals("2/3", text(a, R.id.tv_page_index));
    assertEquals("沙坡头秋色", text(a, R.id.del_tv_img_title));   // a picture with no caption shows the atlas title

    View picture = pager.getChildAt(1);
    // ViewPager children are not kept in page order; the one whose left edge equals the pager's
    // scroll offset is the page on screen, and child 1 stays the choice if none matches.
    for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) picture = pager.getChildAt(i);
    picture.performClick();                               // a tap hides the bars, the next shows them
    assertTrue(!shown(a, R.id.layout_img_top_bar) && !shown(a, R.id.del_layout_description));
    picture.performClick();
    assertTrue(shown(a, R.id.layout_img_top_bar) && shown(a, R.id.del_layout_description));

    pager.setCurrentItem(3, false);                       // after the last picture: the recommended atlases
    // Lets the page-change handling run so the bars are hidden before the check.
    Ui.idleFor(100);
    assertTrue(!shown(a, R.id.layout_img_top_bar));
    View other = Ui.withText(pager, "贺兰山岩画");
    assertNotNull(other);
    ((View) other.getParent()).performClick();
    // Choosing a recommendation finishes this viewer and starts a new one that carries only that
    // atlas's URL.
    assertTrue(a.isFinishing());
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(ATLAS + "1008.json", next.getStringExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ATLAS_URL));

    // The new viewer builds its pages from that URL alone; that atlas has two pictures, hence 1/2.
    Activity b = Ui.launch(TRSImageBrowserActivity.class, next).get();
    assertTrue(Ui.until(() -> b.findViewById(R.id.tv_page_index) != null && "1/2".equals(text(b, R.id.tv_page_index))));
    assertEquals("太阳神岩画", text(b, R.id.del_tv_img_title));
  }

  @Test public void downloadingAPictureSavesItOrSaysItFailed() {
    Activity a = PageHost.open(A1002, TRSImageBrowserActivity.class).get();
    assertTrue(Ui.until(() -> a.findViewById(R.id.tv_page_index) != null && "1/3".equals(text(a, R.id.tv_page_index))));
    Ui.withText(a.findViewById(R.id.layout_img_top_bar), "下载").performClick();
    // The download completes later, so the toast is polled; its text after the fixed prefix is the
    // saved file's path.
    assertTrue(Ui.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片下载成功，保存在")));
    File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片下载成功，保存在".length()));
    // The saved file keeps the file name from the picture's URL.
    assertEquals("1002_1.png", saved.getName());
    assertTrue(saved.length() > 0);
    a.finish();

    TRSImage gone = new TRSImage();                       // a page's picture that is no longer there
    gone.url = "http://app.portal.example/ningxia/art/1009_1.png";
    gone.title = "";
    ArrayList<TRSImage> list = new ArrayList<>();
    list.add(gone);
    // A ready picture list with KEY_SIMPLE_NEWS needs no atlas load, so the download button is
    // tapped at once without waiting.
    Intent page = new Intent(RuntimeEnvironment.getApplication(), TRSImageBrowserActivity.class)
        .putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST, list)
        .putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, true);
    Activity b = Ui.launch(TRSImageBrowserActivity.class, page).get();
    Ui.withText(b.findViewById(R.id.layout_img_top_bar), "下载").performClick();
    // The picture's URL yields no image, so the failure toast is shown.
    assertTrue(Ui.until(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast())));
  }

  private static boolean onFirstOf3(Activity a) {
    return a.findViewById(R.id.tv_page_index) != null && "1/3".equals(text(a, R.id.tv_page_index));
  }

  /** Toasts shown for one tap on 下载 (screens other tests left open hear the download too). */
  private static int toastsOfADownload(Activity a) {
    // Counts from before the tap, waits for the first new toast, then idles 500 ms so toasts from
    // any extra listener are counted as well.
    int before = ShadowToast.shownToastCount();
    Ui.withText(a.findViewById(R.id.layout_img_top_bar), "下载").performClick();
    assertTrue(Ui.until(() -> ShadowToast.shownToastCount() > before));
    Ui.idleFor(500);
    return ShadowToast.shownToastCount() - before;
  }

  @Test public void aBrowserOpenedOverAnotherAndBothClosedLeaveNoListenerBehind() {
    Activity a = PageHost.open(A1002, TRSImageBrowserActivity.class).get();
    assertTrue(Ui.until(() -> onFirstOf3(a)));
    // Baseline with this one browser open; earlier browsers in the same run may add to it.
    int toasts = toastsOfADownload(a);
    // Two more browsers on the same atlas, opened while the first is still alive.
    ActivityController<TRSImageBrowserActivity> first = PageHost.open(A1002, TRSImageBrowserActivity.class);
    ActivityController<TRSImageBrowserActivity> second = PageHost.open(A1002, TRSImageBrowserActivity.class);
    assertTrue(Ui.until(() -> onFirstOf3(first.get()) && onFirstOf3(second.get())));
    // Each is finished, then taken through the rest of its lifecycle by Ui.close, the newer one
    // first.
    second.get().finish();
    Ui.close(second);
    first.get().finish();
    Ui.close(first);
    // A listener left by either closed browser would add toasts to this tap and raise the count
    // above the baseline.
    assertEquals(toasts, toastsOfADownload(a));
  }

  @Test public void anAtlasThatCannotBeLoadedOffersARetry() {
    // 1099.json has no atlas behind it, so loading fails and the retry button appears.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRSImageBrowserActivity.class)
        .putExtra(TRSImageBrowserActivity.IMAGE_BROWSER_ATLAS_URL, ATLAS + "1099.json");
    Activity a = Ui.launch(TRSImageBrowserActivity.class, intent).get();
    assertTrue(Ui.until(() -> a.findViewById(R.id.id_btn_retry) != null && a.findViewById(R.id.id_btn_retry).isShown()));
    a.findViewById(R.id.id_btn_retry).performClick();    // tries the atlas again: loading, then the retry once more
    // Checked right after the click, with no idling, while the new load is still under way.
    assertTrue(!a.findViewById(R.id.id_btn_retry).isShown());
    assertTrue(Ui.until(() -> a.findViewById(R.id.id_btn_retry).isShown()));
  }
}
