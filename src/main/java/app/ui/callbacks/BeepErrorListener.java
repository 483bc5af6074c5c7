/*
 * Stops and releases a MediaPlayer that reports an error. Mode 0 does this silently, and any other
 * mode first logs the two error codes under the tag "c".
 */
package app.ui.callbacks;

import android.media.MediaPlayer;
import android.util.Log;

public final class BeepErrorListener implements MediaPlayer.OnErrorListener {
    public final Object target;
    public final int mode;

    public BeepErrorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int n, final int n2) {
        switch (mode) {
            case 0:
                mediaPlayer.stop();
                mediaPlayer.release();
                break;
            default:
                Log.w("c", "Failed to beep " + n + ", " + n2);
                mediaPlayer.stop();
                mediaPlayer.release();
                break;
        }
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
