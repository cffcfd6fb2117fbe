/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti.listener;

/** What the game hears from the anti-addiction check. */
public interface AntiListener {
    void onAntiExitGameListener();

    void onAntiCloseDialogListener();
}
