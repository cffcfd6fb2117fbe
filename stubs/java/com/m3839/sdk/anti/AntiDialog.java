/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** Shows the items' tips, with the seconds left once a countdown runs. */
public class AntiDialog {
    public interface Listener {
        void onRealName();

        void onExitGame();

        void onContinue();

        void onCloseWithItem(AntiItem item);
    }

    private Listener listener;
    private AlertDialog dialog;
    private List<AntiItem> items;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, List<AntiItem> items) {
        this.items = items;
        dialog = new AlertDialog.Builder(activity)
                .setTitle("防沉迷提示")
                .setMessage(tips())
                .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onRealName();
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onExitGame();
                    }
                })
                .setNeutralButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onContinue();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCloseWithItem(AntiDialog.this.items.get(0));
                    }
                })
                .show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void update(List<AntiItem> items) {
        this.items = items;
        dialog.setMessage(tips());
    }

    public void updateCountdown(int remain) {
        dialog.setMessage(tips() + "\n\n剩余 " + remain + " 秒");
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private String tips() {
        StringBuilder text = new StringBuilder();
        for (AntiItem item : items) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.getTip());
        }
        return text.toString();
    }
}
