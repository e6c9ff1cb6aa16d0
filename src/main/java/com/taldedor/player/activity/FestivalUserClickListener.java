/*
 * Opens the profile screen of the user a view belongs to when that view is clicked.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.data_access.structure.PostUser;

class FestivalUserClickListener implements View.OnClickListener {
    final FestivalProfileActivity activity;
    final PostUser user;

    FestivalUserClickListener(FestivalProfileActivity festivalProfileActivity, PostUser postUser) {
        this.activity = festivalProfileActivity;
        this.user = postUser;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ProfileActivity.class);
        // The id is passed boxed as a Long under the extrauserid key, and the profile screen must
        // read it back with that same key.
        intent.putExtra("extrauserid", Long.valueOf(this.user.userId));
        this.activity.startActivity(intent);
    }
}
