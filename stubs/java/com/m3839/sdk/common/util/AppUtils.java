/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.util;

import android.app.Activity;

public class AppUtils {
    /** Ends the app as the app itself does: the activity finishes and its task goes. */
    public static void killAllProcess(Activity activity) {
        activity.finishAndRemoveTask();
    }
}
