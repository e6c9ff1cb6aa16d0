/*
 * Invisible activity started from the player notification's buttons. It reads the
 * "perform_notification_button" extra and acts on it: play_pause pauses while playing and
 * otherwise saves the position, next and prev move one sentence, and close resets the position and
 * cancels the player notification. It finishes right away in every case, including an unknown or
 * null action.
 */
package com.taldedor.player.notify;

import android.app.Activity;
import android.os.Bundle;

import app.player.control.AudioManager2;
import app.player.control.BookManager;

public class NotifyActivityHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = (String) this.getIntent().getExtras().get("perform_notification_button");
        if (action != null) {
            if (action.equals("play_pause_taldedor")) {
                if (AudioManager2.getInstance().isPlaying()) {
                    AudioManager2.getInstance().pause();
                } else {
                    AudioManager2.getInstance().savePosition();
                }
            } else if (action.equals("next_sentence")) {
                BookManager.getInstance().nextSentence();
            } else if (action.equals("prev_sentence")) {
                BookManager.getInstance().previousSentence();
            } else if (action.equals("close_taldedor_notification")) {
                AudioManager2.getInstance().resetPosition();
                AppNotifications.cancelPlayerNotification();
            }
        }
        this.finish();
    }
}
