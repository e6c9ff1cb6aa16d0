/*
 * Swaps the post list shown by ReviewPostsActivity when a tab is selected. The tab's tag is
 * compared with three string resources: the waiting review, cancelled and accepted labels. The
 * activity's module type then picks one of nine page types for a new PostsFragment. That fragment
 * replaces whatever is in frameContainer. Unselecting or reselecting a tab does nothing.
 */
package com.taldedor.player.activity;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.PageType;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

class ReviewTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final ReviewPostsActivity reviewPostsActivity;

    ReviewTabSelectedListener(ReviewPostsActivity reviewPostsActivity) {
        this.reviewPostsActivity = reviewPostsActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentTransaction transaction;
        PostsFragment postsFragment;
        // Tags are compared as text with the resource strings of the app context. A tab whose tag
        // matches none of the three labels falls through to the return below, and no transaction
        // is made.
        if (tab.getTag().equals(PlayerApp.getAppContext().getResources().getString(R.string.waiting_review))) {
            // The Festival and fallback branches pass the activity's festivalId; News passes null
            // instead.
            if (reviewPostsActivity.moduleType == ModuleType.Festival) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                // Only the waiting review fragment is also kept in reviewList on the activity; the
                // cancelled and accepted fragments are not stored anywhere.
                reviewPostsActivity.reviewList = PostsFragment.newInstance(0L, null, null, 0, null, null, 0, reviewPostsActivity.festivalId, PageType.festivalReviewPage);
                postsFragment = reviewPostsActivity.reviewList;
            } else if (reviewPostsActivity.moduleType == ModuleType.News) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                reviewPostsActivity.reviewList = PostsFragment.newInstance(0L, null, null, 0, null, null, 0, null, PageType.newsReviewPage);
                postsFragment = reviewPostsActivity.reviewList;
            } else {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                reviewPostsActivity.reviewList = PostsFragment.newInstance(0L, null, null, 0, null, null, 0, reviewPostsActivity.festivalId, PageType.publicReviewPage);
                postsFragment = reviewPostsActivity.reviewList;
            }
        } else if (tab.getTag().equals(PlayerApp.getAppContext().getResources().getString(R.string.publish_upload_status_cancel_lbl))) {
            // Cancelled tab: the same three module cases, using the rejected page types.
            if (reviewPostsActivity.moduleType == ModuleType.Festival) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, reviewPostsActivity.festivalId, PageType.festivalReviewRejected);
            } else if (reviewPostsActivity.moduleType == ModuleType.News) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, null, PageType.newsReviewRejected);
            } else {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, reviewPostsActivity.festivalId, PageType.publicReviewRejected);
            }
        } else if (tab.getTag().equals(PlayerApp.getAppContext().getResources().getString(R.string.publish_upload_status_accepted_lbl))) {
            // Accepted tab: the same three module cases, using the accepted page types.
            if (reviewPostsActivity.moduleType == ModuleType.Festival) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, reviewPostsActivity.festivalId, PageType.festivalReviewAccepted);
            } else if (reviewPostsActivity.moduleType == ModuleType.News) {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, null, PageType.newsReviewAccepted);
            } else {
                transaction = reviewPostsActivity.getSupportFragmentManager().beginTransaction();
                postsFragment = PostsFragment.newInstance(
                        0L, null, null, 0, null,
                        null, 0, reviewPostsActivity.festivalId, PageType.publicReviewAccepted);
            }
        } else
            return;

        // Each selection puts a fresh fragment in place of the current one, with no back stack
        // entry.
        transaction.replace(R.id.frameContainer, postsFragment,
                null);
        transaction.commit();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting keeps the fragment already shown, since no new one is built here.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
