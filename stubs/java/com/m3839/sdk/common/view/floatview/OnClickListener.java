/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.view.floatview;

import android.view.View;

public interface OnClickListener {
    void onClick(HykbFloatView floatView, View view);
}
