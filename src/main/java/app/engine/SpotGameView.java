/*
 * Runs a spot-the-difference level. Two panels share the same level-seeded decoration, and only
 * the lower observe panel also draws the level's spots. resetLevel rebuilds spots, counters, hints
 * and the deadline from the level number. onDraw renders the header, timer and panels, redraws
 * itself every 120 ms while time remains, and on timeout plays a sound and posts the failure
 * dialog. onTouchEvent handles the back button, the hint button and taps in the observe panel. The
 * final hit saves the next level to the "progress" preferences and opens the level-complete
 * dialog.
 */
package app.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltano.xijiebijiao.GameActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class SpotGameView extends View {

    public final SharedPreferences prefs;
    public final Paint paint;
    /**
     * Current level, kept between 1 and 120. It drives the spot count, the layout seed, the
     * decoration seed and the time limit.
     */
    public int level;
    /**
     * These bounds are recomputed on every onDraw and read by onTouchEvent, so a touch before the
     * first draw finds them empty and hits nothing.
     */
    public final RectF referenceRect;
    public final RectF observeRect;
    public final RectF backRect;
    public final RectF hintRect;
    /**
     * Rebuilt by resetLevel. List order matters: hints and hit tests both take the first matching
     * spot.
     */
    public final ArrayList<Spot> spots;
    /**
     * Set on a win or a timeout. It stops touch handling and ends the redraw loop in onDraw.
     */
    public boolean finished;
    public int foundCount;
    public int wrongCount;
    /**
     * Absolute time on the elapsedRealtime clock when the level runs out. Each counted wrong tap
     * moves it 3000 ms earlier.
     */
    public long deadline;
    public int hintsLeft;
    /**
     * elapsedRealtime value up to which the hinted spot's larger ring is drawn.
     */
    public long hintUntil;
    /**
     * Cleared when its spot is found and on reset. It is not cleared when the hint time ends;
     * drawing just stops checking it.
     */
    public Spot hintSpot;
    /**
     * Time of the last wrong tap that counted. Taps within 650 ms of it are ignored.
     */
    public long lastWrongTap;
    /**
     * One is picked at random for the timeout dialog's message.
     */
    public static final String[] HINTS = {
        "再观察一次，细节就在光线里。",
        "已经很接近了，换个位置看会更清楚。",
        "别急，先看轮廓，再看颜色。",
        "保持节奏，下一次会更快。"
    };
    public static final String[] SUCCESS_MESSAGES = {
        "恭喜完成本关！",
        "观察得很仔细，顺利过关！",
        "细微变化都被你发现了！",
        "完成得不错，继续下一关！",
        "眼力在线，本关完成！",
        "又找到了一组关键细节！"
    };
    public long pausedAt;

    public SpotGameView(GameActivity activity) {
        super(activity);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.referenceRect = new RectF();
        this.observeRect = new RectF();
        this.backRect = new RectF();
        this.hintRect = new RectF();
        this.spots = new ArrayList<>();
        this.prefs = activity.getSharedPreferences("progress", Context.MODE_PRIVATE);
        // A stored value outside 1..120 is clamped, so 0 loads level 1 and 150 loads level 120.
        this.level = Math.max(1, Math.min(120, this.prefs.getInt("level", 1)));
        resetLevel();
    }

    /**
     * Draws one panel inside rect. Every shape is placed as a fraction of the panel's width and
     * height, so two panels of equal size line up exactly. The paint is shared, so each style
     * change is set back to FILL before the next shape.
     */
    public final void drawPanel(Canvas canvas, RectF rect, boolean observe) {
        paint.setColor(-15064019);
        canvas.drawRect(rect, paint);
        canvas.save();
        // The clip keeps the floor shape, spots and rings inside the panel. restore removes it
        // before the border, so the border stroke is not cut off.
        canvas.clipRect(rect);
        float w = rect.width();
        float h = rect.height();
        Path floor = new Path();
        floor.moveTo(rect.left + (w * 0.76f), rect.top);
        floor.lineTo(rect.left + (w * 0.34f), rect.bottom);
        floor.lineTo(rect.right, rect.bottom);
        floor.close();
        paint.setColor(636536410);
        canvas.drawPath(floor, paint);
        paint.setColor(-12365475);
        canvas.drawRect(rect.left, rect.top + (h * 0.790f), rect.right, rect.top + (h * 0.820f), paint);
        // Seeded per level so both panels get the same decoration
        Random rnd = new Random(level * 1777L + 431L);
        paint.setColor(-2200750);
        canvas.drawRect(rect.left + (w * 0.070f), rect.top + (h * 0.580f), rect.left + (w * 0.340f), rect.top + (h * 0.770f), paint);
        paint.setColor(-658968);
        canvas.drawRect(rect.left + (w * 0.090f), rect.top + (h * 0.620f), rect.left + (w * 0.320f), rect.top + (h * 0.650f), paint);
        paint.setColor(-10438478);
        canvas.drawRoundRect(rect.left + (w * 0.420f), rect.top + (h * 0.490f), rect.left + (w * 0.650f), rect.top + (h * 0.770f), 12f, 12f, paint);
        paint.setColor(-15722979);
        canvas.drawCircle(rect.left + (w * 0.535f), rect.top + (h * 0.610f), w * 0.052f, paint);
        paint.setColor(-997798);
        canvas.drawCircle(rect.left + (w * 0.535f), rect.top + (h * 0.610f), w * 0.025f, paint);
        paint.setColor(-5326397);
        canvas.drawRect(rect.left + (w * 0.780f), rect.top + (h * 0.400f), rect.left + (w * 0.840f), rect.top + (h * 0.770f), paint);
        paint.setColor(-2200750);
        canvas.drawOval(rect.left + (w * 0.720f), rect.top + (h * 0.290f), rect.left + (w * 0.910f), rect.top + (h * 0.490f), paint);
        paint.setColor(-997798);
        Path beak = new Path();
        beak.moveTo(rect.left + (w * 0.300f), rect.top + (h * 0.310f));
        beak.lineTo(rect.left + (w * 0.400f), rect.top + (h * 0.310f));
        beak.lineTo(rect.left + (w * 0.380f), rect.top + (h * 0.500f));
        beak.lineTo(rect.left + (w * 0.320f), rect.top + (h * 0.500f));
        beak.close();
        canvas.drawPath(beak, paint);
        // Spots are drawn only on the observe panel, which is what makes them the differences from
        // the reference panel.
        if (observe) {
            Iterator<Spot> it = spots.iterator();
            while (it.hasNext()) {
                Spot s = it.next();
                float cx = rect.left + (s.relX * rect.width());
                float cy = rect.top + (s.relY * rect.height());
                float r = rect.width() * 0.035f;
                // The kind picks a shape of radius r, 3.5% of the panel width. Kind 0 is a filled
                // circle, 1 a square, 2 a ring, 3 a triangle, and any other value a plus sign.
                switch (s.kind) {
                    case 0:
                        paint.setColor(-997798);
                        canvas.drawCircle(cx, cy, r, paint);
                        break;
                    case 1:
                        paint.setColor(-2200750);
                        canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
                        break;
                    case 2:
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(5f);
                        paint.setColor(-10438478);
                        canvas.drawCircle(cx, cy, r, paint);
                        paint.setStyle(Paint.Style.FILL);
                        break;
                    case 3:
                        paint.setColor(-658968);
                        Path tri = new Path();
                        tri.moveTo(cx, cy - r);
                        tri.lineTo(cx + r, cy + r);
                        tri.lineTo(cx - r, cy + r);
                        tri.close();
                        canvas.drawPath(tri, paint);
                        break;
                    default:
                        paint.setColor(-5326397);
                        canvas.drawRect(cx - (r * 0.25f), cy - r, cx + (r * 0.25f), cy + r, paint);
                        canvas.drawRect(cx - r, cy - (r * 0.25f), cx + r, cy + (r * 0.25f), paint);
                        break;
                }
            }
        }
        paint.setColor(-8943980);
        // The only draws from rnd are here, and they happen in the same order on both calls.
        // Drawing from rnd anywhere inside the observe branch would shift the dots on one panel
        // only.
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(rect.left + (w * (0.12f + i * 0.12f)), rect.top + (h * (0.18f + rnd.nextFloat() * 0.04f)), w * 0.013f, paint);
        }
        Iterator<Spot> it = spots.iterator();
        while (it.hasNext()) {
            Spot s = it.next();
            // Rings appear only on the observe panel. A found spot gets a ring at 3.5% of the
            // width, matching its shape. The hinted spot gets a larger 5.5% ring until hintUntil
            // passes.
            if ((s.found || (s == hintSpot && SystemClock.elapsedRealtime() < hintUntil)) && observe) {
                float cx = rect.left + (s.relX * w);
                float cy = rect.top + (s.relY * h);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5f);
                paint.setColor(-997798);
                canvas.drawCircle(cx, cy, w * (s.found ? 0.035f : 0.055f), paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(-10128255);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The layout depends only on the level, so replaying a level rebuilds the same spots in the
     * same positions.
     */
    public final void resetLevel() {
        finished = false;
        foundCount = 0;
        wrongCount = 0;
        hintsLeft = 2;
        hintSpot = null;
        hintUntil = 0L;
        spots.clear();
        // Levels 1–24 get 3 spots, 25–48 get 4, and so on up to 7 from level 97. For level 50, 3 +
        // 49/24 gives 3 + 2 = 5.
        int count = Math.min(7, 3 + ((level - 1) / 24));
        Random rnd = new Random(level * 65537L + 9137L);
        for (int i = 0; i < count; i++) {
            // x falls in [0.13, 0.87) and y in [0.14, 0.84), which keeps spots away from the panel
            // edges.
            float x = 0.13f + (rnd.nextFloat() * 0.74f);
            float y = 0.14f + (rnd.nextFloat() * 0.70f);
            boolean ok = true;
            Iterator<Spot> it = spots.iterator();
            while (true) {
                if (!it.hasNext()) break;
                Spot other = it.next();
                // The spacing is measured in panel fractions, so the real distance in pixels
                // differs along x and y when the panel is not square.
                if (Math.hypot(x - other.relX, y - other.relY) < 0.18d) {
                    ok = false;
                    break;
                }
            }
            // Too close to an existing spot: draw another position for this slot
            if (!ok) {
                i--;
            } else {
                // The kind cycles with level and index. For level 7, index 0 gets kind 2, index 1
                // gets kind 3, and the sequence wraps through 0..4.
                spots.add(new Spot(x, y, (level + i) % 5));
            }
        }
        // Levels 1–5 get 45 seconds; after that the limit is 44 − (level−1)/8, with a floor of 24.
        // Level 50 gets 44 − 6 = 38 and level 120 gets 30. onDraw repeats this formula to scale
        // the time bar, so both must change together.
        int seconds = level <= 5 ? 45 : Math.max(24, 45 - 1 - ((level - 1) / 8));
        deadline = SystemClock.elapsedRealtime() + (seconds * 1000L);
        invalidate();
    }

    /**
     * Drawing also drives the game clock. The time text, the time bar and the timeout check all
     * use the remaining time computed here.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float margin = w * 0.055f;
        canvas.drawColor(-15722979);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create("sans", Typeface.BOLD));
        paint.setTextSize(w * 0.045f);
        paint.setColor(-658968);
        canvas.drawText("细节观察", margin, h * 0.065f, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(w * 0.027f);
        paint.setColor(-8943980);
        canvas.drawText("关卡 " + level + " / 120", margin, h * 0.102f, paint);
        // The back button sits at the top right. Its bounds are set before drawing so onTouchEvent
        // can test against them.
        backRect.set((w - margin) - (w * 0.140f), h * 0.032f, w - margin, h * 0.092f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(-10128255);
        canvas.drawRect(backRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w * 0.028f);
        paint.setColor(-658968);
        canvas.drawText("返回", backRect.centerX(), backRect.centerY() + (w * 0.010f), paint);
        long now = SystemClock.elapsedRealtime();
        // Clamped at zero so a deadline pushed into the past by wrong taps shows 0 and an empty
        // bar.
        long left = Math.max(0L, deadline - now);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(-5326397);
        canvas.drawText("找到 " + foundCount + " / " + spots.size(), margin, h * 0.145f, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(left < 7000L ? -2200750 : -997798);
        // Seconds are rounded up, so 1 ms left shows "1" and exactly 0 shows "0". The text changes
        // color below 7000 ms.
        canvas.drawText(((left + 999L) / 1000L) + " 秒", w - margin, h * 0.145f, paint);
        paint.setColor(-14273730);
        canvas.drawRect(margin, h * 0.162f, w - margin, h * 0.170f, paint);
        int total = level <= 5 ? 45 : Math.max(24, 45 - 1 - ((level - 1) / 8));
        paint.setColor(-10438478);
        // At reset, left equals the full limit, so the bar starts full. With 19 s left out of 38,
        // it fills half the track.
        float ratio = left / (total * 1000.0f);
        canvas.drawRect(margin, h * 0.162f, margin + (ratio * (w - (margin * 2.0f))), h * 0.170f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(w * 0.024f);
        paint.setColor(-8943980);
        canvas.drawText("参考画面", margin, h * 0.210f, paint);
        // Both panels get the same size, so drawPanel's fractional layout matches between them.
        referenceRect.set(margin, h * 0.225f, w - margin, h * 0.465f);
        drawPanel(canvas, referenceRect, false);
        canvas.drawText("观察画面", margin, h * 0.515f, paint);
        observeRect.set(margin, h * 0.530f, w - margin, h * 0.770f);
        drawPanel(canvas, observeRect, true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w * 0.027f);
        paint.setColor(-5326397);
        canvas.drawText("点击下方观察窗中的变化", w / 2.0f, h * 0.865f, paint);
        paint.setColor(-10128255);
        paint.setTextSize(w * 0.024f);
        // Shows the attempt number: wrong taps counted so far plus one.
        canvas.drawText("误点扣 3 秒  ·  第 " + (wrongCount + 1) + " 次观察", w / 2.0f, h * 0.897f, paint);
        hintRect.set(w * 0.310f, h * 0.925f, w * 0.690f, h * 0.975f);
        paint.setColor(hintsLeft > 0 ? -14273730 : -15195863);
        canvas.drawRect(hintRect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(hintsLeft > 0 ? -997798 : -11839389);
        canvas.drawRect(hintRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(hintsLeft > 0 ? -658968 : -10128255);
        paint.setTextSize(w * 0.026f);
        canvas.drawText("提示  " + hintsLeft + " / 2", hintRect.centerX(), hintRect.centerY() + (w * 0.009f), paint);
        // Once finished, no redraw is scheduled, so the screen changes only on later invalidations
        // such as a reset.
        if (finished) {
            return;
        }
        // On timeout, finished is set first so touches and later draws stop. The dialog is posted
        // rather than built inside onDraw.
        if (left <= 0) {
            if (!finished) {
                finished = true;
                SoundManager sound = ((GameActivity) getContext()).sound;
                sound.playSound(sound.failSfx, 0.75f);
                String hint = HINTS[new Random(SystemClock.elapsedRealtime()).nextInt(HINTS.length)];
                // UiTask kind 0 builds the timeout dialog, using this hint as its message.
                post(new UiTask(this, hint, 0));
            }
        } else {
            // Redrawing about every 120 ms advances the countdown and lets a hint ring disappear
            // on time.
            postInvalidateDelayed(120L);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled. Returning true for ACTION_DOWN keeps the gesture's events
        // coming, so the UP arrives.
        if (event.getAction() != MotionEvent.ACTION_UP || finished) {
            return true;
        }
        float tx = event.getX();
        float ty = event.getY();
        // Back drops the activity's gameView reference and replaces the content with the title
        // screen.
        if (backRect.contains(tx, ty)) {
            ((GameActivity) getContext()).sound.playClick();
            GameActivity ga = (GameActivity) getContext();
            ga.gameView = null;
            ga.setContentView(new ObserveView(ga));
            return true;
        }
        // A hint targets the first unfound spot in list order, which can be the same spot as the
        // last hint. hintSpot is not reset before the search, so the null check only passes when a
        // spot is hinted now or from before.
        if (hintRect.contains(tx, ty)) {
            if (hintsLeft > 0) {
                Iterator<Spot> it = spots.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Spot s = it.next();
                        if (!s.found) {
                            hintSpot = s;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (hintSpot != null) {
                    hintsLeft--;
                    hintUntil = SystemClock.elapsedRealtime() + 1800L;
                    ((GameActivity) getContext()).sound.playClick();
                    invalidate();
                }
            }
            return true;
        }
        if (!observeRect.contains(tx, ty)) {
            return true;
        }
        // The tap is converted to panel fractions, the same units a Spot uses. In a 600 px wide
        // panel, a tap 60 px from the left gives relX 0.1.
        float relX = (tx - observeRect.left) / observeRect.width();
        float relY = (ty - observeRect.top) / observeRect.height();
        Spot hit = null;
        Iterator<Spot> it = spots.iterator();
        while (true) {
            if (it.hasNext()) {
                Spot s = it.next();
                // The first unfound spot within 0.095 wins. Found spots are skipped, so tapping
                // one again is treated as a wrong tap.
                if (!s.found && Math.hypot(relX - s.relX, relY - s.relY) < 0.095) {
                    hit = s;
                    break;
                }
            } else {
                break;
            }
        }
        if (hit != null) {
            hit.found = true;
            foundCount++;
            // Clears the hint so the larger ring is not drawn over a spot that is already found.
            if (hit == hintSpot) {
                hintSpot = null;
            }
            SoundManager sound = ((GameActivity) getContext()).sound;
            sound.playSound(sound.matchSfx, 0.85f);
            // Progress is stored as the next level, capped at 120. Finishing level 120 therefore
            // stores 120, and its button replays that level through LevelDialogListener.
            if (foundCount == spots.size()) {
                finished = true;
                int next = Math.min(120, level + 1);
                // apply writes in the background; the level is already recorded in memory for the
                // next dialog press.
                prefs.edit().putInt("level", next).apply();
                sound.playSound(sound.winSfx, 0.85f);
                // Level 120 always gets the final message. Other levels get a random message,
                // seeded from the clock.
                String msg = level == 120 ? "恭喜完成全部关卡！" : SUCCESS_MESSAGES[new Random(SystemClock.elapsedRealtime()).nextInt(SUCCESS_MESSAGES.length)];
                new AlertDialog.Builder(getContext()).setTitle("过关").setMessage(msg).setCancelable(false).setPositiveButton(level == 120 ? "再玩一次" : "下一关", new LevelDialogListener(this, next)).show();
            }
        } else {
            // Wrong taps cost time, but rapid repeated taps only count once
            long tap = SystemClock.elapsedRealtime();
            // Uses a 650 ms window. Wrong taps at 1000 and 1400 count once; a tap at 1700 counts
            // again, since 700 is more than 650.
            if (tap - lastWrongTap > 650) {
                lastWrongTap = tap;
                wrongCount++;
                // This can push the deadline into the past. The next onDraw then sees zero time
                // left and ends the level.
                deadline -= 3000L;
                ((GameActivity) getContext()).sound.playClick();
            }
        }
        // Redraws at once so new rings, counters and the shortened timer appear without waiting
        // for the 120 ms loop.
        invalidate();
        return true;
    }
}
