/*
 * Runs a deferred UI action chosen by kind. Kind 0 takes target as the game view and payload as a
 * hint string, and shows the timeout dialog with return-to-title and replay buttons. Any other
 * kind takes target as the login user and payload as the LoginErrorDialog. Both fields are cast
 * without checks, so callers must pass the matching types for the kind.
 */
package app.engine;

import android.app.AlertDialog;

import com.caltano.xijiebijiao.GameActivity;
import com.m3839.sdk.single.UnionFcmUser;

public final class UiTask implements Runnable {

    public final Object target;
    public final Object payload;
    public final int kind;

    public UiTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SpotGameView sgv = (SpotGameView) this.target;
                new AlertDialog.Builder(sgv.getContext())
                        .setTitle("本关未完成")
                        .setMessage("观察时间结束。\n\n" + ((String) this.payload))
                        .setCancelable(false)
                        .setNegativeButton("返回首页", new DialogButtonListener(sgv, 0))
                        .setPositiveButton("重新观察", new DialogButtonListener(sgv, 1))
                        .show();
                break;
            default:
                LoginErrorDialog errorDialog = (LoginErrorDialog) this.payload;
                UnionFcmUser user = (UnionFcmUser) this.target;
                // A missing user is reported through the same error dialog with code −2, so its
                // retry and quit buttons still apply.
                if (user == null) {
                    errorDialog.showError(-2, "登录信息为空");
                } else {
                    // Marks the game as started and drops the old game view reference before
                    // showing the title screen.
                    GameActivity ga = errorDialog.activity;
                    ga.gameStarted = true;
                    ga.gameView = null;
                    ga.setContentView(new ObserveView(ga));
                }
                break;
        }
    }
}
