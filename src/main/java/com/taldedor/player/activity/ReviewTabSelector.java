/*
 * Selects the third tab, index 2, of the review activity's tab layout when run.
 */
package com.taldedor.player.activity;

class ReviewTabSelector implements Runnable {
    final ReviewPostsActivity reviewActivity;
    ReviewTabSelector(ReviewPostsActivity reviewPostsActivity) {
        reviewActivity = reviewPostsActivity;
    }

    @Override
    public void run() {
        reviewActivity.tabLayout.getTabAt(2).select();
    }
}
