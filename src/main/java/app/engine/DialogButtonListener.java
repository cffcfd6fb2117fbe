package app.engine;

import android.content.DialogInterface;

import com.caltano.xijiebijiao.GameActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SpotGameView view;

    public DialogButtonListener(SpotGameView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Button 0 drops the game view reference and returns to the title screen. Any other value
        // replays the same level.
        switch (action) {
            case 0:
                GameActivity ga = (GameActivity) view.getContext();
                ga.gameView = null;
                ga.setContentView(new ObserveView(ga));
                break;
            default:
                view.resetLevel();
                break;
        }
    }
}
