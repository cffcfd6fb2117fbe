/*
 * Owns the game's audio: a looping background track in a MediaPlayer and four short effects in a
 * SoundPool. Effects play only after the load listener marks the pool ready and while the "sound"
 * preference is on. Music follows both the musicOn field and the "music" preference each time
 * updateMusic is called. Both preferences default to on when they are absent from the "audio"
 * file.
 */
package app.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.caltano.xijiebijiao.GameActivity;
import com.caltano.xijiebijiao.R;

public final class SoundManager {

    public final SharedPreferences prefs;
    public final MediaPlayer music;
    public final SoundPool soundPool;
    /**
     * Written by SoundLoadListener from the pool's load callback and checked by playSound before
     * each playback.
     */
    public boolean soundReady;
    public final int clickSfx;
    public final int matchSfx;
    public final int failSfx;
    public final int winSfx;
    public boolean musicOn;

    public SoundManager(GameActivity activity) {
        prefs = activity.getSharedPreferences("audio", Context.MODE_PRIVATE);
        // MediaPlayer.create returns null when the resource cannot be prepared, so each use of
        // music checks for null first.
        music = MediaPlayer.create(activity, R.raw.bgm_loop);
        if (music != null) {
            music.setLooping(true);
            music.setVolume(1.0f, 1.0f);
        }
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most four effect streams play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(attrs)
                .build();
        clickSfx = soundPool.load(activity, R.raw.sfx_click, 1);
        matchSfx = soundPool.load(activity, R.raw.sfx_match, 1);
        failSfx = soundPool.load(activity, R.raw.sfx_fail, 1);
        winSfx = soundPool.load(activity, R.raw.sfx_win, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    public final void playSound(int sound, float volume) {
        if (soundReady && prefs.getBoolean("sound", true)) {
            soundPool.play(sound, volume, volume, 1, 0, 1.0f);
        }
    }

    public final void playClick() {
        playSound(clickSfx, 0.55f);
    }

    /**
     * Call again after changing musicOn or the preference. It starts only when not already playing
     * and pauses only when playing, so repeated calls do no harm.
     */
    public final void updateMusic() {
        if (music == null) return;
        boolean wantOn = musicOn && prefs.getBoolean("music", true);
        if (wantOn) {
            if (!music.isPlaying()) music.start();
        } else {
            if (music.isPlaying()) music.pause();
        }
    }
}
