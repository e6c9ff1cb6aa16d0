/*
 * Single callback through which an audio list reports its current MediaPlayer, or null after
 * release.
 */
package com.taldedor.player;

import android.media.MediaPlayer;

/**
 * Told which player an audio list plays through: the new one when a file starts, or null once it
 * has been released.
 */
public interface MediaPlayerListener {
    void onMediaPlayerChanged(MediaPlayer player);
}
