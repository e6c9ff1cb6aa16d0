/*
 * Pauses the reader's audio while a call rings and saves its position when the line goes idle,
 * using the activity's loaded flag to remember whether audio had been playing.
 */
package com.taldedor.player.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** Listener for read activity in case the user receives an incoming call. */
class CallStateListener2 extends PhoneStateListener {

    private final ReadActivity activity;

    CallStateListener2(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int stateCode, String incomingNumber) {
        if (stateCode == TelephonyManager.CALL_STATE_IDLE) {
            if (activity.loaded) {
                activity.audioPlayer.savePosition();
            }
            activity.loaded = false;
        } else if (stateCode == TelephonyManager.CALL_STATE_RINGING) {
            // Example: ringing while playing sets the flag and pauses; the later idle state saves
            // the position and clears the flag. Other states leave the flag alone.
            activity.loaded = activity.audioPlayer.isPlaying();
            if (activity.loaded) {
                activity.audioPlayer.pause();
            }
        }
    }
}
