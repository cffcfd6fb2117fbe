/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.ErrorBean;

/** The answers of an anti-addiction check. */
public interface AntiView {
    void startAnti();

    void onAntiLoadSuccess();

    void onAntiPlayGame();

    void onAntiBanGame(AntiData data);

    void onAntiPlayGameByHeart(AntiData data);

    void onAntiPlayGameByHeartAndLocalCountDown(AntiData data);

    void onAntiPlayGameByHeartAndRemoteCountDown(AntiData data);

    void showNetworkBadDialog(ErrorBean errorBean);
}
