/*
 * Hosts the game in a full-screen activity. It shows a VerifyView first and starts UnionFcmSDK
 * with a login listener, then keeps sound and the game's time limit in step with the activity
 * lifecycle. gameView is never set here, so every callback checks it for null. A pause stores the
 * moment in gameView.pausedAt, and a resume pushes gameView.deadline back by the paused span, so
 * time spent away does not count against the player.
 */
package com.caltano.xijiebijiao;

import app.engine.FcmLoginListener;
import app.engine.LoginErrorDialog;
import app.engine.SoundManager;
import app.engine.SpotGameView;
import app.engine.VerifyView;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;

public final class GameActivity extends Activity {
    public SoundManager sound;
    public SpotGameView gameView;
    public boolean gameStarted;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sound = new SoundManager(this);
        setContentView(new VerifyView(this));
        final LoginErrorDialog errorDialog = new LoginErrorDialog(this);
        UnionFcmSDK.setDebug(false);
        UnionFcmSDK.init(this, new UnionFcmParam.Builder().setGameId("44885").setOrientation(1).build(),
                new FcmLoginListener(this, errorDialog));
    }
    @Override public final void onDestroy() {
        // The SDK is released first, then the music player and the sound pool, all before
        // super.onDestroy.
        UnionFcmSDK.releaseSDK();
        if (sound != null) {
            if (sound.music != null) sound.music.release();
            sound.soundPool.release();
        }
        super.onDestroy();
    }
    @Override public final void onPause() {
        // A pausedAt of 0 means not paused. A second pause before a resume keeps the first
        // timestamp.
        if (gameView != null && gameView.pausedAt == 0) gameView.pausedAt = SystemClock.elapsedRealtime();
        if (sound != null) { sound.musicOn = false; sound.updateMusic(); }
        super.onPause();
    }
    @Override public final void onResume() {
        super.onResume();
        if (sound != null) { sound.musicOn = true; sound.updateMusic(); }
        if (gameView != null && gameStarted && gameView.pausedAt > 0) {
            // Example: paused at 10,000 ms and resumed at 13,000 ms moves the deadline 3,000 ms
            // later. The shift only happens once gameStarted is true.
            gameView.deadline += SystemClock.elapsedRealtime() - gameView.pausedAt;
            gameView.pausedAt = 0;
            gameView.invalidate();
        }
    }
}
