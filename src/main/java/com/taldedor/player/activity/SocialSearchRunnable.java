/*
 * Runs the social search with the text in the search box, read when the task runs rather than when
 * it is posted.
 */
package com.taldedor.player.activity;

class SocialSearchRunnable implements Runnable {
    final SocialSearchActivity activity;

    SocialSearchRunnable(SocialSearchActivity socialSearchActivity) {
        this.activity = socialSearchActivity;
    }

    @Override
    public void run() {
        this.activity.search(true, this.activity.searchInput.getText().toString());
    }
}
