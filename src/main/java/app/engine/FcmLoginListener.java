/*
 * Passes the results of the SDK's login and anti-addiction callbacks to the activity's UI thread.
 * A failure becomes a LoginErrorTask that carries the error dialog, the code and the message. A
 * success becomes a UiTask built with the user, the dialog and the value 1. runOnUiThread runs the
 * task at once if it is already on the UI thread, and otherwise posts it.
 */
package app.engine;

import com.caltano.xijiebijiao.GameActivity;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;

public final class FcmLoginListener implements UnionV2FcmListener {
    public final GameActivity activity;
    public final LoginErrorDialog errorDialog;

    public FcmLoginListener(GameActivity gameActivity, LoginErrorDialog loginErrorDialog) {
        this.activity = gameActivity;
        this.errorDialog = loginErrorDialog;
    }

    @Override // com.m3839.sdk.single.UnionV2FcmListener
    public final void onFailed(int code, String message) {
        this.activity.runOnUiThread(new LoginErrorTask(this.errorDialog, code, message));
    }

    @Override // com.m3839.sdk.single.UnionV2FcmListener
    public final void onSucceed(UnionFcmUser user) {
        this.activity.runOnUiThread(new UiTask(user, this.errorDialog, 1));
    }
}
