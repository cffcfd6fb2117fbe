/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.m3839.sdk.anti.listener.AntiListener;

/** Holds what a manager works with, and keeps activity on the activity that is in front. */
public abstract class BasePresenter<P> {
    protected final String TAG = getClass().getSimpleName();
    public P presenter;
    public Activity activity;
    public String gameId;
    public String ptid;
    public AntiListener listener;
    private Application application;
    private Application.ActivityLifecycleCallbacks callbacks;

    public abstract P initPresenter();

    /** Hands over what the SDK signed in with, and creates the presenter. */
    public void attach(Activity activity, String gameId, AntiListener listener) {
        this.activity = activity;
        this.gameId = gameId;
        this.listener = listener;
        this.presenter = initPresenter();
    }

    public void registerActivityLifecycleCallbacks() {
        if (callbacks != null || activity == null) {
            return;
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity resumed) { activity = resumed; }
            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregisterActivityLifecycleCallbacks() {
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
    }
}
