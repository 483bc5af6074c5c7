/*
 * Stops and releases a MediaPlayer as soon as it finishes playing, the same way in every mode, so
 * each player serves a single playback.
 */
package app.ui.callbacks;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int mode;

    public PlaybackCompletionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                // Once released, the player cannot be started again; any later sound needs a new
                // instance.
                mediaPlayer.stop();
                mediaPlayer.release();
                break;
            default:
                mediaPlayer.stop();
                mediaPlayer.release();
                break;
        }
    }
}
