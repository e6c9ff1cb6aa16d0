/*
 * Scrolls the posts grid so the item after position sits 700 pixels from the top edge; for
 * position 4, item 5 lands there.
 */
package com.taldedor.player.activity.post;

class ScrollToPositionRunnable implements Runnable {

    final PostsGridFragment fragment;
    final int position;

    ScrollToPositionRunnable(PostsGridFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.layoutManager.scrollToPositionWithOffset(position + 1, 700);
    }

}
