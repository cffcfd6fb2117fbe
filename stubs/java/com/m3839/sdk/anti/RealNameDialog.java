/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks for the player's real name. No identity can be checked here, so a submission is refused. */
public class RealNameDialog {
    public interface Listener {
        void onClose();

        void onError(int errorCode, String message);
    }

    public static final int ERROR_UNVERIFIED = -1;
    private Listener listener;
    private AlertDialog dialog;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家防沉迷规定，请完成实名认证后继续游戏。")
                .setCancelable(false)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClose();
                    }
                })
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onError(ERROR_UNVERIFIED, "实名信息无法验证");
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
