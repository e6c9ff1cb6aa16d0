/*
 * Pauses the activity's player while a call rings and resumes it when the phone goes idle, using
 * pausedByCall to remember whether this listener did the pausing.
 */
package com.taldedor.player.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class MediaPlayerPhoneStateListener extends PhoneStateListener {
    final MediaPlayerActivity activity;

    MediaPlayerPhoneStateListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Resuming only when pausedByCall is set leaves playback that the user had already paused
        // untouched.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // resume playback that was paused by an incoming call
            if (this.activity.pausedByCall && this.activity.player != null && !this.activity.player.getPlayWhenReady()) {
                this.activity.player.setPlayWhenReady(true);
            }
            // Cleared on every idle state so a later call starts fresh.
            this.activity.pausedByCall = false;
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (this.activity.player == null) return;
            this.activity.pausedByCall = this.activity.player.getPlayWhenReady();
            if (this.activity.pausedByCall) this.activity.player.setPlayWhenReady(false);
        }
    }
}
