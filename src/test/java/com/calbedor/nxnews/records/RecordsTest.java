package com.calbedor.nxnews.records;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.calbedor.nxnews.StandInRule;
import com.calbedor.nxnews.Ui;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.LoginEvent;
import com.calbedor.nxnews.mine.UserInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
  @Rule public final StandInRule standIn = new StandInRule();
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * The chain read from raw recorder_event: the app's start reaches its head (AppOnCreatedEventRecorder), a
   * login is handed on down to PointEventRecorder, which calls the points endpoint for the signed-in user.
   * The points endpoint is issue 10's: its success shows the points toast, any failure is logged by PointUtil.
   */
  @Test public void recorderChainHandsEventsOn() {
    assertTrue("app start not recorded", Ui.until(() -> logged("zzz", "积分商城SDK初始化")));
    UserInfo.setLoginStatus(app, true);
    UserInfo.setUserId(app, "u1");
    RecordManager.recordEvent(new LoginEvent());
    assertTrue("no points call", Ui.until(() -> ShadowToast.showedToast("登录积分+2") || logged("PointUtil", "积分失败")));
  }

  private static boolean logged(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
  }
}
