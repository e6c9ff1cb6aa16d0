/*
 * Polls the BASS channel once a second, stores the position in milliseconds on the AudioManager2,
 * and tells BookManager when it has changed. It reposts itself on the same handler, so one post
 * keeps it going while audio plays.
 */
package app.player.control;

import com.un4seen.bass.BASS;

class PositionTicker implements Runnable {
    final AudioManager2 manager;

    PositionTicker(AudioManager2 m) {
        this.manager = m;
    }

    @Override
    public void run() {
        // A channel that is not playing ends the chain; the next seekTo posts it again.
        if (!this.manager.isPlaying()) {
            return;
        }
        long p = BASS.BASS_ChannelGetPosition(this.manager.audioHandle, 0);
        // Seconds times 1000 gives milliseconds. For example, 2.5 s becomes 2500.0.
        double millis = BASS.BASS_ChannelBytes2Seconds(this.manager.audioHandle, p) * 1000.0;
        // Syncing only on a change avoids reselecting the sentence while the position stands
        // still.
        if (millis != this.manager.positionMillis) {
            this.manager.positionMillis = millis;
            BookManager.getInstance().syncToPosition((long) this.manager.positionMillis);
        }
        synchronized (this.manager.handler) {
            this.manager.handler.postDelayed(this, 1000);
        }
    }
}
