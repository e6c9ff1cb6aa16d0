/*
 * Makes NewsSubjectsFragment's imgConferm visible and then runs animateView on it with false;
 * making it visible first lets the animation be seen.
 */
package com.taldedor.player.activity.post;

import android.view.View;

class DelayedShowRunnable implements Runnable {
    final NewsSubjectsFragment owner;

    DelayedShowRunnable(NewsSubjectsFragment newsProfileFragment) {
        this.owner = newsProfileFragment;
    }

    @Override
    public void run() {
        owner.imgConferm.setVisibility(View.VISIBLE);
        owner.animateView(owner.imgConferm, false);
    }
}
