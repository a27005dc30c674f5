/*
 * Tests the settings screen opened from the mine tab: font size and the push switch, the update
 * check in both of its outcomes, and the notice and about pages. Every test reaches
 * SettingActivity through settings(), so MineUi stacks main behind it and destroys both after the
 * test.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.dialog;
import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
  @Rule public final MineUi ui = new MineUi();

  private SettingActivity settings() {
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.tv_setting).performClick();
    return ui.next(main, SettingActivity.class);
  }

  @Test public void fontSizeAndPush() {
    SettingActivity s = settings();
    TextView value = s.findViewById(R.id.tv_font_size_value);
    // The default size is 中, the checked button at index 2. Clicking child 3 stores 3 through
    // SettingUtil, shows 大 and closes the dialog without a confirm tap.
    assertEquals("中", value.getText().toString());
    s.findViewById(R.id.layout_font_size).performClick();
    RadioGroup sizes = dialog().getCustomView().findViewById(R.id.rg_font);
    assertTrue(((RadioButton) sizes.getChildAt(2)).isChecked());
    sizes.getChildAt(3).performClick();
    assertEquals("大", value.getText().toString());
    assertEquals(3, SettingUtil.getCurrentFontSize(s));
    assertTrue(!dialog().isShowing());

    // Each click flips the stored push flag. JPushInterface.deliver must follow it, returning
    // false while push is off and true once it is back on.
    s.findViewById(R.id.cb_accept_push).performClick();
    assertTrue(!SettingActivity.getAcceptPush(s) && !JPushInterface.deliver(s, "标题", "推送"));
    s.findViewById(R.id.cb_accept_push).performClick();
    assertTrue(SettingActivity.getAcceptPush(s) && JPushInterface.deliver(s, "标题", "推送"));
  }

  @Test public void updateCheckOffersTheNewerVersion() {
    SettingActivity s = settings();
    // The installed version shows as V1.2.8 while the server offers 1.2.9. The check therefore
    // shows 更新提示, and its positive button starts a VIEW intent for the download.
    assertEquals("V1.2.8", ((TextView) s.findViewById(R.id.tv_version_value)).getText().toString());
    s.findViewById(R.id.layout_version_update).performClick();
    assertTrue(Ui.until(() -> dialog() != null && dialog().isShowing()));
    MaterialDialog d = dialog();
    assertEquals("更新提示", d.getTitleView().getText().toString());
    assertTrue(d.getContentView().getText().toString().startsWith("1.2.9 更新内容"));
    MineUi.tap(d, DialogAction.POSITIVE);
    Intent view = shadowOf(s).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://app.portal.example/site/download/nxnews-1.2.9.apk", view.getDataString());
  }

  @Test public void updateCheckWhenAlreadyNewest() {
    SettingActivity s = settings();
    // With the installed versionCode raised to 29, the same server reply no longer counts as
    // newer, so only a toast appears.
    shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionCode = 29;
    s.findViewById(R.id.layout_version_update).performClick();
    assertTrue(toast(), toastShows("已经是最新版本"));
  }

  @Test public void opensNoticeAndAboutPages() throws Exception {
    SettingActivity s = settings();
    // Each entry holds a row id (kept as a string so it fits the same array), the heading the page
    // must contain, and the number that ends its URL.
    String[][] pages = {{"" + R.id.layout_notice, "版权声明", "1831068"}, {"" + R.id.layout_about_us, "关于我们", "1831069"}};
    for (String[] page : pages) {
      s.findViewById(Integer.parseInt(page[0])).performClick();
      NewsDetailActivity detail = ui.next(s, NewsDetailActivity.class);
      // The URL is read from the WebView that is the first child of trs_web_view, then fetched
      // directly so its heading can be checked.
      String url = shadowOf((WebView) ((ViewGroup) detail.findViewById(R.id.trs_web_view)).getChildAt(0)).getLastLoadedUrl();
      assertEquals("http://app.portal.example/site/fz/201701/t20170107_" + page[2] + ".html", url);
      assertTrue(new String(MineUi.get(url), StandardCharsets.UTF_8).contains("<h1>" + page[1] + "</h1>"));
      detail.finish();
      // Each page is finished and settings resumed before the next row is clicked, because next()
      // takes the screen that settings started last.
      ui.back(s);
    }
  }
}
