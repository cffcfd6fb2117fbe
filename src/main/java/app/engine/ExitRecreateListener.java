package app.engine;

import android.content.DialogInterface;

public final class ExitRecreateListener implements DialogInterface.OnClickListener {

    public final int which;
    public final LoginErrorDialog dialogs;

    public ExitRecreateListener(LoginErrorDialog dialogs, int i) {
        this.which = i;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // 0 closes the activity and removes its task. Any other value recreates the activity to
        // retry.
        switch (which) {
            case 0:
                dialogs.activity.finishAndRemoveTask();
                break;
            default:
                dialogs.activity.recreate();
                break;
        }
    }
}
