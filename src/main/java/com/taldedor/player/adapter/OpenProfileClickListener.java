/*
 * Click handler that opens ProfileActivity for one follow-request user. It passes the user id
 * under the extrauserid key and starts the activity from the adapter's activity.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.PostUser;

class OpenProfileClickListener implements View.OnClickListener {
    final FollowRequestAdapter adapter;
    final PostUser user;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, ProfileActivity.class);
        intent.putExtra("extrauserid", this.user.userId);
        this.adapter.activity.startActivity(intent);
    }

    OpenProfileClickListener(FollowRequestAdapter adapter, PostUser user) {
        this.adapter = adapter;
        this.user = user;
    }
}
