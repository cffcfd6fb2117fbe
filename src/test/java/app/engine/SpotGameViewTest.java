/*
 * Plays SpotGameView levels end to end against Robolectric's controllable clock. The level helper
 * stores a level in the "progress" preferences, starts the signed-in game, taps start and draws
 * the level once. The tests then map each Spot's relative position into observeRect and tap it.
 * They advance ShadowSystemClock to check time penalties, hints, time-outs and pause, and they
 * read the resulting dialogs and preferences. secondsLeft rounds the time left up to whole
 * seconds, so that a fresh deadline reads exactly as the level's time limit.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;

import com.caltano.xijiebijiao.GameActivity;
import com.caltano.xijiebijiao.Play;
import com.caltano.xijiebijiao.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SpotGameViewTest {
    /**
     * Set by level(); the controller is kept so the pause test can drive the activity's lifecycle.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private ShadowSoundPool pool;

    /** Signs in, stores the level, taps "开始观察" and draws the level once. */
    private SpotGameView level(int stored) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0).edit().putInt("level", stored).apply();
        controller = Play.game();
        game = controller.get();
        pool = shadowOf(game.sound.soundPool);
        // Reporting a load lets effects play (see ObserveViewTest), so the sound assertions below
        // can succeed.
        pool.notifyResourceLoaded(R.raw.sfx_click, true);
        ObserveView title = (ObserveView) Play.screen(game);
        Play.draw(title);
        Play.tap(title, title.startRect.centerX(), title.startRect.centerY());
        // Clears the start tap's click so that the later wasResourcePlayed checks see only sounds
        // made inside the level.
        pool.clearPlayed();
        Play.draw(game.gameView);
        return game.gameView;
    }

    private static void tapSpot(SpotGameView view, Spot spot) {
        // relX and relY are fractions of observeRect. For example, relX 0.5 on a 600 px wide
        // rectangle taps 300 px right of its left edge.
        Play.tap(view, view.observeRect.left + spot.relX * view.observeRect.width(),
                view.observeRect.top + spot.relY * view.observeRect.height());
    }

    private static long secondsLeft(SpotGameView view) {
        // Adding 999 before the integer division rounds up. With 44 001 ms left the result is (44
        // 001 + 999) / 1000 = 45, and exactly 45 000 ms also gives 45.
        return (view.deadline - SystemClock.elapsedRealtime() + 999) / 1000;
    }

    @Test
    public void levelRulesSetSpotsTimeAndClamp() {
        // A stored 0 is clamped up to level 1, which has 3 spots and 45 s.
        SpotGameView view = level(0);
        assertEquals(1, view.level);
        assertEquals(3, view.spots.size());
        assertEquals(45, secondsLeft(view));
        // Each row holds a stored level, the expected spot count and the expected seconds. For
        // example, 25 gives 4 spots and 41 s, and 500 is clamped to the top level's 7 spots and 30
        // s.
        int[][] cases = {{25, 4, 41}, {9, 3, 43}, {6, 3, 44}, {500, 7, 30}};
        for (int[] c : cases) {
            game.getSharedPreferences("progress", 0).edit().putInt("level", c[0]).apply();
            // A new view reads the stored level when it is constructed, so each row needs no trip
            // through the title screen.
            SpotGameView other = new SpotGameView(game);
            assertEquals(c[1], other.spots.size());
            assertEquals(c[2], secondsLeft(other));
        }
        // The loop leaves 500 stored, and the view reports 120, the upper clamp.
        assertEquals(120, new SpotGameView(game).level);
    }

    @Test
    public void tapsFindSpotsAndWrongTapsCostTimeOnce() {
        SpotGameView view = level(1);
        tapSpot(view, view.spots.get(0));
        assertTrue(view.spots.get(0).found);
        assertEquals(1, view.foundCount);
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_match));

        // The clock moves 1 s past the find, then a tap 2 px inside the corner misses every spot.
        // It moves the deadline 3000 ms earlier and plays a click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long deadline = view.deadline;
        Play.tap(view, view.observeRect.left + 2, view.observeRect.top + 2);
        assertEquals(deadline - 3000, view.deadline);
        assertEquals(1, view.wrongCount);
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_click));
        // A second miss 600 ms later costs nothing. One at 700 ms costs another 3000 ms, so
        // repeated misses within that window are charged once.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        Play.tap(view, view.observeRect.left + 2, view.observeRect.top + 2);
        assertEquals(deadline - 3000, view.deadline);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        Play.tap(view, view.observeRect.left + 2, view.observeRect.top + 2);
        assertEquals(deadline - 6000, view.deadline);
        assertEquals(2, view.wrongCount);
    }

    @Test
    public void hintRingsTheFirstUnfoundSpot() {
        SpotGameView view = level(1);
        tapSpot(view, view.spots.get(0));
        // Spot 0 is already found, so the hint picks spot 1, uses one hint and rings it until 1800
        // ms from now.
        Play.tap(view, view.hintRect.centerX(), view.hintRect.centerY());
        assertSame(view.spots.get(1), view.hintSpot);
        assertEquals(1, view.hintsLeft);
        assertEquals(SystemClock.elapsedRealtime() + 1800, view.hintUntil);
    }

    @Test
    public void winSavesTheNextLevelAndPlaysIt() {
        // Storing 119 makes winning save 120 and offer the next level. Winning 120, the top level,
        // keeps 120 stored and offers a replay instead.
        SpotGameView view = level(119);
        for (Spot spot : view.spots) tapSpot(view, spot);
        assertTrue(view.finished);
        assertEquals(120, game.getSharedPreferences("progress", 0).getInt("level", 0));
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_win));
        AlertDialog won = Play.dialog();
        assertEquals("过关", shadowOf(won).getTitle());
        assertEquals("下一关", won.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Play.click(won, AlertDialog.BUTTON_POSITIVE);
        assertEquals(120, view.level);
        assertFalse(view.finished);
        assertEquals(7, view.spots.size());

        for (Spot spot : view.spots) tapSpot(view, spot);
        assertEquals(120, game.getSharedPreferences("progress", 0).getInt("level", 0));
        assertEquals("再玩一次", Play.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void timeOutOffersReplayAndHome() {
        SpotGameView view = level(1);
        // 46 s passes the 45 s limit. The time-out is noticed on the next draw, and its dialog
        // appears only after the looper idles.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(46));
        Play.draw(view);
        assertTrue(view.finished);
        assertTrue(pool.wasResourcePlayed(R.raw.sfx_fail));
        Play.idle();
        AlertDialog timeOut = Play.dialog();
        assertEquals("本关未完成", shadowOf(timeOut).getTitle());
        assertTrue(Play.message(timeOut).startsWith("观察时间结束。\n\n"));
        // The positive button replays the same level with a fresh 45 s deadline.
        Play.click(timeOut, AlertDialog.BUTTON_POSITIVE);
        assertFalse(view.finished);
        assertEquals(45, secondsLeft(view));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(46));
        Play.draw(view);
        Play.idle();
        // The negative button returns to the title screen and clears game.gameView.
        Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Play.screen(game) instanceof ObserveView);
        assertNull(game.gameView);
    }

    @Test
    public void backReturnsToTheTitleScreen() {
        SpotGameView view = level(1);
        Play.tap(view, view.backRect.centerX(), view.backRect.centerY());
        assertTrue(Play.screen(game) instanceof ObserveView);
        assertNull(game.gameView);
    }

    @Test
    public void pauseMovesTheDeadlineAndPausesMusic() {
        SpotGameView view = level(1);
        long deadline = view.deadline;
        // Pausing for 5 s pushes the deadline 5000 ms later, so paused time is not charged, and
        // resets pausedAt to 0. Music pauses with the activity and resumes only while the "music"
        // preference allows it.
        controller.pause();
        assertFalse(game.sound.music.isPlaying());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        controller.resume();
        assertEquals(deadline + 5000, view.deadline);
        assertEquals(0, view.pausedAt);
        assertTrue(game.sound.music.isPlaying());

        game.sound.prefs.edit().putBoolean("music", false).apply();
        controller.pause().resume();
        assertFalse(game.sound.music.isPlaying());
    }
}
