package com.taldedor.player.activity.post;

/**
 * Passes true and the current input text to search.
 */
class SearchRunnable implements Runnable {
    final SocialSearchFragment outer;

    SearchRunnable(SocialSearchFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        outer.search(true, outer.searchEdit.getText().toString());
    }
}
