/*
 * Toggles following for one user in the liked-users list. On click it reads the user's followState
 * and sends a follow or unfollow request by userChatId. Each request carries a progress indicator
 * from the adapter for this row and a result callback that updates the row at the stored position.
 */
package com.taldedor.player.adapter;

import app.util.ApiUtils;

import android.view.View;

import com.taldedor.player.data_access.structure.PostUser;

class FollowClickListener2 implements View.OnClickListener {
    final LikedUsersAdapter owner;
    final PostUser user;
    final FollowRequestViewHolder holder;
    final int position;

    FollowClickListener2(LikedUsersAdapter likedUsersAdapter, PostUser postUser, FollowRequestViewHolder followRequestViewHolder, int position) {
        this.owner = likedUsersAdapter;
        this.user = postUser;
        this.holder = followRequestViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // State 0 sends a follow request; states 1 and 2 send an unfollow request; any other value
        // sends nothing.
        switch (this.user.followState) {
            case 0:
                ApiUtils.followSocialChat(this.owner.createCallback(this.holder), this.user.userChatId, new FollowRequestCallback2(this.owner, this.user, this.position));
                return;
            case 1:
            case 2:
                ApiUtils.unfollowSocialChat(this.owner.createCallback(this.holder), this.user.userChatId, new UnfollowRequestCallback(this.owner, this.user, this.position));
                return;
            default:
                return;
        }
    }
}
