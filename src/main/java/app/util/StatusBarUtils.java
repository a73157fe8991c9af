/*
 * Colours the window's status bar; setStatusBarColor exists from Android 5.0 (API 21), so callers
 * need that level.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    /**
     * Gives the status bar the colour (0: transparent). The page stays below the bar, so no title
     * view (the third argument) needs moving down.
     */
    public static void setStatusBar(Activity activity, int color, View titleView) {
        activity.getWindow().setStatusBarColor(color);
    }
}
