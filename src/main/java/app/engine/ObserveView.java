/*
 * Draws the title screen straight onto a Canvas, sizing every shape and text from the view's width
 * and height, and handles finger lifts that start a game or open a sound settings panel. While
 * painting, onDraw stores the rectangles of the start button, gear, panel and toggles in fields,
 * and onTouchEvent tests each lift against those same rectangles. A rectangle that has never been
 * set is empty and contains no point, so no lift hits it before the first draw. Touches change
 * settingsOpen and call invalidate, and the next draw paints the panel on top. The toggles read
 * and write the "music" and "sound" booleans in the activity's SoundManager prefs, and both
 * default to true.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.caltano.xijiebijiao.GameActivity;

public final class ObserveView extends View {
    /**
     * When true, onDraw adds the settings panel and onTouchEvent sends lifts to the panel instead
     * of to the start button and gear.
     */
    public boolean settingsOpen;
    /**
     * One Paint serves every shape, so each use sets its colour, text size, typeface or alignment
     * again before drawing.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hit areas written by onDraw and read by onTouchEvent. The panel and toggle rects are set
     * only while settingsOpen is true, so otherwise they stay empty or keep their last values.
     */
    public final RectF startRect = new RectF();
    public final RectF settingsRect = new RectF();
    public final RectF settingsPanelRect = new RectF();
    public final RectF musicToggleRect = new RectF();
    public final RectF soundToggleRect = new RectF();

    public ObserveView(GameActivity gameActivity) {
        super(gameActivity);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draws a pill-shaped switch whose corner radius is half its height. The knob has a radius of
     * 0.36 × height and sits 0.12 × height in from the right edge when on, or from the left edge
     * when off. For a rect at left 0 that is 100 wide and 50 high, the knob radius is 18, and its
     * centre is at x 76 when on and x 24 when off.
     */
    public final void drawToggle(Canvas canvas, RectF rect, boolean on) {
        paint.setColor(on ? -10438478 : -11839389);
        canvas.drawRoundRect(rect, rect.height() / 2.0f, rect.height() / 2.0f, paint);
        float knobRadius = rect.height() * 0.36f;
        paint.setColor(-658968);
        canvas.drawCircle(on ? (rect.right - knobRadius) - (rect.height() * 0.12f) : rect.left + knobRadius + (rect.height() * 0.12f), rect.centerY(), knobRadius, paint);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Every position and size is a fraction of the current view size, so the layout scales to
        // the screen; with a width of 1000, for example, the main title text is 74 px.
        float width = getWidth();
        float height = getHeight();
        canvas.drawColor(-15722979);
        // A triangle runs from the top edge at 0.72 × width down to 0.68 × height. Two circles
        // drawn after it share the centre (0.72 × width, 0.29 × height).
        Path path = new Path();
        path.moveTo(width * 0.72f, 0.0f);
        path.lineTo(width * 0.12f, height * 0.68f);
        path.lineTo(width * 0.76f, height * 0.68f);
        path.close();
        paint.setColor(418432602);
        canvas.drawPath(path, paint);
        paint.setColor(-14273730);
        canvas.drawCircle(width * 0.72f, height * 0.29f, width * 0.105f, paint);
        paint.setColor(-997798);
        canvas.drawCircle(width * 0.72f, height * 0.29f, width * 0.046f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create("sans", Typeface.BOLD));
        paint.setColor(-997798);
        paint.setTextSize(width * 0.029f);
        canvas.drawText("细节观察  ·  共 120 关", width * 0.075f, height * 0.105f, paint);
        paint.setColor(-658968);
        paint.setTextSize(width * 0.074f);
        canvas.drawText("光影细节比较", width * 0.075f, height * 0.17f, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(-5326397);
        paint.setTextSize(width * 0.032f);
        canvas.drawText("在参考画面与观察画面之间，锁定细微变化", width * 0.075f, height * 0.215f, paint);
        // The card runs from 9% to 91% of the width and from 31% to 64% of the height. Each shape
        // inside it is placed by fractions of cardWidth and cardHeight, so it scales with the
        // card.
        float cardLeft = width * 0.09f;
        float cardTop = height * 0.31f;
        float cardWidth = width * 0.82f;
        float cardHeight = height * 0.33f;
        paint.setColor(-15064019);
        canvas.drawRect(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight, paint);
        paint.setColor(-12365475);
        canvas.drawRect(cardLeft, cardTop + (0.83f * cardHeight), cardLeft + cardWidth, cardTop + (cardHeight * 0.86f), paint);
        paint.setColor(-2200750);
        canvas.drawRect(cardLeft + (0.08f * cardWidth), cardTop + (0.61f * cardHeight), cardLeft + (0.36f * cardWidth), cardTop + (0.8f * cardHeight), paint);
        paint.setColor(-658968);
        canvas.drawRect(cardLeft + (0.1f * cardWidth), (0.65f * cardHeight) + cardTop, cardLeft + (0.34f * cardWidth), (0.68f * cardHeight) + cardTop, paint);
        paint.setColor(-10438478);
        canvas.drawRoundRect(cardLeft + (0.48f * cardWidth), (0.48f * cardHeight) + cardTop, cardLeft + (0.7f * cardWidth), cardTop + (0.8f * cardHeight), 14.0f, 14.0f, paint);
        paint.setColor(-15722979);
        canvas.drawCircle(cardLeft + (0.59f * cardWidth), cardTop + (0.62f * cardHeight), cardWidth * 0.055f, paint);
        paint.setColor(-997798);
        canvas.drawCircle(cardLeft + (0.59f * cardWidth), cardTop + (0.62f * cardHeight), cardWidth * 0.028f, paint);
        paint.setColor(-5326397);
        canvas.drawRect(cardLeft + (0.79f * cardWidth), cardTop + (0.39f * cardHeight), cardLeft + (0.86f * cardWidth), cardTop + (0.8f * cardHeight), paint);
        paint.setColor(-2200750);
        canvas.drawOval(cardLeft + (0.735f * cardWidth), cardTop + (0.29f * cardHeight), cardLeft + (0.915f * cardWidth), cardTop + (cardHeight * 0.5f), paint);
        // startRect is set again on each frame, so its hit area follows any change of size; it
        // spans 7.5% to 92.5% of the width and 73% to 81% of the height.
        startRect.set(0.075f * width, 0.73f * height, 0.925f * width, 0.81f * height);
        paint.setColor(-997798);
        canvas.drawRect(startRect, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create("sans", Typeface.BOLD));
        paint.setTextSize(0.042f * width);
        paint.setColor(-15722979);
        // The label's baseline sits 0.014 × width below the button's centre, so the glyphs appear
        // close to vertically centred.
        canvas.drawText("开始观察", startRect.centerX(), (0.014f * width) + startRect.centerY(), paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(0.027f * width);
        paint.setColor(-8943980);
        canvas.drawText("每关约 24 - 45 秒", width / 2.0f, height * 0.855f, paint);
        float gearSize = width * 0.115f;
        // Square of side 0.115 × width whose left edge reuses cardWidth (0.82 × width). For a
        // width of 1000 it spans x 820 to 935.
        settingsRect.set(cardWidth, height * 0.055f, cardWidth + gearSize, (height * 0.055f) + gearSize);
        // Style changes on the shared paint carry into the next frame, so the style must be FILL
        // when onDraw ends, or the next frame's shapes draw as outlines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setColor(-10128255);
        // The outer ring of the gear has a radius of 0.42 × gearSize and is drawn around the
        // centre of settingsRect.
        canvas.drawCircle(settingsRect.centerX(), settingsRect.centerY(), 0.42f * gearSize, paint);
        float centerX = settingsRect.centerX();
        float centerY = settingsRect.centerY();
        // The cog's ring, spokes and hub are all scaled from cogSize, which is 0.19 × gearSize.
        float cogSize = gearSize * 0.19f;
        paint.setColor(-658968);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.26f * cogSize);
        canvas.drawCircle(centerX, centerY, 0.55f * cogSize, paint);
        // Eight spokes at 45° steps, running from 0.75 to 1.1 × cogSize out from the centre.
        for (int i = 0; i < 8; i++) {
            double angle = (i * Math.PI) / 4.0d;
            canvas.drawLine((((float) Math.cos(angle)) * cogSize * 0.75f) + centerX, (((float) Math.sin(angle)) * cogSize * 0.75f) + centerY, (((float) Math.cos(angle)) * cogSize * 1.1f) + centerX, centerY + (((float) Math.sin(angle)) * cogSize * 1.1f), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, cogSize * 0.15f, paint);
        paint.setStyle(Paint.Style.FILL);
        // The panel is drawn last so that it covers everything else, and a full-view rect is
        // painted beneath it first.
        if (this.settingsOpen) {
            paint.setColor(-1156573667);
            canvas.drawRect(0.0f, 0.0f, width, height, paint);
            settingsPanelRect.set(width * 0.1f, height * 0.3f, width * 0.9f, height * 0.61f);
            paint.setColor(-14800589);
            canvas.drawRect(settingsPanelRect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(-10128255);
            canvas.drawRect(settingsPanelRect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.create("sans", Typeface.BOLD));
            paint.setTextSize(width * 0.044f);
            paint.setColor(-658968);
            canvas.drawText("声音设置", settingsPanelRect.left + (0.07f * width), settingsPanelRect.top + (0.065f * height), paint);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(width * 0.036f);
            float panelInset = width * 0.07f;
            canvas.drawText("背景音乐", settingsPanelRect.left + panelInset, settingsPanelRect.top + (0.145f * height), paint);
            canvas.drawText("操作音效", settingsPanelRect.left + panelInset, settingsPanelRect.top + (0.235f * height), paint);
            float toggleInset = width * 0.25f;
            // Both toggles run from 0.25 × width to 0.07 × width in from the panel's right edge,
            // and each is 0.05 × height tall. With width 1000 and height 2000, the panel's right
            // edge is 900 and its top is 600, so the toggles span x 650 to 830 and the music
            // toggle spans y 824 to 924.
            musicToggleRect.set(settingsPanelRect.right - toggleInset, settingsPanelRect.top + (0.112f * height), settingsPanelRect.right - panelInset, settingsPanelRect.top + (0.162f * height));
            soundToggleRect.set(settingsPanelRect.right - toggleInset, settingsPanelRect.top + (0.202f * height), settingsPanelRect.right - panelInset, settingsPanelRect.top + (0.252f * height));
            // The cast holds because the constructor passes a GameActivity to super, and that
            // becomes the view's context.
            GameActivity gameActivity = (GameActivity) getContext();
            // Each draw reads the toggle states from prefs, treating a missing key as true, so the
            // switches show the stored settings.
            drawToggle(canvas, this.musicToggleRect, gameActivity.sound.prefs.getBoolean("music", true));
            drawToggle(canvas, this.soundToggleRect, gameActivity.sound.prefs.getBoolean("sound", true));
        }
    }

    /**
     * With the panel open, a lift on a toggle flips its preference, a lift elsewhere inside the
     * panel does nothing, and a lift outside the panel closes it. With the panel closed, the gear
     * opens it and the start button switches to a game.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only react when the finger is lifted.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP of
            // the same gesture to this view.
            return true;
        }
        GameActivity gameActivity = (GameActivity) getContext();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (this.settingsOpen) {
            if (this.musicToggleRect.contains(x, y)) {
                SoundManager soundManager = gameActivity.sound;
                // A missing key reads as true, so the first tap turns music off. apply updates the
                // in-memory values at once and writes them to disk later, and updateMusic runs
                // after the write.
                soundManager.prefs.edit().putBoolean("music", !soundManager.prefs.getBoolean("music", true)).apply();
                soundManager.updateMusic();
                gameActivity.sound.playClick();
            } else if (this.soundToggleRect.contains(x, y)) {
                SoundManager soundManager = gameActivity.sound;
                soundManager.prefs.edit().putBoolean("sound", !soundManager.prefs.getBoolean("sound", true)).apply();
                // Only the flag is written here; unlike the music toggle, this branch does not
                // call updateMusic.
                gameActivity.sound.playClick();
            } else if (this.settingsPanelRect.contains(x, y)) {
                // Returns before invalidate because nothing changed.
                return true;
            } else {
                // A lift on the area outside the panel closes it.
                this.settingsOpen = false;
            }
        } else if (this.settingsRect.contains(x, y)) {
            this.settingsOpen = true;
            gameActivity.sound.playClick();
        } else {
            if (this.startRect.contains(x, y)) {
                gameActivity.sound.playClick();
                // A new SpotGameView is stored in gameView and set as the activity's content,
                // which removes this view from the screen. That is why the return that follows
                // skips invalidate.
                SpotGameView spotGameView = new SpotGameView(gameActivity);
                gameActivity.gameView = spotGameView;
                gameActivity.setContentView(spotGameView);
            }
            return true;
        }
        // Reached after a toggle, an open or a close, so that the next frame shows the new state.
        invalidate();
        return true;
    }
}
