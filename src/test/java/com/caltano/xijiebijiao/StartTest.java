/*
 * Follows the real launch path. It resolves the launcher activity from the package manager's
 * launch intent instead of naming it, then accepts consent and checks the stored flag and the
 * intent for GameActivity. It then starts GameActivity with that intent and checks that sign-in
 * completes and the title screen shows. The System.out lines only print progress.
 */
package com.caltano.xijiebijiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import app.engine.ObserveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the launcher activity, consent, sign-in and the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsFromLauncherPastConsentAndSignIn() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass gives buildActivity a typed Activity class and throws ClassCastException if
        // the launch target is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> privacy = Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("Started " + launcher.getSimpleName());

        AlertDialog consent = Play.dialog();
        System.out.println("Dialog: " + shadowOf(consent).getTitle());
        Play.click(consent, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("privacy", 0).getBoolean("accepted_v1", false));
        assertTrue(privacy.get().isFinishing());
        Intent next = shadowOf(privacy.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is not started automatically, so the game is built from it by hand.
        // Idling lets sign-in finish.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        Play.idle();
        assertTrue(game.gameStarted);
        assertTrue(Play.screen(game) instanceof ObserveView);
        System.out.println("Signed in; showing " + Play.screen(game).getClass().getSimpleName());
    }
}
