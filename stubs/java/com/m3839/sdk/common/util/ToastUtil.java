/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.util;

import android.widget.Toast;

import com.m3839.sdk.common.CommonMananger;

public class ToastUtil {
    public static void showToast(String message) {
        Toast.makeText(CommonMananger.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
