/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

public interface AntiPresenter {
    void checkAnti(String gameId, long token, String ptid);

    void reset();
}
