/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/** The signed-in user's data kept on this device. */
public class SharedDataUtil {
    private static final String KEY_IDCARD_STATUS = "user_idcard_status";

    private static SharedPreferences prefs() {
        return CommonMananger.getInstance().getContext().getSharedPreferences("m3839_user", Context.MODE_PRIVATE);
    }

    /** 0 until the user's ID card has been recorded here. */
    public static int getUserIdcardStatus() {
        return prefs().getInt(KEY_IDCARD_STATUS, 0);
    }

    public static void setUserIdcardStatus(int status) {
        prefs().edit().putInt(KEY_IDCARD_STATUS, status).apply();
    }
}
