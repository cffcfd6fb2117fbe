/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

/** Counts seconds down on the main looper, telling the listener each second, and stops at 0. */
public class CountDownTimer {
    public interface Listener {
        void onCountDown(boolean isTimeUp, int remain);
    }

    private static final CountDownTimer INSTANCE = new CountDownTimer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private Listener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds > 0) {
                handler.postDelayed(this, 1000);
            }
            if (listener != null) {
                listener.onCountDown(seconds <= 0, seconds);
            }
        }
    };

    public static CountDownTimer getInstance() {
        return INSTANCE;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
