/*
 * Drives the title screen as a player would, through the Play helpers. Each screen test builds a
 * signed-in GameActivity and draws the ObserveView once so its hit rectangles exist. It then taps
 * the centres of those rectangles and checks the screen swap, the stored "music" and "sound"
 * preferences and the music player. The last test calls SoundManager directly and reads the
 * SoundPool shadow to see which click effects were actually played.
 */
package app.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.caltano.xijiebijiao.GameActivity;
import com.caltano.xijiebijiao.Play;
import com.caltano.xijiebijiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ObserveViewTest {
    @Test
    public void startOpensANewGame() {
        GameActivity game = Play.game().get();
        ObserveView title = (ObserveView) Play.screen(game);
        // Drawing comes before any tap because drawing at Play's 720×1280 layout is what sets
        // startRect and the other rectangles.
        Play.draw(title);
        Play.tap(title, title.startRect.centerX(), title.startRect.centerY());
        assertTrue(Play.screen(game) instanceof SpotGameView);
        assertSame(game.gameView, Play.screen(game));
    }

    @Test
    public void soundPanelFlipsMusicAndSound() {
        // Every data source gets a 100 ms duration and no preparation delay, so the music player
        // can be prepared and reported as playing under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        GameActivity game = Play.game().get();
        SharedPreferences audio = game.sound.prefs;
        ObserveView title = (ObserveView) Play.screen(game);
        Play.draw(title);
        Play.tap(title, title.settingsRect.centerX(), title.settingsRect.centerY());
        assertTrue(title.settingsOpen);
        // The toggle rectangles belong to the open panel, so the view is drawn again with the
        // panel open before they are tapped.
        Play.draw(title);

        Play.tap(title, title.musicToggleRect.centerX(), title.musicToggleRect.centerY());
        assertFalse(audio.getBoolean("music", true));
        assertFalse(game.sound.music.isPlaying());
        Play.tap(title, title.musicToggleRect.centerX(), title.musicToggleRect.centerY());
        assertTrue(audio.getBoolean("music", false));
        assertTrue(game.sound.music.isPlaying());

        Play.tap(title, title.soundToggleRect.centerX(), title.soundToggleRect.centerY());
        assertFalse(audio.getBoolean("sound", true));

        // This tap lands inside the panel but 2 px from its corner, away from both toggles, so the
        // panel stays open and neither preference changes.
        Play.tap(title, title.settingsPanelRect.left + 2, title.settingsPanelRect.top + 2);
        assertTrue(title.settingsOpen);
        assertFalse(audio.getBoolean("sound", true));
        assertTrue(audio.getBoolean("music", false));

        // This tap lands 20 px below the panel, outside it, and closes the panel.
        Play.tap(title, 2, title.settingsPanelRect.bottom + 20);
        assertFalse(title.settingsOpen);
    }

    @Test
    public void effectsPlayOnlyOnceLoadedAndAllowed() {
        SoundManager sound = Play.game().get().sound;
        // This click comes before any load notification and is not played.
        sound.playClick();
        assertFalse(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.sfx_click));
        // Only sfx_win is reported loaded, yet the click played later counts, so a single
        // completed load is enough here; between those two clicks, sound=false blocks the effect.
        shadowOf(sound.soundPool).notifyResourceLoaded(R.raw.sfx_win, true);
        sound.prefs.edit().putBoolean("sound", false).apply();
        sound.playClick();
        assertFalse(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.sfx_click));
        sound.prefs.edit().putBoolean("sound", true).apply();
        sound.playClick();
        assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.sfx_click));
    }
}
