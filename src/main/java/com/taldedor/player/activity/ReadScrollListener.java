/*
 * Tracks the reader's position as its page list scrolls: the last nonzero vertical delta is kept
 * for ReadPageSnapRunnable, and when scrolling stops the first visible page and how far it is
 * scrolled become pageIndex and pageOffset on ReadActivity and set the seek bar.
 */
package com.taldedor.player.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.book.format.BookContent;

class ReadScrollListener extends RecyclerView.OnScrollListener {
    int scrollDy;
    final ReadActivity activity;

    ReadScrollListener(ReadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 1 is dragging: touching during a fling stops the activity's scroller; state 0 is
        // idle.
        if (newState == 1 && !this.activity.scroller.isFinished()) {
            this.activity.scroller.forceFinished(true);
        } else if (newState == 0) {
            if (this.activity.book != null && this.activity.book.getViewType() == BookContent.ViewType.Epub) {
                this.activity.pagesList.post(new ReadPageSnapRunnable(this));
            }
            final int firstVisiblePos = this.activity.layoutManager.findFirstVisibleItemPosition();
            final View firstVisibleView = this.activity.layoutManager.getChildAt(0);
            if (firstVisiblePos >= 0 && firstVisibleView != null) {
                if (this.activity.pageIndex != firstVisiblePos) {
                    this.activity.disableFollowing();
                }
                // Example: a 1000 px page with top at -250 gives 0.25, so pageOffset is 25 and on
                // page 3 the seek bar reads 325.
                final double viewOffsetPercent = (double) -firstVisibleView.getTop() / (double) firstVisibleView.getHeight();
                this.activity.pageIndex = firstVisiblePos;
                this.activity.pageOffset = (int) (100 * viewOffsetPercent);
                this.activity.pageSeekBar.setProgress(this.activity.pageIndex * 100 + this.activity.pageOffset);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Zero deltas are skipped so the last real direction survives.
        if (dy == 0) {
            return;
        }
        this.scrollDy = dy;
    }
}
