/*
 * Sets the sound manager's ready flag when a sample finishes loading. SoundPool reports status 0
 * on success, and any other status leaves the flag as it was.
 */
package app.engine;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public final SoundManager soundManager;

    public SoundLoadListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            soundManager.soundReady = true;
        }
    }
}
