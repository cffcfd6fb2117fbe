/*
 * Checks GameActivity's sign-in, with network state set by Play.setOnline. Offline sign-in leaves
 * VerifyView on screen with a non-cancelable error dialog. That dialog's negative button finishes
 * the activity, and its positive button recreates it, so ActivityController.get returns a new
 * instance. loginErrorDefaults runs LoginErrorTask and UiTask directly against a LoginErrorDialog
 * to check their null defaults. The last test checks that destroy clears the SDK manager's
 * activity and takes the music player to its END state.
 */
package com.caltano.xijiebijiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.engine.LoginErrorDialog;
import app.engine.LoginErrorTask;
import app.engine.ObserveView;
import app.engine.UiTask;
import app.engine.VerifyView;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.single.UnionFcmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /** Offline, sign-in fails: the error dialog, whose "退出" removes the task. */
    @Test
    public void signInFailureShowsTheErrorAndExitLeaves() {
        Play.setOnline(false);
        // setup() runs create, start and resume, and the failed sign-in's dialog is already the
        // latest dialog afterwards.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(Play.screen(game) instanceof VerifyView);
        AlertDialog error = Play.dialog();
        assertEquals("登录未完成", shadowOf(error).getTitle());
        // The message starts with the error code line, using UnionFcmSDK.ERROR_NETWORK, followed
        // by a text line.
        assertTrue(Play.message(error).startsWith("错误码：" + UnionFcmSDK.ERROR_NETWORK + "\n网络不可用"));
        assertFalse(shadowOf(error).isCancelable());
        assertFalse(game.gameStarted);
        Play.click(error, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void retryRecreatesAndSignsInOnceOnline() {
        Play.setOnline(false);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity first = controller.get();
        // The network comes back before the retry click, so the recreated activity signs in and
        // reaches the title screen.
        Play.setOnline(true);
        Play.click(Play.dialog(), AlertDialog.BUTTON_POSITIVE);
        GameActivity second = controller.get();
        assertNotSame(first, second);
        assertTrue(second.gameStarted);
        assertTrue(Play.screen(second) instanceof ObserveView);
    }

    /** A null message shows the default text; a null user is error -2. */
    @Test
    public void loginErrorDefaults() {
        Play.setOnline(false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        LoginErrorDialog dialogs = new LoginErrorDialog(game);
        // The null message is replaced by default text under code 7.
        new LoginErrorTask(dialogs, 7, null).run();
        assertTrue(Play.message(Play.dialog()).startsWith("错误码：7\n登录未完成\n"));
        // gameStarted is set true first, so the test shows that UiTask with a null user clears it
        // and reports code -2.
        game.gameStarted = true;
        new UiTask(null, dialogs, 1).run();
        assertTrue(Play.message(Play.dialog()).startsWith("错误码：-2\n登录信息为空\n"));
        assertFalse(game.gameStarted);
    }

    @Test
    public void destroyReleasesTheSdkAndMusic() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<GameActivity> controller = Play.game();
        GameActivity game = controller.get();
        AntiManager anti = UnionFcmSDK.antiManager;
        assertEquals(game, anti.activity);
        assertTrue(game.sound.music.isPlaying());
        // After the full pause, stop and destroy sequence, the SDK manager no longer holds the
        // activity and the player has been released.
        controller.pause().stop().destroy();
        assertNull(anti.activity);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.sound.music).getState());
    }
}
