/*
 * Writes debug and error lines to the Android log, giving every tag the same prefix. logLines
 * joins its lines into one debug message.
 */
package com.calbedor.tasdk.tracking.util;

import android.util.Log;

/**
 * 埋点SDK的日志，统一加前缀 "TASDK-"
 */
public class TaLog {
    private static final String PREFIX = "TASDK-";

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, Exception e) {
        Log.e(PREFIX + tag, String.valueOf(e), e);
    }

    /**
     * 多行信息合成一条日志，每行一段
     */
    public static void logLines(String tag, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // Every line ends with a newline, including the last one.
            sb.append(line).append('\n');
        }
        log(tag, sb.toString());
    }
}
