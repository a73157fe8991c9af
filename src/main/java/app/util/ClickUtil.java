/*
 * Throttles taps app-wide with one shared timestamp.
 */
package app.util;

import android.os.SystemClock;

public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -500 lets the first tap pass; after an allowed tap at 100, a tap at 400 falls in
     * 100 to 599 and is dropped.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when the tap may go ahead: no tap went ahead in the 500 ms before it.
     */
    public static boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime <= now && now < lastClickTime + MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
