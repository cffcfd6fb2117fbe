/*
 * Defers showing the login error dialog as a Runnable carrying a code and message. A null message
 * is replaced with a default text before the dialog is built.
 */
package app.engine;

public final class LoginErrorTask implements Runnable {

    public final int code;
    public final String message;
    public final LoginErrorDialog errorDialog;

    public LoginErrorTask(LoginErrorDialog errorDialog, int code, String message) {
        this.errorDialog = errorDialog;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        String m = this.message;
        if (m == null) m = "登录未完成";
        errorDialog.showError(code, m);
    }
}
