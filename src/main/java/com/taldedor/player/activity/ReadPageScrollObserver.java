/*
 * One-shot adapter observer that waits until the reader can show the cached page at pageIndex. It
 * then re-enables playback following if the drag had paused it, and unregisters itself.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class ReadPageScrollObserver extends RecyclerView.AdapterDataObserver {
    final ReadSeekBarListener adapterHolder;

    ReadPageScrollObserver(ReadSeekBarListener readSeekBarListener) {
        this.adapterHolder = readSeekBarListener;
    }

    @Override
    public void onChanged() {
        ReadActivity readActivity = this.adapterHolder.activity;
        if (readActivity.reader.showCachedPage(readActivity.pageIndex, 0)) {
            if (this.adapterHolder.dragging) {
                readActivity.enableFollowing();
            }
            // Unregistering only after success keeps the observer waiting through further data
            // changes until the page is available.
            readActivity.pagesAdapter.unregisterAdapterDataObserver(this);
        }
    }
}
