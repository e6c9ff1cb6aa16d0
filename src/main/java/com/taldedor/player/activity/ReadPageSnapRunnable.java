package com.taldedor.player.activity;

class ReadPageSnapRunnable implements Runnable {
    final ReadScrollListener parent;

    ReadPageSnapRunnable(ReadScrollListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.pagesList.stopScroll();
        // pageOffset is the percent of the page scrolled past, so 30 gives 0.3.
        double scrollRatio = (double) parent.activity.pageOffset / 100;
        // advance to the next page once the scroll passed the snap threshold for its direction
        if (parent.activity.pageIndex < parent.activity.book.getPageCount() - 1
                && ((parent.scrollDy > 0 && scrollRatio > 0.05) || (parent.scrollDy < 0 && scrollRatio > 0.95))) {
            // A downward scroll snaps forward past 5%, an upward one only past 95%; the last page
            // never advances.
            parent.activity.pageIndex += 1;
        }
        // The seek bar uses 100 units per page, so page 3 animates to 300.
        parent.activity.animateSeekBarTo(parent.activity.pageIndex * 100);
    }
}
