/*
 * Finishes the audio picker once a URI is chosen. Any player stored on the activity is shut down
 * and released. The URI string then goes back to the caller as the result.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taldedor.player.UriCallback;

class AudioPickerResultListener implements UriCallback {
    final AudioFilePickerActivity activity;

    AudioPickerResultListener(AudioFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUri(Uri uri) {
        // The player is paused only when it is playing, then stopped and released. Clearing the
        // field keeps later code from touching a released player.
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
            }
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }

        Intent resultIntent = new Intent();
        // The caller reads the chosen URI as a string under the "data" extra.
        resultIntent.putExtra("data", uri.toString());
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
