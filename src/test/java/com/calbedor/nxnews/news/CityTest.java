/*
 * Checks the city channel on the news tab: a county chosen in the picker popup renames the channel
 * tab and is stored under key_selected_city_name, a location found on retry in the picker can be
 * chosen, a stored city the server does not list gives way to 银川, and a device located in another
 * city gets a prompt whose cancel is not asked again on the next start. deviceIn sets the GPS fix
 * and the geocoder's answer on the shadows of the objects held by LocationHelper's client. After
 * every test close() shuts the screen, clears the position and calls NewsTab.newProcess.
 */
package com.calbedor.nxnews.news;

import static com.calbedor.nxnews.common.NewsTab.list;
import static com.calbedor.nxnews.common.NewsTab.page;
import static com.calbedor.nxnews.common.NewsTab.row;
import static com.calbedor.nxnews.common.NewsTab.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calbedor.library.util.SpUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.NewsTab;
import com.calbedor.nxnews.common.activity.MainActivity;
import com.calbedor.nxnews.common.util.LocationHelper;
import java.util.Collections;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The city channel: its header, the city picker, and the prompt when the device is in another city. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
  /**
   * The exact prompt text: checked when it shows, and searched for across shown dialogs to prove
   * it is not asked again.
   */
  private static final String PROMPT = "当前城市为石嘴山,是否切换到当前城市";
  @Rule public final StandInRule standIn = new StandInRule();
  private ActivityController<MainActivity> main;

  @Before public void framesFollowTheClock() {
    // With the choreographer paused, frame callbacks run only as the clock advances, so Ui.idleFor
    // and Ui.until decide when animations move.
    ShadowChoreographer.setPaused(true);
  }

  @After public void close() {
    if (main != null) NewsTab.close(main);
    // The location client sits in a static field and outlives the test, so its position is cleared
    // for the next one.
    deviceIn(null);
    NewsTab.newProcess();
  }

  @Test public void theHeaderOpensThePickerAndACountySwapsTheCityChannel() {
    main = NewsTab.start(new Intent());
    RecyclerView yinchuan = list(page(main.get(), "银川"));
    // The header row is found by its 当前城市： prefix; its click opens the picker popup.
    row(yinchuan, "当前城市：").performClick();
    PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(picker.isShowing());
    RecyclerView counties = picker.getContentView().findViewById(R.id.recycleView);
    assertTrue(Ui.until(() -> Ui.texts(counties).startsWith("兴庆区\n西夏区\n金凤区\n")));
    // No position has been set, so the picker's location line reports failure.
    assertTrue(Ui.until(() -> Ui.texts(picker.getContentView()).contains("定位失败 点击重试")));
    row(counties, "大武口区").performClick();                  // a county of 石嘴山

    // The channel tab in second place is renamed from 银川 to 石嘴山.
    assertTrue(Ui.until(() -> Ui.texts(tabs(main.get())).startsWith("要闻\n石嘴山\n社会\n")));
    assertTrue(!picker.isShowing());
    // row() asserts the row exists, so this checks the renamed channel loaded 石嘴山's list.
    row(list(page(main.get(), "石嘴山")), "石嘴山：星海湖景区提档升级");
    assertEquals("石嘴山", SpUtil.getString(main.get(), "key_selected_city_name"));

    NewsTab.close(main);
    // A fresh start shows the stored city without opening the picker.
    main = NewsTab.start(new Intent());
    assertTrue(Ui.texts(tabs(main.get())).startsWith("要闻\n石嘴山\n"));
  }

  @Test public void aCityFoundOnARetryAfterAFailureCanBeChosen() {
    main = NewsTab.start(new Intent());
    Ui.idleFor(3500);                                         // the main screen's own attempt is over
    row(list(page(main.get(), "银川")), "当前城市：").performClick();
    PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    TextView located = picker.getContentView().findViewById(R.id.tv_location_city);
    // Fails first because no position has been set yet.
    assertTrue(Ui.until(() -> "定位失败 点击重试".equals(located.getText().toString())));
    // The geocoder now answers 石嘴山市, while the picker is expected to show 石嘴山.
    deviceIn("石嘴山市");
    located.performClick();                                   // retries
    assertTrue(Ui.until(() -> "石嘴山".equals(located.getText().toString())));
    located.performClick();                                   // chooses it
    assertTrue(!picker.isShowing());
    assertTrue(Ui.until(() -> Ui.texts(tabs(main.get())).startsWith("要闻\n石嘴山\n")));
  }

  @Test public void aStoredCityTheServerNoLongerListsGivesWayToTheFirstCity() {
    // A city name the server's city list does not contain.
    SpUtil.putString(RuntimeEnvironment.getApplication(), "key_selected_city_name", "中卫");
    main = NewsTab.start(new Intent());
    assertTrue(Ui.texts(tabs(main.get())).startsWith("要闻\n银川\n"));
  }

  @Test public void theDeviceInAnotherCityIsAskedAboutAndCancelIsRemembered() {
    deviceIn("石嘴山市");
    main = NewsTab.start(new Intent());
    Dialog prompt = prompt();
    prompt.findViewById(R.id.btn_cancel).performClick();
    assertTrue(!prompt.isShowing());
    // Cancel keeps 银川 as the channel.
    assertTrue(Ui.texts(tabs(main.get())).startsWith("要闻\n银川\n"));

    NewsTab.close(main);
    main = NewsTab.start(new Intent());
    // Idles past the 3 s after which the prompt would appear.
    Ui.idleFor(4500);
    // Any dialog still showing must not carry the prompt text.
    for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue("asked again", !d.isShowing() || !Ui.texts(d.getWindow().getDecorView()).contains(PROMPT));
  }

  private Dialog prompt() {
    // Waits until a dialog exists and is showing, not merely created.
    assertTrue("the prompt 3 s after the start", Ui.until(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing()));
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(PROMPT, Ui.texts(d.findViewById(R.id.tv_content)).trim());
    assertEquals("取消", Ui.texts(d.findViewById(R.id.btn_cancel)).trim());
    return d;
  }

  /**
   * The device's last known position and what its geocoder says of it, as the location stand-in reads them (the
   * app made its location client once, on the context it started with); null: no position.
   */
  private static void deviceIn(String city) {
    // mLocationClient is static, so this reaches the one client of the process; the shadows are
    // taken from its own context and geocoder so the values it reads are the ones set here.
    Object client = LocationHelper.mLocationClient;
    Context context = ReflectionHelpers.getField(client, "context");
    shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setTime(System.currentTimeMillis());
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // null clears the last known GPS position; otherwise the fix stamped with the current time is
    // set.
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, city == null ? null : fix);
    Address address = new Address(Locale.CHINA);
    address.setLocality(city);
    shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder"))
        .setFromLocation(city == null ? Collections.emptyList() : Collections.singletonList(address));
  }
}
