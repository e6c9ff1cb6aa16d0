/*
 * Moves the reader's page seek bar to a progress value stored at construction when run.
 */
package com.taldedor.player.activity;

class ReadProgressRunnable implements Runnable {
    final ReadActivity activity;
    final boolean flag;
    final int progress;

    ReadProgressRunnable(ReadActivity readActivity, boolean z, int i) {
        this.activity = readActivity;
        this.flag = z;
        this.progress = i;
    }

    @Override
    public void run() {
        // With the flag set the bar animates to the value; otherwise pageIndex is reset to -1
        // before the progress is set at once.
        if (this.flag) {
            this.activity.animateSeekBarTo(this.progress);
            return;
        }
        this.activity.pageIndex = -1;
        this.activity.pageSeekBar.setProgress(this.progress);
    }
}
