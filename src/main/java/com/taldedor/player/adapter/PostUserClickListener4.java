/*
 * Click handler for one row in the liked-users list; it passes the adapter and the captured
 * PostUser to the static LikedUsersAdapter.openUserProfile.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostUser;

class PostUserClickListener4 implements View.OnClickListener {
    final LikedUsersAdapter owner;
    final PostUser user;

    PostUserClickListener4(LikedUsersAdapter likedUsersAdapter, PostUser postUser) {
        this.owner = likedUsersAdapter;
        this.user = postUser;
    }

    @Override
    public void onClick(View view) {
        LikedUsersAdapter.openUserProfile(this.owner, this.user);
    }
}
