/*
 * Defers a ReadActivity.syncSeekBar call, passing the activity and the boolean fixed at
 * construction, until something runs it.
 */
package com.taldedor.player.activity;

class ReadDelayedRunnable implements Runnable {
    final ReadActivity activity;
    final boolean flag;

    ReadDelayedRunnable(ReadActivity readActivity, boolean z) {
        this.activity = readActivity;
        this.flag = z;
    }

    @Override
    public void run() {
        ReadActivity.syncSeekBar(this.activity, this.flag);
    }
}
