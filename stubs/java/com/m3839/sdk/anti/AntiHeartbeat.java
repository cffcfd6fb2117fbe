/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Beats every few seconds on the main looper while started. A beat hands the first queued extra
 * item to the listeners, or, with none queued, the status last set.
 */
public class AntiHeartbeat {
    public interface Listener {
        void onHeartItem(AntiItem item);

        void onHeartCode(int code);
    }

    private static final AntiHeartbeat INSTANCE = new AntiHeartbeat();
    public long token;
    public int count;
    public final List<AntiItem> extraItemList = new ArrayList<>();
    final List<Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int status = HttpURLConnection.HTTP_OK;
    private int seconds;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, seconds * 1000L);
            AntiItem item = extraItemList.isEmpty() ? null : extraItemList.remove(0);
            for (Listener listener : new ArrayList<>(listeners)) {
                if (item != null) {
                    listener.onHeartItem(item);
                } else {
                    listener.onHeartCode(status);
                }
            }
        }
    };

    public static AntiHeartbeat getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void start(int seconds) {
        this.seconds = seconds;
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, seconds * 1000L);
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }
}
