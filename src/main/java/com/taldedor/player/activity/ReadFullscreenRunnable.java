/*
 * Puts the reading screen into full screen when run. It sets the window's fullscreen flag and, on
 * newer devices, system UI visibility flags.
 */
package com.taldedor.player.activity;

import android.view.WindowManager;
import android.os.Build;

class ReadFullscreenRunnable implements Runnable {
    final ReadActivity activity;

    ReadFullscreenRunnable(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public void run() {
        // FLAG_FULLSCREEN hides the status bar.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The raw visibility value is applied only on API 19 and later; older devices get just the
        // window flag.
        if (Build.VERSION.SDK_INT >= 19) {
            this.activity.getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }
}
