/*
 * Records each media player reported through onMediaPlayerChanged on the picker activity, so that
 * AudioPickerResultListener can stop and release it once a file is chosen.
 */
package com.taldedor.player.activity;

import android.media.MediaPlayer;

import com.taldedor.player.MediaPlayerListener;

class AudioPickerPlayerListener implements MediaPlayerListener {
    final AudioFilePickerActivity activity;

    AudioPickerPlayerListener(AudioFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaPlayerChanged(MediaPlayer player) {
        // The latest player replaces the previous one; the replaced player is not stopped or
        // released here.
        activity.mediaPlayer = player;
    }
}
