package com.taldedor.player.activity.post;

/**
 * Smoothly scrolls the CreateImagePostFragment's scroll view back to its top-left corner when run.
 */
class ScrollToTopRunnable implements Runnable {
    final CreateImagePostFragment owner;

    ScrollToTopRunnable(CreateImagePostFragment t) {
        owner = t;
    }

    @Override public void run() {
        owner.scrollView.smoothScrollTo(0, 0);
    }
}
