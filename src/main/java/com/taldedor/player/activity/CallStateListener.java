/*
 * Pauses the player when the phone rings and saves its position once the call ends. The shared
 * flag activity.wasPlayingBeforeCall carries the state from ringing to idle.
 */
package com.taldedor.player.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    CallStateListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // on hang up
                if (activity.wasPlayingBeforeCall)
                    activity.audioController.savePosition();
                // Cleared on every idle, so an idle that comes with no ringing before it never
                // saves a position.
                activity.wasPlayingBeforeCall = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // on ringing
                activity.wasPlayingBeforeCall = activity.audioController.isPlaying();
                if (activity.wasPlayingBeforeCall)
                    activity.audioController.pause();
                // Other states, such as off-hook, leave the flag as it is.
                break;
        }
    }

    final AudioPlayerActivity activity;
}
