package com.belreto.elevite;

import android.util.Log;

/**
 * The app's logging, on android.util.Log. Info and debug lines are written only while
 * Constants.DEBUG is set; warnings and errors always are.
 */
public final class ALog {

    public static void i(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
