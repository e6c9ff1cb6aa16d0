/*
 * Runs on the UI thread for ReadScrollLoopRunnable and copies the scroller's current Y into the
 * page seek bar's progress.
 */
package com.taldedor.player.activity;

class ReadScrollRunnable implements Runnable {
    final ReadScrollLoopRunnable scroller;

    ReadScrollRunnable(ReadScrollLoopRunnable readScrollLoopRunnable) {
        this.scroller = readScrollLoopRunnable;
    }

    @Override
    public void run() {
        // The bar is left alone when it already shows that value.
        if (this.scroller.activity.pageSeekBar.getProgress() != this.scroller.activity.scroller.getCurrY()) {
            this.scroller.activity.pageSeekBar.setProgress(this.scroller.activity.scroller.getCurrY());
        }
    }
}
