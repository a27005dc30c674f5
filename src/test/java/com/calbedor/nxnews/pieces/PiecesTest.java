/*
 * Runs single pieces of the app one at a time: the 我的 tab of type 3007, the paper article page,
 * the unread popup, the single-picture news adapter, version comparison and pinyin names. Screens
 * start through the MineUi rule and are checked through their views. The adapter test feeds it a
 * channel index fetched with MineUi.get, parsed with Gson and converted with changeToTRSNewsItem.
 * The last two tests are plain calls with no screen.
 */
package com.calbedor.nxnews.pieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbedor.library.application.TRSApplication;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.activity.TRSImageBrowserActivity;
import com.calbedor.nxnews.common.bean.NXServerData;
import com.calbedor.nxnews.common.util.VersionCompareUtil;
import com.calbedor.nxnews.common.view.UnReadPopWindow;
import com.calbedor.nxnews.local.util.PinYinUtil;
import com.calbedor.nxnews.mine.MineFragmentV2;
import com.calbedor.nxnews.mine.MineUi;
import com.calbedor.nxnews.mine.fragment.MyHistoryFragmentV2;
import com.calbedor.nxnews.news.adapter.TRSNewsSingleAdapter;
import com.calbedor.nxnews.news.bean.NXNewsItem;
import com.calbedor.nxnews.news.fragment.paper.PaperDetailFragment;
import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pieces the README starts by a call, each run once on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PiecesTest {
  @Rule public final MineUi ui = new MineUi();

  /** With the type 3007 on the menu's 我的 entry, MineFragmentV2 is the tab: the same header, no points row. */
  @Test public void mineV2IsTheTabOfType3007() throws Exception {
    // Entry 4 of the first-level menu is changed before the tab starts, so the tab is built for
    // 3007 and found under that tag.
    TRSApplication.app().getFirstLevelMenu().getChannels().get(4).setType("3007");
    MineUi.loggedIn("13800000022", "secret12");
    MainActivity main = ui.mineTab();
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("3007") instanceof MineFragmentV2);
    assertEquals("13800000022", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    // The header shows the signed-in user, but this version has no points view, so findViewById
    // gives null.
    assertTrue(main.findViewById(R.id.layout_login).isShown() && main.findViewById(R.id.tv_total_point) == null);
    main.findViewById(R.id.tv_history).performClick();
    Intent history = shadowOf(main).getNextStartedActivity();
    assertEquals(MyHistoryFragmentV2.class.getName(), history.getStringExtra("key_fragment"));
  }

  @Test public void paperArticleShowsItsFieldsHidesTheEmptyOnesAndOpensItsPictures() {
    String picture = "http://app.nxnews.net/szb/nxrb/2024-05-21/2.png";
    // The title carries bold tags and the content is HTML with one image; both are passed as
    // extras under PaperDetailFragment's keys.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NXCommonFragmentActivity.class)
        .putExtra("key_title", "数字报").putExtra("key_fragment", PaperDetailFragment.class.getName())
        .putExtra(PaperDetailFragment.KEY_TITLE, "自治区召开<b>生态保护</b>推进会").putExtra(PaperDetailFragment.KEY_DATE, "2024-05-21")
        .putExtra(PaperDetailFragment.KEY_FB, "本报记者 某某").putExtra(PaperDetailFragment.KEY_CONTENT, "<p>会议强调。</p><img src=\"" + picture + "\"/>");
    NXCommonFragmentActivity a = ui.launch(NXCommonFragmentActivity.class, intent);
    Ui.idleFor(500);
    View page = a.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    // The tags are gone from the shown title; tv_yt, given no extra, is hidden.
    assertEquals("自治区召开生态保护推进会\n2024-05-21\n本报记者 某某\n", texts(page, R.id.tv_title, R.id.tv_date, R.id.tv_fb));
    assertEquals(View.GONE, page.findViewById(R.id.tv_yt).getVisibility());

    TextView content = page.findViewById(R.id.tv_content);
    Spanned text = (Spanned) content.getText();
    // Clicking the first clickable span must open the image browser at the picture from the
    // content.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
    Intent browser = shadowOf(a).getNextStartedActivity();
    assertEquals(TRSImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
    assertEquals(picture, browser.getStringExtra(TRSImageBrowserActivity.IMAGE_BROWSER_INIT_SRC));
  }

  @Test public void unreadNoticeShowsItsText() {
    Activity a = ui.launch(MainActivity.class, new Intent());
    UnReadPopWindow notice = new UnReadPopWindow(a);
    // Anchored to the bottom bar of a running MainActivity so the popup has a window to show in.
    notice.showAsDropDown(a.findViewById(R.id.bottomId));
    assertTrue(notice.isShowing());
    assertEquals("您有未读的新闻\n", Ui.texts(notice.getContentView()));
  }

  @Test public void singleAdapterShowsTitleSourceTimeAndThePicture() throws Exception {
    String json = new String(MineUi.get("http://app.newsapp.example/ningxia/zw/dt/index.json"), StandardCharsets.UTF_8);
    List<TRSNewsItem> items = new ArrayList<>();
    // The server data's items are converted to the library type the adapter takes.
    for (NXNewsItem item : new Gson().fromJson(json, NXServerData.class).getResponse().getDatas()) items.add(item.changeToTRSNewsItem());
    Activity a = ui.launch(MainActivity.class, new Intent());
    RecyclerView list = new RecyclerView(a);
    list.setLayoutManager(new LinearLayoutManager(a));
    TRSNewsSingleAdapter adapter = new TRSNewsSingleAdapter(a);
    adapter.addDataAll(items);
    list.setAdapter(adapter);
    a.setContentView(list);
    Ui.idleFor(300);
    // Two rows are laid out; the second must show title, source and time in that order.
    assertEquals(2, list.getChildCount());
    assertEquals("黄河岸线生态修复工程全面开工\n晨光日报\n2024-05-20 08:00\n", Ui.texts(list.getChildAt(1)));
    ImageView picture = list.getChildAt(1).findViewById(R.id.img_news_image);
    // The picture arrives after layout, so its drawable is waited for.
    assertTrue(Ui.until(() -> picture.getDrawable() != null));
  }

  @Test public void aVersionIsNewerOnlyByALargerNumberOrAnExtraPart() {
    // Parts compare as numbers, so 1.10 beats 1.9; 1.2.0 beats 1.2 by its extra part although it
    // is zero; equal versions, a shorter one, a non-number part or an empty version give false.
    assertTrue(VersionCompareUtil.isNewVersion("1.10", "1.9"));
    assertTrue(VersionCompareUtil.isNewVersion("1.2.0", "1.2"));
    assertFalse(VersionCompareUtil.isNewVersion("1.2", "1.2"));
    assertFalse(VersionCompareUtil.isNewVersion("1.2", "1.2.1"));
    assertFalse(VersionCompareUtil.isNewVersion("x.2", "1.0"));
    assertFalse(VersionCompareUtil.isNewVersion("", "1.0"));
  }

  @Test public void aCityNameBecomesCapitalisedPinyin() {
    // Each character becomes its pinyin syllable with a capital first letter, joined without
    // spaces.
    assertEquals("YinChuan", PinYinUtil.getPinYinName("银川"));
    assertEquals("ShiZuiShan", PinYinUtil.getPinYinName("石嘴山"));
  }

  private static String texts(View page, int... ids) {
    StringBuilder s = new StringBuilder();
    // Joins the text of each view, each followed by a newline, in the order of the ids.
    for (int id : ids) s.append(((TextView) page.findViewById(id)).getText()).append('\n');
    return s.toString();
  }
}
