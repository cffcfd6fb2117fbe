/*
 * Gates GameActivity behind a privacy consent dialog. If the privacy preferences already hold true
 * under accepted_v1, the activity goes straight to the game. Otherwise it builds a dialog in code
 * with the notice text and a policy link, and its two buttons hand the choice to
 * PrivacyDialogListener.
 */
package com.caltano.xijiebijiao;

import app.engine.PrivacyClickListener;
import app.engine.PrivacyDialogListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PrivacyActivity extends Activity {
    public static final int NONE = 0;

    private static final String PREF_NAME = "privacy";
    private static final String KEY_ACCEPTED = "accepted_v1";

    /**
     * Scales by screen density and rounds to the nearest pixel: at density 2.625, 22 dp gives
     * 57.75, which becomes 58.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // finish takes this activity off the back stack, so Back from the game does not come here.
        // The return skips building the dialog.
        if (prefs.getBoolean(KEY_ACCEPTED, false)) {
            startActivity(new Intent(this, GameActivity.class));
            finish();
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dpToPx(22), dpToPx(8), dpToPx(22), 0);

        TextView message = new TextView(this);
        message.setText("欢迎进入《光影细节比较》。在您同意前不会初始化好游快爆开发者SDK。该SDK用于账号登录、实名认证与未成年人防沉迷。您可以查看完整政策后选择同意或拒绝。");
        message.setTextSize(16);
        message.setLineSpacing(0, 1.35f);
        content.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView link = new TextView(this);
        link.setText("查看《光影细节比较隐私政策》");
        link.setTextColor(0xFFB75C3A);
        link.setTextSize(16);
        link.setPadding(0, dpToPx(18), 0, dpToPx(8));
        link.setOnClickListener(new PrivacyClickListener(this));
        content.addView(link);

        // Not cancelable, so Back and taps outside cannot close it and only the buttons can. Both
        // buttons use the same listener type: the negative one passes 0 and the positive one
        // passes 1.
        new AlertDialog.Builder(this)
                .setTitle("隐私保护提示")
                .setView(content)
                .setCancelable(false)
                .setNegativeButton("拒绝并退出", new PrivacyDialogListener(this, 0))
                .setPositiveButton("同意并继续", new PrivacyDialogListener(this, 1))
                .show();
    }
}
