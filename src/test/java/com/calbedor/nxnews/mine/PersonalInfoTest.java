/*
 * Tests the personal info screen reached from the mine tab for a logged-in account: uploading an
 * avatar from the gallery and editing the nickname and gender. Each change is checked on screen
 * and also in a fresh login reply fetched through idsJson as another client, which shows what the
 * service stored. Native graphics mode lets Screens.draw render real pixels, so the avatar check
 * can sample a colour.
 */
package com.calbedor.nxnews.mine;

import static com.calbedor.nxnews.mine.MineUi.dialog;
import static com.calbedor.nxnews.mine.MineUi.idsJson;
import static com.calbedor.nxnews.mine.MineUi.tap;
import static com.calbedor.nxnews.mine.MineUi.toast;
import static com.calbedor.nxnews.mine.MineUi.toastShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import com.calbedor.nxnews.Screens;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.mine.personal.BindingPhoneActivity;
import com.calbedor.nxnews.mine.personal.PersonalInfoActivity;
import com.calbedor.nxnews.mine.personal.WheelView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoTest {
  @Rule public final MineUi ui = new MineUi();

  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The view shows the uploaded picture (solid 0xFF3366CC) in its middle, not the placeholder. */
  private static boolean showsPhoto(View v) {
    // Samples only the centre pixel, so scaling or cropping of the avatar does not matter as long
    // as the photo, and not the placeholder, covers the middle.
    Bitmap shown = Screens.draw(v);
    return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFF3366CC;
  }

  @Test public void picksUploadsAndShowsAvatar() throws Exception {
    // The 40×40 solid PNG is written to the public pictures folder before any screen opens. It is
    // the file the gallery option is expected to upload, and the bytes later fetched from the
    // returned URL must equal it.
    File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
    photo.getParentFile().mkdirs();
    Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    bmp.eraseColor(0xFF3366CC);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    MineUi.loggedIn("13800000011", "secret12");
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.iv_avatar).performClick();
    PersonalInfoActivity info = ui.next(main, PersonalInfoActivity.class);
    info.findViewById(R.id.layout_avatar).performClick();
    // The avatar row opens a popup window rather than a dialog, so its content is reached through
    // the application shadow's latest popup.
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.layout_open_gallery).performClick();
    assertTrue(toast(), toastShows("保存成功"));
    // The head URL is read back from UserInfo and then checked three ways: it lies under the
    // upload path, it serves exactly the bytes that were written, and it appears in the user
    // record.
    String url = UserInfo.getHeadUrl(info);
    assertTrue(url, url.startsWith("http://app.portal.example/NBHD/upload/"));
    assertArrayEquals(Files.readAllBytes(photo.toPath()), MineUi.get(url));
    assertTrue(idsJson("login", "userName", "13800000011", "password", "secret12").contains(url));
    assertTrue(Ui.until(() -> showsPhoto(info.findViewById(R.id.img_avatar))));
    // Finishing the info screen and resuming main must also refresh the tab's own avatar view, not
    // only the one on the info screen.
    info.finish();
    ui.back(main);
    assertTrue(Ui.until(() -> showsPhoto(main.findViewById(R.id.iv_avatar))));
  }

  @Test public void editsNicknameGenderAndShowsPhone() throws Exception {
    MineUi.loggedIn("13800000012", "secret12");
    MainActivity main = ui.mineTab();
    main.findViewById(R.id.userName).performClick();
    PersonalInfoActivity info = ui.next(main, PersonalInfoActivity.class);
    // With no nickname set yet, the bound phone is shown on the screen and also prefills the
    // nickname field.
    assertEquals("13800000012", text(info, R.id.tv_bangding));

    info.findViewById(R.id.layout_nickname).performClick();
    EditText input = dialog().getCustomView().findViewById(R.id.et_input);
    assertEquals("13800000012", input.getText().toString());
    // The emoji is a surrogate pair. It is refused with a toast while the dialog stays open, so
    // the same input is edited again; the spaces around 小明 are then trimmed before saving.
    input.setText("小明\uD83D\uDE00");
    tap(dialog(), DialogAction.POSITIVE);
    assertEquals("昵称不支持表情", toast());
    input.setText("  小明 ");
    tap(dialog(), DialogAction.POSITIVE);
    assertTrue(toast(), toastShows("保存成功"));
    assertEquals("小明", text(info, R.id.tv_nickname_value));

    info.findViewById(R.id.layout_gender).performClick();
    WheelView wheel = dialog().getCustomView().findViewById(R.id.wheel_view_wv);
    // Idles first so the wheel is laid out before it is scrolled. The offset is 40 dp converted to
    // pixels, for example 80 px at density 2.
    Ui.idleFor(300);
    wheel.scrollTo(0, (int) (40 * info.getResources().getDisplayMetrics().density));   // dragged to the 2nd row
    tap(dialog(), DialogAction.POSITIVE);
    assertTrue(Ui.until(() -> "女".equals(text(info, R.id.tv_gender_value))));
    // Both edits must be in the service's user record, not only on screen.
    String user = idsJson("login", "userName", "13800000012", "password", "secret12");
    assertTrue(user, user.contains("\"nickName\":\"小明\"") && user.contains("\"gender\":\"女\""));

    info.findViewById(R.id.layout_phone).performClick();
    // The phone row only has to start BindingPhoneActivity. That screen is left untouched, and the
    // rule destroys it after the test.
    ui.next(info, BindingPhoneActivity.class);
    info.finish();
    ui.back(main);
    // Back on main, the name view shows the new nickname instead of the phone.
    assertEquals("小明", text(main, R.id.userName));
  }
}
