/*
 * Renders views into bitmaps for screenshots. draw lays out a view that has no size yet and paints
 * it. screen paints the activity window and then each showing dialog over it. write saves a bitmap
 * as a PNG in the output folder.
 */
package com.calbedor.nxnews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.shadows.ShadowDialog;

/** Draws a window (with the dialogs showing over it) into a Bitmap and writes it as PNG under target/screenshots. */
public final class Screens {
  /**
   * The screenshots.dir system property overrides the folder; otherwise it is target/screenshots,
   * relative to the working directory.
   */
  public static final File DIR = new File(System.getProperty("screenshots.dir", "target/screenshots"));

  public static Bitmap draw(View view) {
    // A view that was never laid out has zero size. It is measured at most as large as the display
    // and placed at the origin; for example, a 720x1280 display caps it at 720x1280 pixels.
    if (view.getWidth() == 0 || view.getHeight() == 0) {
      DisplayMetrics dm = view.getResources().getDisplayMetrics();
      view.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    // Math.max keeps the bitmap at least 1x1, because a bitmap cannot have zero width or height.
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bmp));
    return bmp;
  }

  /** What a user sees: the activity's window with every showing dialog on top (centered, dimmed). */
  public static Bitmap screen(Activity activity) {
    Bitmap screen = draw(activity.getWindow().getDecorView());
    Canvas canvas = new Canvas(screen);
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      // Only dialogs still showing are painted.
      if (!d.isShowing()) continue;
      WindowManager.LayoutParams lp = d.getWindow().getAttributes();
      if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
        canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
      Bitmap dlg = draw(d.getWindow().getDecorView());
      // Each dialog is centred. One larger than the screen gets a negative offset and is clipped.
      canvas.drawBitmap(dlg, (screen.getWidth() - dlg.getWidth()) / 2f, (screen.getHeight() - dlg.getHeight()) / 2f, null);
    }
    return screen;
  }

  public static File write(Bitmap bmp, String name) throws IOException {
    // mkdirs creates the folder on first use and does nothing once it exists.
    DIR.mkdirs();
    File f = new File(DIR, name + ".png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  private Screens() {}
}
