// Stand-in for Meizu push's logger com.meizu.cloud.pushinternal.DebugLogger (not served by any registry).
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
