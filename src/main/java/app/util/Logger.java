/*
 * Writes debug and info messages to logcat under one tag; log and debug make the same call.
 */
package app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "suanshu";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
