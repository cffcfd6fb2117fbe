/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.NetworkUtils;

/**
 * Signs in on the main looper, as a server's answer would arrive: offline it reports a failure,
 * else a user, and then starts the anti-addiction check.
 */
public class UnionFcmSDK {
    public static final int ERROR_NETWORK = -1;
    /** The manager of the last successful sign-in. */
    public static AntiManager antiManager;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void init(final Activity activity, final UnionFcmParam param, final UnionV2FcmListener listener) {
        CommonMananger.getInstance().setContext(activity.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected(activity)) {
                    listener.onFailed(ERROR_NETWORK, "网络不可用，请检查网络后重试");
                    return;
                }
                CommonMananger.getInstance().setInitOk(true);
                listener.onSucceed(new UnionFcmUser());
                antiManager = new AntiManager();
                antiManager.attach(activity, param.getGameId(), new AntiListener() {
                    @Override
                    public void onAntiExitGameListener() {
                        AppUtils.killAllProcess(activity);
                    }

                    @Override
                    public void onAntiCloseDialogListener() {
                    }
                });
                antiManager.startAnti();
            }
        });
    }

    public static void releaseSDK() {
        if (antiManager != null) {
            antiManager.stopAnti();
            antiManager.release();
        }
    }
}
