/*
 * Toggles the follow state of one chat row. States 1 and 2 send an unfollow request, state 0 sends
 * a follow request, and any other state does nothing. Each request gets a progress listener that
 * the adapter builds for this row's holder, plus a success callback that updates the item at this
 * position.
 */
package com.taldedor.player.adapter;

import app.util.ApiUtils;

import android.view.View;

import com.taldedor.player.data_access.structure.Follow;

class FollowClickListener implements View.OnClickListener {
    final FollowListAdapter owner;
    final Follow follow;
    final FollowRequestViewHolder holder;
    final int position;

    @Override
    public void onClick(View view) {
        switch (follow.followState) {
            case 1:
            case 2:
                ApiUtils.unfollowSocialChat(owner.createListener(holder), follow.chatId, new UnfollowSuccessCallback(owner, follow, position));
                return;
            case 0:
                ApiUtils.followSocialChat(owner.createListener(holder), follow.chatId, new FollowSuccessCallback(owner, follow, position));
                return;
        }
    }

    FollowClickListener(FollowListAdapter followlistadapter, Follow follow1, FollowRequestViewHolder followrequestviewholder, int i) {
        owner = followlistadapter;
        follow = follow1;
        holder = followrequestviewholder;
        position = i;
    }
}
