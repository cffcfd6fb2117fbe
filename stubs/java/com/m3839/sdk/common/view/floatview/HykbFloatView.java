/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A view laid over the activity's window for a while, then taken away. */
public class HykbFloatView {
    private final Activity activity;
    private View view;
    private int duration;
    private int gravity;
    private int yOffset;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public HykbFloatView(Activity activity) {
        this.activity = activity;
    }

    public HykbFloatView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HykbFloatView setView(int layoutId) {
        this.view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public HykbFloatView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HykbFloatView setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public HykbFloatView setOnClickListener(int viewId, final OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(HykbFloatView.this, v);
            }
        });
        return this;
    }

    public Context getContext() {
        return activity;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    /** Shows the view, or keeps it shown, for the duration from now. */
    public void show() {
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.topMargin = yOffset;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        }
        handler.removeCallbacks(cancelTask);
        handler.postDelayed(cancelTask, duration);
    }

    public void cancel() {
        handler.removeCallbacks(cancelTask);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
