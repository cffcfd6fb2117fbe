/*
 * Applies a chosen level to the game view when the level-complete dialog's button is pressed.
 */
package app.engine;

import android.content.DialogInterface;

public final class LevelDialogListener implements DialogInterface.OnClickListener {

    public final int level;
    public final SpotGameView owner;

    public LevelDialogListener(SpotGameView owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Level must be set before resetLevel, which seeds the layout and time limit from it.
        owner.level = this.level;
        owner.resetLevel();
    }
}
