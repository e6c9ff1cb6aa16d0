package com.taldedor.player.activity;

import android.widget.SeekBar;

class ReadSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Records whether target mode was on when the drag began, so ReadPageScrollObserver can
     * restore it.
     */
    boolean dragging;
    final ReadActivity activity;

    ReadSeekBarListener(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Runs for programmatic progress changes as well as user drags.
        if (this.activity.pagesAdapter != null) {
            this.activity.scrollToPosition(i);
            this.activity.updateSeekBarProgress(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.pagesAdapter != null) {
            this.dragging = this.activity.targetEnabled;
            if (this.dragging) {
                this.activity.disableTargetMode();
            }
            // Page loading pauses during the drag, and the current page is saved first.
            this.activity.pagesAdapter.setLoadingEnabled(false);
            this.activity.settings.setLastPage(this.activity.pageIndex);
            this.activity.pageSeekBar.removeCallbacks(this.activity.hideThumbRunnable);
            this.activity.titleBar.removeCallbacks(this.activity.hideBarsRunnable);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.pagesAdapter != null) {
            this.activity.pagesAdapter.setLoadingEnabled(true);
            // Each drag registers a fresh observer, which fires on the refresh below and reapplies
            // the page.
            this.activity.pagesAdapter.registerAdapterDataObserver(new ReadPageScrollObserver(this));
            this.activity.pagesAdapter.notifyDataSetChanged();
            this.activity.pageSeekBar.removeCallbacks(this.activity.hideThumbRunnable);
            // Thumb and bars hide 10 s after release; removing first leaves only one pending hide.
            this.activity.pageSeekBar.postDelayed(this.activity.hideThumbRunnable, 10000L);
            this.activity.titleBar.removeCallbacks(this.activity.hideBarsRunnable);
            this.activity.titleBar.postDelayed(this.activity.hideBarsRunnable, 10000L);
        }
    }
}
