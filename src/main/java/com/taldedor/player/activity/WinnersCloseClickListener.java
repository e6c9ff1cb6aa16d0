/*
 * Closes the festival winners announcement screen by finishing its activity when the bound view is
 * clicked.
 */
package com.taldedor.player.activity;

import android.view.View;

class WinnersCloseClickListener implements View.OnClickListener {
    final FestivalWinnersAnnounceActivity activity;

    WinnersCloseClickListener(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity) {
        this.activity = festivalWinnersAnnounceActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
