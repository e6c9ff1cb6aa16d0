/*
 * Playback and navigation commands of a reader screen, plus finishing it and supplying its Intent.
 */
package app.player.control;

import android.content.Intent;

public interface ReaderScreen {
    void rewind();

    void togglePlayback();

    void skipToPrevious();

    void fastForward();

    void skipToNext();

    void finish();

    Intent getIntent();
}
