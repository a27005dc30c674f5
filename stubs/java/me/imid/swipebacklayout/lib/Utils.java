// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): window helpers.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    /**
     * Lets the activity below show through while this one slides away. Done through the public
     * Activity.setTranslucent (API 30+); on older systems the window stays opaque and the slide still finishes.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(true);
    }
}
