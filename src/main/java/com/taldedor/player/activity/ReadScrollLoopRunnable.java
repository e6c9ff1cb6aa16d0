/*
 * Loops while the activity's scroller still computes an offset, posting a ReadScrollRunnable to
 * the UI thread every 10 ms to keep the seek bar in step. An interrupt ends the loop.
 */
package com.taldedor.player.activity;

class ReadScrollLoopRunnable implements Runnable {
    final ReadActivity activity;

    ReadScrollLoopRunnable(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public void run() {
        while (this.activity.scroller.computeScrollOffset()) {
            this.activity.runOnUiThread(new ReadScrollRunnable(this));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
