/*
 * Gathers the helpers the Robolectric tests use to act as a player: build and sign in the game,
 * read the current screen, draw it, tap it, and read or click dialogs. Many tests assert state
 * right after these calls. For that reason, game() and click() idle the main looper before
 * returning, so work posted by the lifecycle or by a button handler has already run. draw() gives
 * a never-laid-out view a size first, so that drawing can set its hit rectangles.
 */
package com.caltano.xijiebijiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests do as a player would: start the game, look at the screen, tap it. */
public final class Play {
    private Play() {
    }

    /** GameActivity started and signed in, as after consent. */
    public static ActivityController<GameActivity> game() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Idling runs whatever the lifecycle posted to the main looper, so callers get the
        // activity in its signed-in state.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the coarse state and the detailed state follow the flag, on a Wi-Fi network with
        // subtype 0 that is marked available.
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The view that the activity shows. */
    public static View screen(android.app.Activity activity) {
        // android.R.id.content holds the view passed to setContentView. A screen swap therefore
        // shows up here as a different child class.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws the view at the screen's size, which sets its hit rectangles. */
    public static void draw(View view) {
        // A view that was never laid out has width 0. It is laid out at 720×1280 once, and later
        // draws keep whatever size it has.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 720, 1280);
        }
        // The bitmap is thrown away after drawing. Only the drawing's side effects, such as
        // setting hit rectangles, matter.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void tap(View view, float x, float y) {
        // Down and up share one uptimeMillis timestamp and one point, so the pair forms a
        // zero-length tap with meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static AlertDialog dialog() {
        // Returns the most recently shown dialog, or null when none was shown, which
        // PrivacyActivityTest relies on.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void click(AlertDialog dialog, int button) {
        // Idling after the click lets work posted by the button handler, such as a recreate,
        // finish before the caller checks.
        dialog.getButton(button).performClick();
        idle();
    }
}
