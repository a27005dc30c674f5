/*
 * Tests saving a picture from the picture browser. download builds an intent carrying a
 * one-picture list, launches TRSImageBrowserActivity, and taps its 下载 button. It then waits for a
 * toast and returns the toast's text. The success test reads the same URL itself and compares
 * those bytes with the file at the path the toast names.
 */
package com.calbedor.nxnews.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.calbedor.library.type.TRSImage;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** DownloadTask, through the atlas picture's 下载 button: the file at its path, and DownloadFinishEvent's toast. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
  @Rule public final StandInRule standIn = new StandInRule();

  @Test public void thePictureIsSavedToItsPathAndTheScreenSaysWhere() throws Exception {
    String url = "http://app.newsapp.example/ningxia/hd/6002.png";
    String toast = download(url);
    String prefix = "图片下载成功，保存在";
    // The toast must name the saved path right after the prefix, ending in the picture's file
    // name.
    assertTrue(toast, toast.startsWith(prefix) && toast.endsWith("/6002.png"));
    try (InputStream in = new URL(url).openStream()) {
      // Everything after the prefix is taken as the file's path.
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(toast.substring(prefix.length()))));
    }
  }

  @Test public void aPictureTheServerDoesNotHaveFails() {
    // A URL the server has no picture for ends in the failure toast, not a file.
    assertEquals("图片下载失败", download("http://app.newsapp.example/ningxia/hd/6099.png"));
  }

  private static String download(String url) {
    TRSImage image = new TRSImage();
    image.url = url;
    image.title = "亲子植树志愿活动";
    image.des = "";
    ArrayList<TRSImage> images = new ArrayList<>();
    images.add(image);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRSImageBrowserActivity.class)
        .putParcelableArrayListExtra(TRSImageBrowserActivity.IMAGE_BROWSER_LIST, images)
        .putExtra(TRSImageBrowserActivity.KEY_SIMPLE_NEWS, true);
    Activity atlas = Ui.launch(TRSImageBrowserActivity.class, intent).get();
    Ui.withText(atlas.getWindow().getDecorView(), "下载").performClick();
    // Waits until any toast has been shown, then returns the latest one.
    assertTrue(Ui.until(() -> ShadowToast.getTextOfLatestToast() != null));
    return ShadowToast.getTextOfLatestToast();
  }
}
