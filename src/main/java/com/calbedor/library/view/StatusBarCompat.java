/*
 * Gives the status bar an opaque, darkened colour on Lollipop and newer, and does nothing on older
 * releases.
 */
package com.calbedor.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Colours the status bar (API 21+), darkened by alpha (0 = the colour as given, 255 = black).
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Each channel is scaled by 1 - alpha/255 and the colour's own alpha is dropped; alpha 128
        // keeps about 0.498, so red 200 becomes 99.
        float keep = 1 - alpha / 255f;
        int dark = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent-status flag must be cleared for setStatusBarColor to take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(dark);
    }
}
