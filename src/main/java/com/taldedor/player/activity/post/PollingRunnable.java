/*
 * Loops on a background thread, posting tick to the handler every 5 seconds until
 * RegisterActivationFragment sets smsSent or sending. If the loop ended because of smsSent, it
 * posts onTimeout. Because it sleeps between ticks, it must not run on the handler's thread.
 */
package com.taldedor.player.activity.post;

import android.os.Handler;

class PollingRunnable implements Runnable {
    final RegisterActivationFragment owner;
    final Handler handler;
    final Runnable tick;
    final Runnable onTimeout;

    PollingRunnable(RegisterActivationFragment owner, Handler handler,
                    Runnable tick, Runnable onTimeout) {
        this.owner = owner;
        this.handler = handler;
        this.tick = tick;
        this.onTimeout = onTimeout;
    }

    @Override
    public void run() {
        try {
            int remainingTime = 0;
            // Cleared first so a value left from an earlier run does not end the loop at once.
            owner.smsSent = false;
            owner.startCountDown(remainingTime);
            while ((!owner.smsSent) && !owner.sending) {
                handler.post(tick);
                Thread.sleep(5000);
            }
            if (owner.smsSent)
                handler.post(onTimeout);
        } catch (InterruptedException ignored) {
        }
    }
}
