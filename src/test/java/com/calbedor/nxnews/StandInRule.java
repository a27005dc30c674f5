package com.calbedor.nxnews;

import org.junit.rules.ExternalResource;
import standin.StandInServer;

/**
 * Starts the back end's stand-in once per JVM (proxy settings pointed at it) and clears its memory before each
 * test: {@code @Rule public final StandInRule standIn = new StandInRule();}
 */
public class StandInRule extends ExternalResource {
  @Override protected void before() throws Exception {
    StandInServer.start();
    StandInServer.reset();
  }
}
