/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Tells that the check failed with a status code; its one button calls the confirm listener. */
public class NetworkBadDialog {
    private View.OnClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void show(Activity activity, int statusCode) {
        new AlertDialog.Builder(activity)
                .setTitle("网络异常")
                .setMessage("防沉迷验证失败（错误码：" + statusCode + "），请检查网络后重新进入游戏。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .show();
    }
}
