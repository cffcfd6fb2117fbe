/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common;

import android.content.Context;

/** Shared SDK state. */
public class CommonMananger {
    private static final CommonMananger INSTANCE = new CommonMananger();
    private Context context;
    private int antiStatus;
    private boolean initOk;

    public static CommonMananger getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getAntiStatus() {
        return antiStatus;
    }

    public void setAntiStatus(int antiStatus) {
        this.antiStatus = antiStatus;
    }

    public boolean isInitOk() {
        return initOk;
    }

    public void setInitOk(boolean initOk) {
        this.initOk = initOk;
    }
}
