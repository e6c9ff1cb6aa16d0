package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Follow;

/**
 * Passes a click on a follow row to the adapter's openFollowPage for that item.
 */
class FollowItemClickListener implements View.OnClickListener
{
    final FollowListAdapter owner;
    final Follow follow;

    FollowItemClickListener(FollowListAdapter parent, Follow follow2)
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
