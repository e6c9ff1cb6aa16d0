/*
 * A static helper that writes debug lines under one tag; it has no instances.
 */
package com.taldedor.player.utils;

import android.util.Log;

/** Debug messages to the system log. */
public final class AppLog {

    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void debug(String message) {
        // valueOf turns a null message into the text "null" before it is logged.
        Log.d(TAG, String.valueOf(message));
    }
}
