package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Follow;

/**
 * Passes a click on the follow action to openFollowPage, the same handler the row click uses.
 */
class FollowActionClickListener implements View.OnClickListener
{
    final FollowListAdapter owner;
    final Follow follow;

    FollowActionClickListener(FollowListAdapter parent, Follow follow2)
    {
        owner = parent;
        follow = follow2;
    }

    @Override
    public void onClick(View v)
    {
        FollowListAdapter.openFollowPage(owner, follow);
    }
}
