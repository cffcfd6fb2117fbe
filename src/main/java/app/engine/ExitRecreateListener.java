/*
 * Handles the two buttons of the login error dialog. Action 0 finishes the activity and removes
 * its task; any other action recreates the activity, which is the path the retry button takes.
 */
package app.engine;

import android.content.DialogInterface;

public final class ExitRecreateListener implements DialogInterface.OnClickListener {

    public final int action;
    public final LoginErrorDialog errorDialog;

    public ExitRecreateListener(LoginErrorDialog errorDialog, int action) {
        this.action = action;
        this.errorDialog = errorDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                errorDialog.activity.finishAndRemoveTask();
                break;
            default:
                errorDialog.activity.recreate();
                break;
        }
    }
}
