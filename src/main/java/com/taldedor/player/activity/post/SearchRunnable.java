package com.taldedor.player.activity.post;

/**
 * Passes true and the current input text to loadSearchPage.
 */
class SearchRunnable implements Runnable {
    final SocialSearchFragment outer;

    SearchRunnable(SocialSearchFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        outer.loadSearchPage(true, outer.searchInput.getText().toString());
    }
}
