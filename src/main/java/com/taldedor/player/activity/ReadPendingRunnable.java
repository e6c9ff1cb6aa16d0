/*
 * Hides the reader's bars when run, but only if they are showing and SearchActivity holds no
 * search results; otherwise nothing changes.
 */
package com.taldedor.player.activity;

class ReadPendingRunnable implements Runnable {
    final ReadActivity activity;

    ReadPendingRunnable(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public void run() {
        if (this.activity.barsVisible && SearchActivity.getResults().size() == 0) {
            this.activity.barsVisible = false;
            this.activity.updateBarsVisibility();
        }
    }
}
