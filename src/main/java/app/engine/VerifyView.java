/*
 * Paints a still waiting screen: the game title, and beneath it a line saying that account and
 * anti-addiction verification is being completed. Both lines are centred across the width, their
 * text sizes come from the view's width, and their baselines sit at 47% and 53% of its height.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.caltano.xijiebijiao.GameActivity;

public final class VerifyView extends View {
    public final Paint paint;

    public VerifyView(GameActivity gameActivity) {
        super(gameActivity);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(-15260373);
        // The single Paint is reused on every frame, so its alignment, colour, size and typeface
        // are set again before each string.
        Paint paint = this.paint;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-596024);
        paint.setTextSize(getWidth() * 0.073f);
        paint.setTypeface(Typeface.create("sans", Typeface.BOLD));
        canvas.drawText("光影细节比较", getWidth() / 2.0f, getHeight() * 0.47f, paint);
        paint.setTextSize(getWidth() * 0.032f);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(-4204846);
        canvas.drawText("正在完成账号与防沉迷验证", getWidth() / 2.0f, getHeight() * 0.53f, paint);
    }
}
