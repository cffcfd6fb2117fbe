/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the anti-addiction server. Each check is answered on the main looper, as a
 * server's answer would arrive: the check loaded, and play is allowed. reset drops an answer not
 * yet given.
 */
public class AntiPresenterImpl implements AntiPresenter {
    private final AntiView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** How many checks were asked for, and the token of the last one. */
    public int checks;
    public long lastToken = -1;
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            view.onAntiLoadSuccess();
            view.onAntiPlayGame();
        }
    };

    public AntiPresenterImpl(AntiView view) {
        this.view = view;
    }

    @Override
    public void checkAnti(String gameId, long token, String ptid) {
        checks++;
        lastToken = token;
        handler.post(answer);
    }

    @Override
    public void reset() {
        handler.removeCallbacks(answer);
    }
}
