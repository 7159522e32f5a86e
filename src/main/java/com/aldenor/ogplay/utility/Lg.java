package com.aldenor.ogplay.utility;

import android.util.Log;

/**
 * Logging facade of the app. Every call goes to android.util.Log with the given tag; a null
 * message is logged as "null" so that logging inside a catch block can never throw.
 */
public class Lg {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }
}
