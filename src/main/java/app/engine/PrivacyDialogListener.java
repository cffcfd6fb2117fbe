/*
 * Handles a button of the privacy consent dialog, with the action chosen at construction. Action 0
 * finishes the activity and removes its task. Any other value stores consent as "accepted_v1" in
 * the private "privacy" prefs, then starts GameActivity and finishes the privacy screen.
 */
package app.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.caltano.xijiebijiao.GameActivity;
import com.caltano.xijiebijiao.PrivacyActivity;

public final class PrivacyDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PrivacyActivity activity;

    public PrivacyDialogListener(PrivacyActivity privacyActivity, int action) {
        this.action = action;
        this.activity = privacyActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                activity.finishAndRemoveTask();
                return;
            default:
                // apply updates the in-memory prefs before the game activity is started.
                activity.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("accepted_v1", true).apply();
                activity.startActivity(new Intent(activity, GameActivity.class));
                activity.finish();
                return;
        }
    }
}
