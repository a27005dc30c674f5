package com.calbedor.nxnews;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import standin.StandInServer;

/**
 * Starts the back end's stand-in before any test class runs (surefire's listener), so that the requests the
 * app sends while Robolectric creates it (NXApp.onCreate) already go to the stand-in.
 */
public class StandInListener extends RunListener {
  @Override public void testRunStarted(Description description) throws Exception {
    StandInServer.start();
  }
}
