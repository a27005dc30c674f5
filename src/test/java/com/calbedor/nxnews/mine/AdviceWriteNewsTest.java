/*
 * Tests two forms hosted in NXCommonFragmentActivity: feedback opened from the settings and the
 * news tip opened from the mine tab. Each test types into the content field, taps the submit text
 * in the title bar and checks the refusing toast; after a valid submit it waits for the screen to
 * finish, checks the points toast and compares the JSON that inbox() returns. The tip test also
 * writes PNG files to the pictures directory, picks them through the popup chooser, deletes one in
 * the image browser and checks which files were sent. Another test backs out of each form while it
 * is still sending and expects no toast afterwards.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.mine.comm.AdviceFragment;
import com.calbedor.nxnews.mine.comm.ImageBrowserDeleteActivity;
import com.calbedor.nxnews.mine.comm.WriteNewsFragment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 意见反馈 (from the settings) and 我要报料: what is refused, what reaches the editors, the points it earns. */
@RunWith(RobolectricTestRunner.class)
public class AdviceWriteNewsTest {
  @Rule public final MineUi ui = new MineUi();

  /** What the editors received (the stand-in's inbox). */
  private static String inbox() throws Exception {
    // Returns a JSON array of the submissions received so far, "[]" when there are none, decoded
    // as UTF-8.
    return new String(MineUi.get("http://standin/appdata"), UTF_8);
  }

  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  private static void submit(Activity a) {
    // Finds the view showing 提交 inside the right part of the title bar and clicks it.
    Ui.withText(a.findViewById(R.id.layout_right), "提交").performClick();
  }

  @Test public void adviceRefusesEmptyAndTooLongThenSends() throws Exception {
    MineUi.loggedIn("13800000051", "secret12");
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.tv_setting).performClick();
    SettingActivity settings = ui.next(main, SettingActivity.class);
    settings.findViewById(R.id.layout_advise).performClick();
    NXCommonFragmentActivity advice = ui.next(settings, NXCommonFragmentActivity.class);
    TextView limit = advice.findViewById(R.id.tv_limit);
    // Before any input the counter shows the full 500-character allowance.
    assertEquals("还可以输入500字", limit.getText().toString());

    submit(advice);
    assertTrue(toast(), toastShows("请填写反馈内容"));
    // 1001 letters count as 501 characters, so the counter shows 500 - 501 = -1.
    type(advice, R.id.et_news_content, new String(new char[1001]).replace('\0', 'a'));
    assertEquals(" 还可以输入-1字", limit.getText().toString());         // two letters count as one character
    // Over the limit the counter turns to the primary colour.
    assertEquals(advice.getResources().getColor(R.color.app_primary), limit.getCurrentTextColor());
    submit(advice);
    assertTrue(toast(), toastShows("字数超过限制"));
    // Both refused submissions sent nothing.
    assertEquals("[]", inbox());

    type(advice, R.id.et_news_content, "夜间模式很好用，希望增加字号。联系我：13800000051");
    assertEquals(" 还可以输入477字", limit.getText().toString());
    submit(advice);
    assertTrue(Ui.until(advice::isFinishing));
    assertTrue(toast(), toastShows("反馈积分+2"));
    // Feedback goes out with appId 2 and an empty file list, while the tip test expects appId 1
    // with a PHONE field.
    assertEquals("[{\"appId\":\"2\",\"CONTENT\":\"夜间模式很好用，希望增加字号。联系我：13800000051\",\"files\":[]}]", inbox());
  }

  /** Backing out of 我要报料 or 意见反馈 while it sends: the answer that comes later shows no failure. */
  @Test public void backingOutWhileSendingShowsNoFailure() throws Exception {
    MineUi.loggedIn("13800000053", "secret12");
    // Both forms are launched directly through the host activity, passing the fragment class name
    // and title as extras.
    for (Class<?> form : new Class<?>[] {WriteNewsFragment.class, AdviceFragment.class}) {
      ActivityController<NXCommonFragmentActivity> c = Ui.launch(NXCommonFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
          NXCommonFragmentActivity.class).putExtra("key_title", "报料").putExtra("key_fragment", form.getName()));
      Ui.idleFor(300);
      type(c.get(), R.id.et_news_content, "南门广场路灯坏了三天");
      if (c.get().findViewById(R.id.et_phone_num) != null) type(c.get(), R.id.et_phone_num, "13800000053");
      // Clearing toasts right before the submit means any toast seen later came from the late
      // answer.
      ShadowToast.reset();
      submit(c.get());
      c.get().onBackPressed();
      // Pausing, stopping and closing the controller removes the screen while the request is still
      // pending.
      Ui.close(c.pause().stop());
      // Five seconds gives the pending answer time to arrive before checking that it showed
      // nothing.
      Ui.idleFor(5000);
      assertEquals(null, toast());                                      // not 提交失败 (the answer found no screen)
    }
  }

  /**
   * Writes a 30x20 PNG into the public pictures directory, creating the directory if needed, and
   * sets its modification time.
   */
  private static void picture(String name, long modified) throws Exception {
    File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    f.getParentFile().mkdirs();
    Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(f)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    f.setLastModified(modified);
  }

  private static boolean adds(Activity a, int slot) {
    ImageView v = a.findViewById(slot);
    // True only when the slot shows the add-picture icon, which marks it as free.
    return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == R.mipmap.ic_add_img;
  }

  /** Glide has put a picture in the slot: neither the add icon nor the placeholder. */
  private static boolean loaded(Activity a, int slot) {
    ImageView v = a.findViewById(slot);
    if (v.getDrawable() == null) return false;
    int res = shadowOf(v.getDrawable()).getCreatedFromResId();
    // A slot showing the placeholder is still loading, so only a drawable from neither resource
    // counts as a loaded picture.
    return res != R.mipmap.ic_add_img && res != R.mipmap.ic_default_image_big;
  }

  @Test public void newsTipWithPicturesBrowsedAndDeletedGoesOverHttps() throws Exception {
    // Four files with modification times 1000 ms apart, more files than the form has slots.
    for (int i = 1; i <= 4; i++) picture("tip" + i + ".png", 1_500_000_000_000L + i * 1000);
    MineUi.loggedIn("13800000052", "secret12");
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.layout_write_news).performClick();
    NXCommonFragmentActivity tip = ui.next(main, NXCommonFragmentActivity.class);
    assertTrue(adds(tip, R.id.iv_feedback_pic1));

    submit(tip);
    assertTrue(toast(), toastShows("请填写反馈内容"));
    type(tip, R.id.et_news_content, "南门广场路灯坏了三天");
    submit(tip);
    assertTrue(toast(), toastShows("请填写手机号"));
    type(tip, R.id.et_phone_num, "12345678901");
    submit(tip);
    assertTrue(toast(), toastShows("请输入正确的手机号"));
    type(tip, R.id.et_phone_num, "13800000052");

    tip.findViewById(R.id.iv_feedback_pic1).performClick();                // a free slot: the chooser
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.layout_open_gallery).performClick();
    assertTrue(Ui.until(() -> loaded(tip, R.id.iv_feedback_pic3)));       // three picked: no free slot left, the third shown

    tip.findViewById(R.id.iv_feedback_pic2).performClick();                // a picture: the browser, on it
    ImageBrowserDeleteActivity browser = ui.next(tip, ImageBrowserDeleteActivity.class);
    TextView index = browser.findViewById(R.id.tv_page_index);
    // The browser opens on the tapped picture: the second of three.
    assertEquals("2/3", index.getText().toString());
    browser.findViewById(R.id.tv_delete_image).performClick();
    // Deleting the second of three leaves two, with the browser now on the last.
    assertEquals("2/2", index.getText().toString());
    browser.findViewById(R.id.iv_back).performClick();
    ui.back(tip);
    // After the deletion the third slot is free again and shows the add icon.
    assertTrue(adds(tip, R.id.iv_feedback_pic3));

    submit(tip);
    assertTrue(Ui.until(tip::isFinishing));
    assertTrue(toast(), toastShows("报料积分+10"));
    // The file sizes are replaced by a fixed 93b so the check does not depend on the encoded PNG
    // size. Only tip4 and tip2 are sent after the deletion in the browser.
    assertEquals("[{\"appId\":\"1\",\"CONTENT\":\"南门广场路灯坏了三天\",\"PHONE\":\"13800000052\",\"files\":[\"tip4.png 93b\",\"tip2.png 93b\"]}]",
        inbox().replaceAll("png \\d+b", "png 93b"));
  }
}
