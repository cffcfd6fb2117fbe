/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.util;

import android.util.Log;

public class LogUtils {
    public static boolean debug;

    public static void i(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }
}
