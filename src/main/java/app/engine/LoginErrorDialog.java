/*
 * Shows a non-cancelable dialog for an incomplete login with the error code and message. Its quit
 * and retry buttons finish or recreate the activity through ExitRecreateListener.
 */
package app.engine;

import android.app.AlertDialog;

import com.caltano.xijiebijiao.GameActivity;

public final class LoginErrorDialog {

    public final GameActivity activity;

    public LoginErrorDialog(GameActivity activity) {
        this.activity = activity;
    }

    public final void showError(int code, String message) {
        // Cleared before the dialog appears, so the flag stays false until UiTask sets it after a
        // successful login.
        activity.gameStarted = false;
        new AlertDialog.Builder(activity)
                .setTitle("登录未完成")
                .setMessage("错误码：" + code + "\n" + message + "\n\n完成账号与防沉迷验证后才能进入游戏。")
                .setCancelable(false)
                .setNegativeButton("退出", new ExitRecreateListener(this, 0))
                .setPositiveButton("重试", new ExitRecreateListener(this, 1))
                .show();
    }
}
