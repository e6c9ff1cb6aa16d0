/*
 * Makes the play icon of a FadeOutLoaderCallback's row visible again when run; that callback's
 * stop posts it with a delay.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final FadeOutLoaderCallback owner;

    ShowViewRunnable(FadeOutLoaderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.playIcon.setVisibility(View.VISIBLE);
    }
}
