package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.Winner;

/**
 * Allows profile of winner to be shown
 */
class WinnerProfileClickListener implements View.OnClickListener {

    /**
     * Current adapter
     */
    final CriteriaWinnerAdapter adapter;
    /**
     * Current winner
     */
    final Winner winner;

    /**
     * Winner profile click handler constructor
     * @param adapter current adapter
     * @param winner selected adapter item
     */
    WinnerProfileClickListener(CriteriaWinnerAdapter adapter, Winner winner){
        this.adapter = adapter;
        this.winner = winner;
    }

    /**
     * Show selected winners profile
     * @param view affected view item
     */
    @Override
    public void onClick(View view) {
        Intent profileIntent = new Intent(adapter.context, ProfileActivity.class);
        // The user id is stored under "extrauserid" as a Long. The profile screen must read it
        // from that key.
        profileIntent.putExtra("extrauserid", Long.valueOf(winner.getUser().userId));
        adapter.context.startActivity(profileIntent);
    }
}
