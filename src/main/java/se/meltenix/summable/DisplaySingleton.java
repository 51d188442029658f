/*
 * Caches the screen size of the first activity passed in and serves width and height from static
 * state. Both getters call init, which measures only while widthPixels is below 1, so later calls
 * reuse the first measurement even after a rotation.
 */
package se.meltenix.summable;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplaySingleton {
    private static DisplayMetrics metrics = new DisplayMetrics();
    private static Point outSize = new Point();
    public static int getWidth(Activity activity) {
        init(activity);

        return metrics.widthPixels;
    }

    private static void init(Activity activity) {
        // A fresh DisplayMetrics has widthPixels 0, so this guard lets the measurement run once
        // per process.
        if (metrics.widthPixels < 1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(metrics);
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            Resources r = activity.getResources();
            int resourceId = r.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            int statusId = r.getIdentifier("status_bar_height",
                    "dimen", "android");
            // When the navigation bar dimension resource is found, both the navigation and status
            // bar heights are taken off the visible height.
            if (resourceId > 0) {
                int navigationHeight, statusHeight;
                navigationHeight = r.getDimensionPixelSize(resourceId);
                statusHeight = r.getDimensionPixelSize(statusId);
                outSize.y-=navigationHeight;
                outSize.y-=statusHeight;
            }
        }
    }

    public static int getHeight(Activity activity) {
        init(activity);



        // The smaller of the reduced visible height and the real height is returned; e.g. a
        // visible 2200 minus bars of 130 and 80 gives 1990, below a real 2400.
        return Math.min(outSize.y, metrics.heightPixels);
    }
}
